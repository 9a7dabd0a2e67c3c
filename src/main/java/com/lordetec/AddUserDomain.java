/*
 * Adds a user row under one domain and reads domain-level data, with the public fields holding the
 * values to insert and the values read back. selectDefault copies a domain's default pages,
 * subject, body, ageing value and passive text into the fields. Calling it before the setters lets
 * a caller keep those defaults or overwrite them. InsertUser then checks for an existing user and
 * inserts the fields as one USERS row. TotalCount and TotalUser return, for domainid, the number
 * of USERS rows and the stored TOTAL_USER value.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class AddUserDomain 
{

	/**
	 * Each database method takes a new connection from this object and closes it in finally, so no
	 * connection outlives one call.
	 */
	DBConnection dbconn= new DBConnection();
	Replace rep	 = new Replace();
	public int    domainid=0;
	public 	String  txtusername			=""; 
	public 	String	txtfname                =""		;
	public 	String	txtlname				=""		;
	public 	int  radauthority =0	;
	public	int  radauto       =0		;
	public	int  radstatus =0		;
	public 	int	passivestatus			=0;
	public 	int 	keymails			=0;
	public  int allwd_exp_keymails		=0;
	public  int allwd_lmt_keymails		=0;
	public  int allwd_dsb_keymails		=0;
	public 	String txtsubject			=""		;
	public 	int TotalUsr					=0			;
	public 	String txtbody              ="";
	public 	String txtchallenge			=""	;
	public 	String txtapproval			=""	;
	public 	String txtalready			=""	;
	public 	String txtfailed			=""	;
	public 	String txtcomments			=""	;
	public 	String txtCarbonCopy		=""	;
	public 	int TotalCnt                  =0		;
	public 	String txtAlternateEmail    ="";

	public 	String txtAlternateto    ="";
	public	String hidsendalsochallenge ="";
	public	String hidquarantined		="";
	public 	String passiveflag 		    ="";
	public 	String domain_quarantine_time  ="";
	public 	String domain_passive_text	 ="";
	/**
	 * Package-private with no getter, and set only by InsertUser after a successful insert if the
	 * domain row exists.
	 */
	String domainname="";
	
	public void setPassiveText(String domain_passive_text){this.domain_passive_text=domain_passive_text;}
	public String getPassiveText(){return domain_passive_text;}
	
	public void setQuarantinetime(String domain_quarantine_time){this.domain_quarantine_time=domain_quarantine_time;}
	public String getQuarantinetime(){return domain_quarantine_time;}

	public void setPassiveflag(String passiveflag){this.passiveflag=passiveflag;}
	public String getPassiveflag(){return passiveflag;}

	public void setQuaranstatus(String hidquarantined){this.hidquarantined=hidquarantined;}
	public String getQuaranstatus(){return hidquarantined;}
	
	public void setHidsendalsochallenge(String hidsendalsochallenge){this.hidsendalsochallenge=hidsendalsochallenge;}
	public String getHidsendalsochallenge(){return hidsendalsochallenge;}

	public void setDomainid(int domainid){ this.domainid = domainid;}
	public int getDomainid() { return domainid; }


	public void setTxtusername(String txtusername){ this.txtusername = txtusername;}
	public String getTxtusername() { return txtusername; }
	
	public void setTxtfname(String txtfname){ this.txtfname = txtfname;}
	/**
	 * Both name getters lowercase on read. InsertUser also lowercases when it stores, so the
	 * stored names are lowercase either way.
	 */
	public String getTxtfname() { return txtfname.toLowerCase(); }

	public void setTxtlname(String txtlname){ this.txtlname = txtlname;}
	public String getTxtlname() { return txtlname.toLowerCase(); }

	public void setRadauthority(int radauthority){ this.radauthority = radauthority;}
	public int getRadauthority() { return radauthority; }
	
	public void setRadauto(int radauto){ this.radauto = radauto;}
	public int getRadauto() { return radauto; }

	public void setRadstatus(int radstatus){ this.radstatus = radstatus;}
	public int getRadstatus() { return radstatus; }
	
	public void setPassivestatus(int passivestatus){ this.passivestatus= passivestatus;}
	public int getPassivestatus() { return passivestatus; }

	public void setKeymails(int keymails){ this.keymails=keymails;}
	public int getKeymails() { return keymails; }

	public void setAllwd_exp_keymails(int allwd_exp_keymails){ this.allwd_exp_keymails = allwd_exp_keymails;}
	public int getAllwd_exp_keymails() { return allwd_exp_keymails; }

	public void setAllwd_lmt_keymails(int allwd_lmt_keymails){ this.allwd_lmt_keymails = allwd_lmt_keymails;}
	public int getAllwd_lmt_keymails() { return allwd_lmt_keymails; }

	public void setAllwd_dsb_keymails(int allwd_dsb_keymails){ this.allwd_dsb_keymails = allwd_dsb_keymails;}
	public int getAllwd_dsb_keymails() { return allwd_dsb_keymails; }

	public void setTxtsubject(String txtsubject){ this.txtsubject = txtsubject;}
	public String getTxtsubject() { return txtsubject; }

	public void setTxtbody(String txtbody){ this.txtbody = txtbody;}
	public String getTxtbody() { return txtbody; }

	public void setTxtchallenge(String txtchallenge){ this.txtchallenge = txtchallenge;}
	public String getTxtchallenge() { return txtchallenge; }

	public void setTxtapproval(String txtapproval){ this.txtapproval = txtapproval;}
	public String getTxtapproval() { return txtapproval; }

	public void setTxtalready(String txtalready){ this.txtalready = txtalready;}
	public String getTxtalready() { return txtalready; }

	public void setTxtfailed(String txtfailed){ this.txtfailed = txtfailed;}
	public String getTxtfailed() { return txtfailed; }

	public void setTxtcomments(String txtcomments){ this.txtcomments = txtcomments;}
	public String getTxtcomments() { return txtcomments; }

	public void setTxtCarbonCopy(String txtCarbonCopy){ this.txtCarbonCopy = txtCarbonCopy;}
	public String getTxtCarbonCopy() { return txtCarbonCopy; }
	
	public void setTxtAlternateEmail(String txtAlternateEmail){ this.txtAlternateEmail = txtAlternateEmail;}
	public String getTxtAlternateEmail() { return txtAlternateEmail; }


	public void setTxtAlternateto(String txtAlternateto){ this.txtAlternateto = txtAlternateto;}
	public String getTxtAlternateto() { return txtAlternateto; }

	/**
	 * Returns one of three fixed texts: "User Already Exists", "User Successfully Added " with its
	 * trailing space, or "Unable to Insert Records".
	 */
	public String InsertUser ()
	{
		Connection conn= null;
		PreparedStatement stmt = null;
		ResultSet rs1  	 =null;
		 ResultSet rs2  =null;
		String Result="";

		try
		{
			conn=dbconn.getConnection();
			// Both sides are uppercased, so the match ignores case and is limited to domainid. For
			// example, "John.Doe" matches a stored "john.doe" in the same domain and nothing is
			// inserted, but the same name in another domain passes.
			stmt = conn.prepareStatement("SELECT Email_UserName,DomainID FROM USERS WHERE UPPER(Email_UserName)=? AND DomainID=?");
			stmt.setString(1, txtusername.toUpperCase());
			stmt.setInt(2, domainid);
			 rs1 =stmt.executeQuery();
			if (rs1.next())
				{	   
				Result="User Already Exists";
				}
			else
				{
	
				// The 25 placeholders bind to the named columns in order, so a column added here
				// needs a matching setX call with the next index.
				String Sqlstr ="INSERT INTO USERS (FirstName,LastName,Email_UserName,DomainID,Status,AdminID,AutoAdd,AllowExpiredkeymails,AllowLimitedkeymails,AllowDisabledkeymails,EmailSubject,EmailBody,challengeWebPage,approvalWebPage,alreadyInWebPage,FailedWebPage,Comments,alternate_email,passivestatus,keymails, ALTERNATEFROMEMAIL,ALTERNATETO,challenge_flag,quarantined,passiveflag) VALUES (?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				stmt.close();
				stmt = conn.prepareStatement(Sqlstr);
				stmt.setString(1, txtfname.toLowerCase());
				stmt.setString(2, txtlname.toLowerCase());
				stmt.setString(3, txtusername.toLowerCase());
				stmt.setInt(4, domainid);
				stmt.setInt(5, radstatus);
				stmt.setInt(6, radauthority);
				// AutoAdd is written as text, so radauto 1 is stored as "1".
				stmt.setString(7, String.valueOf(radauto));
				stmt.setInt(8, allwd_exp_keymails);
				stmt.setInt(9, allwd_lmt_keymails);
				stmt.setInt(10, allwd_dsb_keymails);
				stmt.setString(11, txtsubject);
				stmt.setString(12, txtbody);
				stmt.setString(13, txtchallenge);
				stmt.setString(14, txtapproval);
				stmt.setString(15, txtalready);
				stmt.setString(16, txtfailed);
				stmt.setString(17, txtcomments);
				// The field names and columns differ here. txtCarbonCopy goes to alternate_email,
				// txtAlternateEmail to ALTERNATEFROMEMAIL, hidsendalsochallenge to challenge_flag
				// and hidquarantined to quarantined.
				stmt.setString(18, txtCarbonCopy);
				stmt.setInt(19, passivestatus);
				stmt.setInt(20, keymails);
				stmt.setString(21, txtAlternateEmail);
				stmt.setString(22, txtAlternateto);
				stmt.setString(23, hidsendalsochallenge);
				stmt.setString(24, hidquarantined);
				stmt.setString(25, passiveflag);
				stmt.executeUpdate();
				// Result is set before the domain lookup. If that lookup throws, the catch
				// replaces it with "Unable to Insert Records" even though the user row was already
				// written.
				Result="User Successfully Added ";
				stmt.close();
				stmt = conn.prepareStatement("SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID=?");
				stmt.setInt(1, domainid);
				rs2=stmt.executeQuery();
				if(rs2.next())
					{
					domainname=rs2.getString(1);
					}
				}
		}
		catch (Exception e)
		{
		System.out.println("Exception-->"+e);
			Result = "Unable to Insert Records";
		}
		finally
		{
			try
			{
				stmt.close();
				conn.close();
			}catch(Exception ex){}
		}
		return Result;
		}


/**
 * Copies the domain's defaults over the template and text fields, replacing anything set earlier.
 * If domainid has no row or the query fails, the fields keep their previous values.
 */
public void selectDefault()
	{
		Connection conn= null;
		Statement stmt = null;
		ResultSet rs1  =null;
		try
		{
			conn=dbconn.getConnection();
			stmt = conn.createStatement();
		    // The int domainid is joined into the SQL text. AGEING fills the quarantine-time field
		    // and PASSIVETEXT fills the passive text.
		    rs1=stmt.executeQuery("SELECT DEFAULTCHALLENGEWEBPAGE, DEFAULTAPPROVALWEBPAGE,DEFAULTALREADYINWEBPAGE, DEFAULTFAILEDWEBPAGE, DEFAULTEMAIL_SUBJECT, DEFAULTEMAIL_BODY,AGEING,PASSIVETEXT FROM DOMAINS WHERE DOMAINID="+domainid+"");
			if(rs1.next())
			{
			 setTxtchallenge(rs1.getString(1));
			 setTxtapproval(rs1.getString(2));
			 setTxtalready(rs1.getString(3));
			 setTxtfailed(rs1.getString(4));
			 setTxtsubject(rs1.getString(5));
			 setTxtbody(rs1.getString(6));
			 setQuarantinetime(rs1.getString(7));
			 setPassiveText(rs1.getString(8));
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception-->"+e);
		}
		finally
		{
			try{
				stmt.close();
				conn.close();
				}catch(Exception ex){}
		}
	}
		/**
		 * The count is also kept in TotalCnt. If the query fails, the method returns TotalCnt's
		 * previous value, which is 0 on a new object.
		 */
		public int TotalCount()
		{
		Connection conn= null;
		Statement stmt = null;
		ResultSet rs1  =null;
			try
			{
			conn=dbconn.getConnection();
			stmt = conn.createStatement();
		    // COUNT(*) without grouping yields exactly one row, so a domain with no users gives 0
		    // here rather than an empty result.
		    rs1=stmt.executeQuery("SELECT Count(*) from USERS  where DomainID="+domainid+"");
			if(rs1.next())
				{
				TotalCnt = rs1.getInt(1);
				} 
			}
			catch (Exception e)
			{
				System.out.println("Exception-->"+e);
			}
			finally
			{
				try{
					stmt.close();
					conn.close();
					}catch(Exception ex){}
			}
			return TotalCnt;
	 }
	/**
	 * Reads the stored TOTAL_USER column of the domain, not a count of rows. A missing domain row
	 * or a failed query returns TotalUsr's previous value, 0 on a new object.
	 */
	public int TotalUser()
	{
	Connection conn= null;
	Statement stmt = null;
	ResultSet rs1  =null;
		try
		{
		conn=dbconn.getConnection();
		stmt = conn.createStatement();
		rs1=stmt.executeQuery("SELECT TOTAL_USER from Domains where DomainID="+domainid+"");
		if(rs1.next())
			{
			TotalUsr = rs1.getInt(1);
			} 
		}
		catch (Exception e)
		{
			System.out.println("Exception-->"+e);
		}
		finally
		{
			try{
				stmt.close();
				conn.close();
				}catch(Exception ex){}
		}
		return TotalUsr;
 }
}
