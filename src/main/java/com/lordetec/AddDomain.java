/*
 * Holds the settings of one mail domain, filled through setters or the public fields, and writes
 * them to the DOMAINS table and related tables through a JDBC connection taken from DBConnection.
 * InsertDomain picks its action from the flag field. ADD checks that the lower-cased name is
 * absent, inserts a DOMAINS row, then inserts a DOMAINTRANSFORMATION row keyed by the largest
 * DomainID; the other flags use domainid to pick their row. selectDefault preloads the page,
 * subject and body texts from ADMINDEFAULTS, and InsertDomainAlias and DeleteDomainAlias add or
 * remove DOMAINALIAS rows. Each method takes its own connection and tries to close it in a finally
 * block, and reports failures only by printing them and, for InsertDomain, through its returned
 * message.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class AddDomain 
{

      /**
       * Every database method takes a fresh connection from this object rather than keeping one
       * open between calls.
       */
      DBConnection dbconn = new DBConnection();
      Replace rep= new Replace();
  
      /**
       * domainid picks the row for UPDATE, UPDATEALL, UPDATEONE and DELETE and is the DOMAINID
       * given to a new alias; ADD ignores it. domainaliasid is read only by DeleteDomainAlias.
       */
      public int domainid=0,domainaliasid=0;
      /**
       * The string fields start as "" so the equals calls and concatenations in InsertDomain work
       * without null checks, unless a setter later stores null.
       */
      public String txtDomainName="",txtSMTP="",txtPOP="",radValidation="",txtValidationLink="",taSubject="",taMaxu="",taBody="";
      public String taChallenge="",taApproval="",taAlready="",taFailed="",taComments="",flag="",radAuthscheme="",radAllowExternal="";
      public String radDefaultDomain="",txtAnitvirus="",txtTransDomain="";
      /**
       * Written as the total_user column by ADD.
       */
      public int txtuserallowed=0;
      public String radRegistration="",radBlockincoming="",cmbb="",txtdomainalias="";
      public String outssl="",inssl="",authssl="";
      public String radOverridechallenge="";
      public String cmbspf="";
      /**
       * Written as greylist_start and greylist_stop by ADD; no other branch writes them.
       */
      public int gstart=0,gstop=0;
      public String radSPFPass="",radSPFFail="",radSPFNeutral="",radSPFSoftfail="";
      public String radSPFError="",radSPFNone="",authScheme="";
      public int ageing=0;
      public String passivetext="";



public void setTxtPassiveTxt(String passivetext)
{
    this.passivetext=passivetext;
}
public String getTxtPassiveTxt()
{
    return this.passivetext;
}


public void setCmbageing(int ageing)
{
    this.ageing=ageing;
}
public int getCmbageing()
{
    return this.ageing;
}
/**
 * authScheme goes to the auth_scheme column, while the separate radAuthscheme field goes to
 * full_addr; the two are not linked.
 */
public void setCmbAuthScheme(String authScheme)
{
    this.authScheme=authScheme;
}
public String getCmbAuthScheme()
{
    return this.authScheme;
}


/**
 * The six SPF result fields are never stored on their own; ADD joins them into one spf_returns
 * value.
 */
public void setRadSPFPass(String radSPFPass)
{
    this.radSPFPass=radSPFPass;
}
public String getRadSPFPass()
{
    return this.radSPFPass;
}

public void setRadSPFFail(String radSPFFail)
{
    this.radSPFFail=radSPFFail;
}
public String getRadSPFFail()
{
    return this.radSPFFail;
}

public void setRadSPFNeutral(String radSPFNeutral)
{
    this.radSPFNeutral=radSPFNeutral;
}
public String getRadSPFNeutral()
{
    return this.radSPFNeutral;
}


public void setRadSPFSoftfail(String radSPFSoftfail)
{
    this.radSPFSoftfail=radSPFSoftfail;
}
public String getRadSPFSoftfail()
{
    return this.radSPFSoftfail;
}

public void setRadSPFError(String radSPFError)
{
    this.radSPFError=radSPFError;
}
public String getRadSPFError()
{
    return this.radSPFError;
}

public void setRadSPFNone(String radSPFNone)
{
    this.radSPFNone=radSPFNone;
}
public String getRadSPFNone()
{
    return this.radSPFNone;
}







/**
 * Only ADD reads these two values.
 */
public void setGstart(int gstart)
{
    this.gstart=gstart;
}
public int getGstart()
{
    return this.gstart;
}

public void setGstop(int gstop)
{
    this.gstop=gstop;
}
public int getGstop()
{
    return this.gstop;
}


public void setCmbspf(String cmbspf)
{
    this.cmbspf=cmbspf;
}
public String getCmbspf()
{
    return this.cmbspf;
}

public void setRadOverridechallenge(String radOverridechallenge)
{
    this.radOverridechallenge=radOverridechallenge;
}
public String getRadOverridechallenge()
{
    return this.radOverridechallenge;
}

/**
 * Each SSL suffix is appended directly to an address field on ADD: outssl to txtSMTP, inssl to
 * txtPOP, authssl to txtAnitvirus.
 */
public void setOutssl(String outssl)
{
    this.outssl=outssl;
}
public String getOutssl()
{
    return this.outssl;
}
public void setInssl(String inssl)
{
    this.inssl=inssl;
}
public String getInssl()
{
    return this.inssl;
}

public void setAuthssl(String authssl)
{
    this.authssl=authssl;
}
public String getAuthssl()
{
    return this.authssl;
}


/**
 * No getter exists for this id; DeleteDomainAlias is its only reader.
 */
public void setDomainaliasid(int domainaliasid)
{
    this.domainaliasid=domainaliasid;
}

public void setDomainid(int domainid)
{
    this.domainid=domainid;
}
public int getDomainid()
{
    return this.domainid;
}

/**
 * Stored in the autodeletion column on ADD.
 */
public void setCmbb(String cmbb)
{
    this.cmbb=cmbb;
}
public String getCmbb()
{
    return this.cmbb;
}

/**
 * ADD lower-cases this name both for the existence check and for the stored value.
 */
public void setTxtDomainName(String txtDomainName)
{
    this.txtDomainName=txtDomainName;
}
public String getTxtDomainName()
{
    return this.txtDomainName;
}
public void setTxtSMTP(String txtSMTP)
{
    this.txtSMTP=txtSMTP;
}
public String getTxtSMTP()
{
    return this.txtSMTP;
}
public void setTxtPOP(String txtPOP)
{
    this.txtPOP=txtPOP;
}
public String getTxtPOP()
{
    return this.txtPOP;
}
public void setRadValidation(String radValidation)
{
    this.radValidation=radValidation;
}
public String getRadValidation()
{
    return this.radValidation;
}

public void setTxtValidationLink(String txtValidationLink)
{
    this.txtValidationLink=txtValidationLink;
}
public String getTxtValidationLink()
{
    return this.txtValidationLink;
}

public void setTaSubject(String taSubject)
{
    this.taSubject=taSubject;
}
public String getTaSubject()
{
    return this.taSubject;
}
public void setTaMaxu(String taMaxu)
{
    this.taMaxu=taMaxu;
}
public String getTaMaxu()
{
    return this.taMaxu;
}

public void setTaBody(String taBody)
{
    this.taBody=taBody;
}
public String getTaBody()
{
    return this.taBody;
}

public void setTaChallenge(String taChallenge)
{
    this.taChallenge=taChallenge;
}
public String getTaChallenge()
{
    return this.taChallenge;
}
public void setTaApproval(String taApproval)
{
    this.taApproval=taApproval;
}
public String getTaApproval()
{
    return this.taApproval;
}

public void setTaAlready(String taAlready)
{
    this.taAlready=taAlready;
}
public String getTaAlready()
{
    return this.taAlready;
}

public void setTaFailed(String taFailed)
{
    this.taFailed=taFailed;
}
public String getTaFailed()
{
    return this.taFailed;
}
public void setTaComments(String taComments)
{
    this.taComments=taComments;
}
public String getTaComments()
{
    return this.taComments;
}
/**
 * InsertDomain recognises "ADD", "UPDATE", "UPDATEALL", "UPDATEONE" and "DELETE", matched
 * case-sensitively; any other value does nothing and returns null.
 */
public void setFlag(String flag)
{
    this.flag=flag;
}
public String getFlag()
{
    return this.flag;
}
public void setRadAuthscheme(String radAuthscheme)
{
    this.radAuthscheme=radAuthscheme;
}
public String getRadAuthscheme()
{
    return this.radAuthscheme;
}
public void setTxtAnitvirus(String txtAnitvirus)
{
    this.txtAnitvirus=txtAnitvirus;
}
public String getTxtAnitvirus()
{
    return this.txtAnitvirus;
}

/**
 * A null or empty value is replaced by the domain name when InsertDomain runs.
 */
public void setTxtTransDomain(String txtTransDomain)
{
    this.txtTransDomain=txtTransDomain;
}
public String getTxtTransDomain()
{
    return this.txtTransDomain;
}

public void setTxtuserallowed(int txtuserallowed)
{
    this.txtuserallowed=txtuserallowed;
}
public int getTxtuserallowed()
{
    return this.txtuserallowed;
}

public void setRadRegistration(String radRegistration)
{
    this.radRegistration=radRegistration;
}
public String getRadRegistration()
{
    return this.radRegistration;
}
public void setRadBlockincoming(String radBlockincoming)
{
    this.radBlockincoming=radBlockincoming;
}
public String getRadBlockincoming()
{
    return this.radBlockincoming;
}
/**
 * Read only by InsertDomainAlias, together with domainid.
 */
public void setTxtdomainalias(String txtdomainalias)
{
    this.txtdomainalias=txtdomainalias;
}
public String getTxtdomainalias()
{
    return this.txtdomainalias;
}

public void setRadAllowExternal(String radAllowExternal)
{
    this.radAllowExternal=radAllowExternal;
}
public String getRadAllowExternal()
{
    return this.radAllowExternal;
}
/**
 * The value "T" makes ADD and UPDATE clear DefaultDomain on every existing row first.
 */
public void setRadDefaultDomain(String radDefaultDomain)
{
    this.radDefaultDomain=radDefaultDomain;
}
public String getRadDefaultDomain()
{
    return this.radDefaultDomain;
}

/**
 * Filled only by the UPDATE branch, from the DOMAINS row whose id is domainid; otherwise it keeps
 * its last value, "" at first.
 */
String domainname="";

/**
 * Returns a status message chosen by flag. It returns null when the flag is unrecognised, for
 * UPDATEONE, and for ADD with a null name. Any exception yields "Unable to Insert Records".
 */
public String InsertDomain()
{
      
      Connection connection = null;
      Statement statement = null;
      PreparedStatement pstmt = null;
      ResultSet resultset=null;
      String msg=null;
	  // Runs before the flag test, so every branch sees it filled. For example, a txtDomainName of
	  // "example.org" with an empty txtTransDomain stores "example.org" as the transformation
	  // DATA.
	  if(this.txtTransDomain == null || this.txtTransDomain.equals(""))
	  {
		this.txtTransDomain=txtDomainName;
	  }
      
      try
      {
            connection = this.dbconn.getConnection();
            statement = connection.createStatement();
            // A null flag throws here and ends in the catch message.
            if(flag.equals("ADD"))
            {
                  int ID=0;
                  // A null name skips ADD entirely: nothing is written and msg stays null.
                  if(txtDomainName != null)
                  {
                          pstmt = connection.prepareStatement("SELECT DomainID FROM DOMAINS WHERE DomainName=?");
                          // Lower-casing means "Example.ORG" is looked up as "example.org".
                          pstmt.setString(1,this.txtDomainName.toLowerCase());
                          resultset = pstmt.executeQuery();
                          // A match stops the add before anything is written, including the
                          // default-flag reset, which sits inside the else.
                          if (resultset.next())
                          {
                                msg="Domain Already Exists";
                          }
                          else
                          {
                                // Clearing every row before the insert, which stores "T" in
                                // DefaultDomain, leaves the new row as the only one marked. Any
                                // other value leaves existing rows alone. A null value throws and
                                // ends in the catch.
                                if(this.radDefaultDomain.equals("T"))
                                {
                                    statement.executeUpdate("UPDATE DOMAINS SET defaultdomain = 'F'");
                                }
					//====start...code for spf===
                          	String radspfreturn=this.radSPFPass+this.radSPFFail+this.radSPFNeutral+this.radSPFSoftfail+this.radSPFError+this.radSPFNone;
					//====end...code for spf====
                                
					
					//INSERTING IN DOMAIN FIRST PROPERTY IS ADDED
                                String insertColumns = ("INSERT INTO DOMAINS (DomainName,SmtpForwarding_IP,Pop3_IP,ValidationType,ValidationLink,AllowExternal,"
                                    +"DefaultDomain,DefaultchallengeWebPage,DefaultapprovalWebPage,DefaultalreadyInWebPage,DefaultFailedWebPage,"
                                    +"DefaultEmail_Subject,DefaultEmail_Body,Comments,full_addr,antivirus_ip,user_reg,total_user, "
                                    +"block_incoming,autodeletion,override_challenge,spf_enable,greylist_start,greylist_stop,spf_returns,auth_scheme,ageing,passivetext)"
                                    +"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                // Closes the lookup statement and its result set before the
                                // variable is reused; the finally block only closes whatever pstmt
                                // holds last.
                                pstmt.close();
                                pstmt = connection.prepareStatement("INSERT INTO DOMAINS (DomainName,SmtpForwarding_IP,Pop3_IP,ValidationType,ValidationLink,AllowExternal,"
                                    +"DefaultDomain,DefaultchallengeWebPage,DefaultapprovalWebPage,DefaultalreadyInWebPage,DefaultFailedWebPage,"
                                    +"DefaultEmail_Subject,DefaultEmail_Body,Comments,full_addr,antivirus_ip,user_reg,total_user, "
                                    +"block_incoming,autodeletion,override_challenge,spf_enable,greylist_start,greylist_stop,spf_returns,auth_scheme,ageing,passivetext)"
                                    +"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                                // The name is stored in lower case, the form the existence check
                                // above compares.
                                pstmt.setString(1,this.txtDomainName.toLowerCase());
                                // Address and suffix are joined with no separator; for example "a"
                                // and "b" are stored as "ab". The same holds for the POP and
                                // antivirus columns.
                                pstmt.setString(2,this.txtSMTP+this.outssl);
                                pstmt.setString(3,this.txtPOP+this.inssl);
                                pstmt.setString(4,this.radValidation);
                                pstmt.setString(5,this.txtValidationLink);
                                pstmt.setString(6,this.radAllowExternal);
                                pstmt.setString(7,this.radDefaultDomain);
                                pstmt.setString(8,this.taChallenge);
                                pstmt.setString(9,this.taApproval);
                                pstmt.setString(10,this.taAlready);
                                pstmt.setString(11,this.taFailed);
                                pstmt.setString(12,this.taSubject);
                                pstmt.setString(13,this.taBody);
                                pstmt.setString(14,this.taComments);
                                // The full_addr column receives radAuthscheme.
                                pstmt.setString(15,radAuthscheme);
                                pstmt.setString(16,this.txtAnitvirus+this.authssl);
                                pstmt.setString(17,this.radRegistration);
                                pstmt.setInt(18,this.txtuserallowed);
                                pstmt.setString(19,this.radBlockincoming);
                                pstmt.setString(20,this.cmbb);
                                pstmt.setString(21,this.radOverridechallenge);
                                pstmt.setString(22,this.cmbspf);
                                pstmt.setInt(23,this.gstart);
                                pstmt.setInt(24,this.gstop);
                                // The six SPF fields are joined in the order pass, fail, neutral,
                                // softfail, error, none, and empty ones add nothing; for example
                                // "A", "", "C", "", "", "" gives "AC".
                                pstmt.setString(25,radspfreturn);
                                pstmt.setString(26,this.authScheme);
                                pstmt.setInt(27,this.ageing);
                                pstmt.setString(28,this.passivetext);
                                pstmt.executeUpdate();
					
					//INSERTING IN DOMAINTRANSFORMATION SECOND PROPERTY IS ADDED
                                resultset=statement.executeQuery("SELECT MAX(DOMAINID) FROM DOMAINS");
				// The largest DomainID is taken as the id of the row just inserted. If no row is
				// read, ID stays 0.
				if(resultset.next())
				{
					ID=resultset.getInt(1);
				}	
				// Closes the DOMAINS insert before pstmt is reused for the transformation insert.
				pstmt.close();
				// The transformation id 3 and order 0 are fixed; only the domain id and the DATA
				// text vary.
				pstmt = connection.prepareStatement("INSERT INTO DOMAINTRANSFORMATION (DOMAINID,TRANSFORMATIONID,ORDER_OF_TRANSFORMATION,DATA) VALUES(?,3,0,?)");
				pstmt.setInt(1,ID);
				pstmt.setString(2,txtTransDomain);
				pstmt.executeUpdate();
					
                                // Set only after both inserts succeed; an exception in either one
                                // replaces it with the catch message.
                                msg="Domain Successfully Added"; 
                          }
                  }
            }
            else if(flag.equals("UPDATE"))
            {
 		          // Clears DefaultDomain on every DOMAINS row when radDefaultDomain is "T"; any
 		          // other value leaves them as they are.
 		          if(this.radDefaultDomain.equals("T"))
                  	  {
                                statement.executeUpdate("UPDATE DOMAINS SET defaultdomain = 'F'");
                          }
                          // the update statement is only built here, it is not executed
                          String updateQuery = "UPDATE DOMAINS SET SMTPFORWARDING_IP='"+this.txtSMTP+"', "+
                                                                              "POP3_IP='"+this.txtPOP+"', "+
                                                                              "VALIDATIONTYPE='"+this.radValidation+"', "+
                                                                              "VALIDATIONLINK='"+this.txtValidationLink+"', "+
                                                                              "AllowExternal='"+this.radAllowExternal+"', "+
                                                                              "DefaultDomain='"+this.radDefaultDomain+"', "+
                                                                              "DEFAULTCHALLENGEWEBPAGE='"+this.taChallenge+"', "+
                                                                              "DEFAULTAPPROVALWEBPAGE='"+this.taApproval+"', "+
                                                                              "DEFAULTALREADYINWEBPAGE='"+this.taAlready+"', "+
                                                                              "DEFAULTFAILEDWEBPAGE='"+this.taFailed+"', "+
                                                                              "DEFAULTEMAIL_SUBJECT='"+this.taSubject+"', "+
                                                                              "DEFAULTEMAIL_BODY='"+this.taBody+"', "+
                                                                              "COMMENTS='"+this.taComments+"'"+",FULL_ADDR='"+ this.radAuthscheme +"',ANTIVIRUS_IP='"+this.txtAnitvirus+"',"
								+"BLOCK_INCOMING='"+this.radBlockincoming+"',autodeletion='"+this.cmbb+"' WHERE DOMAINID="+this.domainid+"";
                          // Set before the name lookup, so it is returned unless that lookup
                          // throws.
                          msg="Domain Successfully Updated";
                          
                          // If no row has this id, domainname keeps its previous value.
                          resultset=statement.executeQuery("SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID="+this.domainid+"");
                          if (resultset.next())
                          {
                                domainname=resultset.getString(1);
                          }		
            } 
            else if(flag.equals("UPDATEALL"))                                                                
            {
                          // Changes only ValidationType of the domainid row. If no row matches,
                          // nothing changes, but the success message is still returned.
                          pstmt = connection.prepareStatement("UPDATE DOMAINS SET VALIDATIONTYPE=? WHERE DOMAINID=?");
                          pstmt.setString(1,this.radValidation);
                          pstmt.setInt(2,this.domainid);
                          pstmt.executeUpdate();
                          msg="Domain Updation Succeeded";    
            }
            else if(flag.equals("UPDATEONE"))                                                                
            {
                          // Runs the same statement as UPDATEALL but leaves msg null, so the
                          // caller receives null.
                          pstmt = connection.prepareStatement("UPDATE DOMAINS SET VALIDATIONTYPE=? WHERE DOMAINID=?");
                          pstmt.setString(1,this.radValidation);
                          pstmt.setInt(2,this.domainid);
                          pstmt.executeUpdate();
            }            
            else if(flag.equals("DELETE"))
            {
                          // Removes only the DOMAINS row; this branch does not touch
                          // DOMAINTRANSFORMATION or DOMAINALIAS.
                          statement.executeUpdate("DELETE FROM DOMAINS WHERE DOMAINID="+this.domainid+"");
                          msg="Domain Deletion Succeeded";
            }
      }
      catch(Exception e)
      {
            // Catches failures from every branch, including getConnection, so updates and deletes
            // also report "Unable to Insert Records".
            System.out.println("Exception-->"+e);
            msg="Unable to Insert Records";
      }
      finally
      {
            try
            {
                  // pstmt is null for the UPDATE and DELETE branches, which use only the plain
                  // statement.
                  if(pstmt != null)
                  {
                        pstmt.close();
                  }
            }
            catch(Exception e2)
            {
            }
            // The statement is closed before its connection, and closing the statement also closes
            // its open result set. Errors here are ignored.
            try
            {
                  statement.close();
                  connection.close();
            }
            catch(Exception e1)
            {
            }
      }
      return msg;
} 




/**
 * Copies the default texts from ADMINDEFAULTS into the challenge, approval, already, failed,
 * subject, body and taMaxu fields, which are typically shown before ADD.
 */
public void selectDefault()
      {
            Connection connection=null;
            Statement stmt=null;
            ResultSet rs1 = null;
       
            try {
        connection=dbconn.getConnection();
                  stmt=connection.createStatement();
                  // Columns are read by position 1 to 7, so the ADMINDEFAULTS column order must
                  // match the setter order below.
                  rs1 = stmt.executeQuery("SELECT * FROM ADMINDEFAULTS");
                  // Only the first row is used; with an empty table, every field keeps its
                  // previous value.
                  if(rs1.next())
                  {
                        this.setTaChallenge(rs1.getString(1));
                        this.setTaApproval(rs1.getString(2));
                        this.setTaAlready(rs1.getString(3));
                        this.setTaFailed(rs1.getString(4));
                        this.setTaSubject(rs1.getString(5));
                        this.setTaBody(rs1.getString(6));
                        // taMaxu is loaded here, but InsertDomain never writes it.
                        this.setTaMaxu(rs1.getString(7));
                  }
            }catch(Exception e) {
                        // Errors are only printed. The method returns nothing, so after a failure
                        // the fields are unchanged or partly set.
                        System.out.println("Exception-->"+e);
            }
            finally
        {
            try
        {
                      stmt.close();
              connection.close();
                  }
                  catch(Exception e1){}
        }      
      }
      
      /**
       * Needs domainid and txtdomainalias set first; for example, domainid 5 and alias
       * "alias.example.org" insert the row (5, "alias.example.org").
       */
      public void InsertDomainAlias()
      {
            Connection connection=null;
            PreparedStatement stmt=null;
            
            try {
        connection=dbconn.getConnection();
                  stmt=connection.prepareStatement("INSERT INTO DOMAINALIAS(DOMAINID,DOMAINALIAS)"
                  +"VALUES (?,?)");
                  stmt.setInt(1,this.domainid);
                  stmt.setString(2,this.txtdomainalias);
                  stmt.executeUpdate();
                  
            }catch(Exception e) {
                        // A failed insert, for example a duplicate or a missing domain, is only
                        // printed; the caller cannot tell it happened.
                        System.out.println("Exception-->"+e);
            }
            finally
        {
            try
        {
                      stmt.close();
              connection.close();
                  }
                  catch(Exception e1){}
        }      
      }
      /**
       * Removes the alias whose DALIASID equals domainaliasid, which is 0 unless setDomainaliasid
       * was called.
       */
      public void DeleteDomainAlias()
      {
            Connection connection=null;
            Statement stmt=null;
            
            try {
        connection=dbconn.getConnection();
                  stmt=connection.createStatement();
                  // If no alias has this id, the delete changes nothing and no error is raised.
                  stmt.executeUpdate("DELETE FROM DOMAINALIAS WHERE DALIASID ="+this.domainaliasid+"");
                  
            }catch(Exception e) {
                        System.out.println("Exception-->"+e);
            }
            finally
        {
            try
        {
                      stmt.close();
              connection.close();
                  }
                  catch(Exception e1){}
        }      
      }


}
