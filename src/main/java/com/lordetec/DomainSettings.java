/*
 * Holds one domain's mail settings as public fields with getters and setters, and moves them
 * between those fields and the DOMAINS and domaintransformation tables by domain id. A caller sets
 * hiddomainid, then calls registered to fill the fields from the joined row, or fills the fields
 * itself and calls savesettings. savesettings joins host, port and SSL fields into one
 * colon-separated value per server. If this domain is made the default, it first clears the
 * default flag on all domains, then updates the DOMAINS row and then the transformation data. Each
 * database method opens its own connection and reports failure only through console output or its
 * returned message.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DomainSettings{

    /**
     * Gives a new connection to each registered or savesettings call; each method closes its
     * connection in its finally block.
     */
    DBConnection dbconn;
    Replace rep=new Replace();
    public DomainSettings(){
        dbconn=new DBConnection();
    }

    /**
     * hiddomainid is the DomainID key for every query here and must be set before either database
     * method runs; txtuserallowed maps to total_user.
     */
    public int hiddomainid=0,txtuserallowed=0;
    /**
     * Several fields map to differently named columns: txtsmtp, txtpop and txtAnitvirus go to
     * SmtpForwarding_IP, Pop3_IP and antivirus_ip, radAuthscheme to full_addr, cmbb to
     * autodeletion, and txtTransDomain to domaintransformation.data.
     */
    public String txtsmtp="",txtpop="",radValidation="",txtvalidationlink="",txtsubject="",txtbody="",txtchallenge="",txtapproval="",txtalready="",
    txtfailed="",txtcomments="",radAuthscheme="",txtAnitvirus="",txtTransDomain="",domainname="",domain_name="",radRegistration="",radBlockincoming="",radAllowExternal="",
    radDefaultDomain="",txtsmtpport="",txtpopport="",txtAnitvirusport="",cmbb="",radOverridechallenge="";
    /**
     * Hold the last SQL text built by savesettings; nothing in this class reads them back.
     */
    public String transqry=null;
    public String domainqry=null;
    /**
     * Maps to spf_enable.
     */
    public String cmbspf = "";
	/**
	 * The six radSPF fields are concatenated in order Pass, Fail, Neutral, Softfail, Error, None
	 * into spf_returns on save.
	 */
	public String radSPFPass = "";
	public String radSPFFail = "";
	public String radSPFNeutral = "";
	public String radSPFSoftfail = "";
	public String radSPFError = "";
	public String radSPFNone = "";
	public String authScheme = "";
    /**
     * outssl, inssl and authssl become the third segment of the SMTP, POP and antivirus values
     * built in savesettings; registered does not set them.
     */
    public String outssl="";
    public String inssl="";
    public String authssl="";
    /**
     * Held as an int here but bound as text when saved to the ageing column.
     */
    public int ageing=0;
    public String passivetext="";
    public String serverType="";
    
    
   public void setServerType(String serverType){
            this.serverType=serverType;
    }
     public String getServerType(){
         return serverType;
     }
    public void setTxtPassiveTxt(String passivetext){
        this.passivetext=passivetext;
    }
    public String getTxtPassiveTxt(){
        return passivetext;
    }
    
    public void setOutssl(String outssl){
        this.outssl=outssl;
    }
    public String getOutssl(){
        return outssl;
    }
    public void setInssl(String inssl){
        this.inssl=inssl;
    }
    public String getInssl(){
        return inssl;
    }
    public void setAuthssl(String authssl){
        this.authssl=authssl;
    }
    public String getAuthssl(){
        return authssl;
    }
    public void setCmbageing(int ageing){
        this.ageing=ageing;
    }
    public int getCmbageing(){
        return ageing;
    }
    
	public void setCmbAuthScheme(String authScheme){
		this.authScheme = authScheme;
	}
	public String getCmbAuthScheme(){
		return this.authScheme;
	}
	/**
	 * Reads and writes the same authScheme field as setCmbAuthScheme, so whichever setter runs
	 * last decides the value saved to auth_scheme.
	 */
	public void setCmbAuthSmtp(String authScheme){
		this.authScheme = authScheme; 
	}
	public String getCmbAuthSmtp(){
		return this.authScheme;
	}
	public void setCmbspf(String s){  
		this.cmbspf= s;
	}
	public String getCmbspf(){
		return cmbspf;
	}
    /**
     * gstart and gstop are saved to greylist_start and greylist_stop and loaded back from them.
     */
    public int gstart = 0;
    public int gstop = 0;    
    public void setGstart(int g){
        this.gstart=g;
    }
    public int getGstart(){
        return gstart;
    }    
    public void setGstop(int g){
        this.gstop=g;
    }
    public int getGstop(){
        return gstop;
    }
	

	public void setRadSPFPass(String radSPFPass){
		 this.radSPFPass=radSPFPass;
	}
	public String getRadSPFPass(){
		return this.radSPFPass;
	}

	public void setRadSPFFail(String radSPFFail){
		 this.radSPFFail=radSPFFail;
	}
	public String getRadSPFFail(){
		return this.radSPFFail;
	}


	public void setRadSPFNeutral(String radSPFNeutral){
		 this.radSPFNeutral=radSPFNeutral;
	}
	public String getRadSPFNeutral(){
		return this.radSPFNeutral;
	}


	public void setRadSPFSoftfail(String radSPFSoftfail){
		 this.radSPFSoftfail=radSPFSoftfail;
	}
	public String getRadSPFSoftfail(){
		return this.radSPFSoftfail;
	}


	public void setRadSPFError(String radSPFError){
		 this.radSPFError=radSPFError;
	}
	public String getRadSPFError(){
		return this.radSPFError;
	}


	public void setRadSPFNone(String radSPFNone){
		 this.radSPFNone=radSPFNone;
	}
	public String getRadSPFNone(){
		return this.radSPFNone;
	}

    public void setHiddomainid(int hiddomainid){
        this.hiddomainid=hiddomainid;
    }

    public int getHiddomainid(){
        return hiddomainid;
    }

	public void setCmbb(String cmbb){
		this.cmbb=cmbb;
	}

	public String getCmbb(){
		return cmbb;
	}

    public void setTxtsmtp(String txtsmtp){
        this.txtsmtp=txtsmtp;
    }

    public String getTxtsmtp(){
		return txtsmtp;
	}

	public void setTxtpop(String txtpop){
        this.txtpop=txtpop;
    }

    public String getTxtpop(){
		return txtpop;
	}

	/**
	 * Port part joined into txtsmtp by savesettings; registered leaves it unchanged, as it does
	 * txtpopport and txtAnitvirusport.
	 */
	public void setTxtsmtpport(String txtsmtpport){
        this.txtsmtpport=txtsmtpport;
    }

    public String getTxtsmtpport(){
		return txtsmtpport;
	}

	public void setTxtpopport(String txtpopport){
        this.txtpopport=txtpopport;
    }

    public String getTxtpopport(){
		return txtpopport;
	}

    public void setRadValidation(String radValidation){
        this.radValidation=radValidation;
    }

    public String getRadValidation(){
		return radValidation;
	}

	public void setTxtvalidationlink(String txtvalidationlink){
        this.txtvalidationlink=txtvalidationlink;
    }
    public String getTxtvalidationlink(){
		return txtvalidationlink;
	}
	public void setTxtsubject(String txtsubject){
        this.txtsubject=txtsubject;
    }
    public String getTxtsubject(){
		return txtsubject;
	}
	public void setTxtbody(String txtbody){
        this.txtbody=txtbody;
    }
    public String getTxtbody(){
		return txtbody;
	}

	public void setTxtchallenge(String txtchallenge){
        this.txtchallenge=txtchallenge;
    }
    public String getTxtchallenge(){
		return txtchallenge;
	}
	public void setTxtapproval(String txtapproval){
        this.txtapproval=txtapproval;
    }
    public String getTxtapproval(){
		return txtapproval;
	}
	public void setTxtalready(String txtalready){
        this.txtalready=txtalready;
    }
    public String getTxtalready(){
		return txtalready;
	}

	public void setTxtfailed(String txtfailed){
        this.txtfailed=txtfailed;
    }
    public String getTxtfailed(){
		return txtfailed;
	}

	public void setTxtcomments(String txtcomments){
        this.txtcomments=txtcomments;
    }
    public String getTxtcomments(){
		return txtcomments;
	}

    public void setRadAuthscheme(String radAuthscheme){
        this.radAuthscheme=radAuthscheme;
    }
    public String getRadAuthscheme(){
		return radAuthscheme;
	}

	 public void setTxtAnitvirus(String txtAnitvirus){
        this.txtAnitvirus=txtAnitvirus;
    }
    public String getTxtAnitvirus(){
		return txtAnitvirus;
	}

	  public void setTxtAnitvirusport(String txtAnitvirusport){
        this.txtAnitvirusport=txtAnitvirusport;
    }
    public String getTxtAnitvirusport(){
		return txtAnitvirusport;
	}

	  public void setTxtTransDomain(String txtTransDomain){
        this.txtTransDomain=txtTransDomain;
    }
    public String getTxtTransDomain(){
		return txtTransDomain;
	}
      public void setTxtuserallowed(int txtuserallowed){
        this.txtuserallowed=txtuserallowed;
    }
    public int getTxtuserallowed(){
		return txtuserallowed;
	}

	public void setRadRegistration(String radRegistration){
        this.radRegistration=radRegistration;
    }
    public String getRadRegistration(){
		return radRegistration;
	}
	public void setDomain_name(String domain_name){
        this.domain_name=domain_name;
    }
    public String getDomain_name(){
		return domain_name;
	}

	public void setRadBlockincoming(String radBlockincoming){
        this.radBlockincoming=radBlockincoming;
    }
    public String getRadBlockincoming(){
		return radBlockincoming;
	}

	public void setRadAllowExternal(String radAllowExternal){
        this.radAllowExternal=radAllowExternal;
    }
    public String getRadAllowExternal(){
		return radAllowExternal;
	}
	public void setRadDefaultDomain(String radDefaultDomain){
        this.radDefaultDomain=radDefaultDomain;
    }
    public String getRadDefaultDomain(){
		return radDefaultDomain;
	}

	public void setRadOverridechallenge(String radOverridechallenge){
        this.radOverridechallenge=radOverridechallenge;
    }
    public String getRadOverridechallenge(){
		return radOverridechallenge;
	}
    /**
     * Fills the fields from the DOMAINS row whose DomainID equals hiddomainid, joined to its
     * domaintransformation row, so a domain with no transformation row matches nothing. If nothing
     * matches, every field keeps its previous value.
     */
    public void registered(){
        Connection conn=null;
        Statement stmt=null;
        ResultSet res=null;
        try{
            conn=dbconn.getConnection();
            stmt=conn.createStatement();

            // Columns are read by position below, so this select list and the setter calls must
            // stay in the same order.
            res = stmt.executeQuery("SELECT d.SmtpForwarding_IP,d.Pop3_IP,d.ValidationType,d.ValidationLink,d.DefaultEmail_Subject,d.DefaultEmail_Body,d.DefaultchallengeWebPage,d.DefaultapprovalWebPage,d.DefaultalreadyInWebPage,d.DefaultFailedWebPage,d.Comments,full_addr,d.antivirus_ip,dt.data, d.total_user, d.user_reg ,d.domainname,d.block_incoming, d.allowexternal, d.defaultdomain ,d.autodeletion, d.override_challenge, d.spf_enable, d.spf_returns, d.greylist_start, d.greylist_stop,d.auth_scheme,d.ageing,d.passivetext,d.servertype FROM DOMAINS d,domaintransformation dt WHERE dt.DomainID = d.DomainID AND d.DomainID="+hiddomainid);
            if (res.next()) {
				
                // The stored server values keep the host:port:ssl form savesettings writes,
                // because nothing here splits them back into host, port and SSL fields.
                setTxtsmtp(res.getString(1));
                setTxtpop(res.getString(2));
                setRadValidation(res.getString(3));
                setTxtvalidationlink(res.getString(4));
                setTxtsubject(res.getString(5));
                setTxtbody(res.getString(6));
                setTxtchallenge(res.getString(7));
                setTxtapproval(res.getString(8));
                setTxtalready(res.getString(9));
                setTxtfailed(res.getString(10));
                setTxtcomments(res.getString(11));
                // Column 12 is full_addr, kept in radAuthscheme, the field savesettings writes
                // back to full_addr.
                setRadAuthscheme(res.getString(12));
                setTxtAnitvirus(res.getString(13));
                // Column 14 is dt.data from the joined domaintransformation row.
                setTxtTransDomain(res.getString(14));
                setTxtuserallowed(res.getInt(15));
                setRadRegistration(res.getString(16));
                setDomain_name(res.getString(17));
                setRadBlockincoming(res.getString(18));
                setRadAllowExternal(res.getString(19));
				setRadDefaultDomain(res.getString(20));
                // Column 21 is autodeletion.
                setCmbb(res.getString(21));
                setRadOverridechallenge(res.getString(22));
				setCmbspf(res.getString(23));
				// spf_returns holds all six SPF flags concatenated, but only radSPFPass receives
				// it here; the other five radSPF fields keep their previous values.
				setRadSPFPass(res.getString(24));
                setGstart(res.getInt(25));
                setGstop(res.getInt(26));
				setCmbAuthScheme(res.getString(27));
                setCmbageing(res.getInt(28));
                setTxtPassiveTxt(res.getString(29));
                setServerType(res.getString(30));

            }
            if(res!=null){
                res=null;
            }
        }
        catch(SQLException se){
        System.out.println("SQLE Exception-->"+se);
        }
        catch(Exception e){
            System.out.println("Exception-->"+e);
            e.printStackTrace();
        }
        finally{
			// Statement and connection are closed after success or failure; errors while closing
			// are ignored.
			try{
    
                    stmt.close();
                    conn.close();
                 }
            catch(Exception e){}
	   }
    }
    /**
     * Writes the fields to the DOMAINS row for hiddomainid and then to its domaintransformation
     * row, and returns a success or failure message for display. It changes txtsmtp, txtpop and
     * txtAnitvirus in place, so it should run once per set of field values.
     */
    public String savesettings(){
        Connection conn=null;
        Statement stmt=null;
        ResultSet res;
        String str="";

        txtsmtp = txtsmtp+":"+txtsmtpport+":"+outssl;
        txtpop = txtpop+":"+txtpopport+":"+inssl;
        txtAnitvirus = txtAnitvirus+":"+txtAnitvirusport+":"+authssl;

        try{
            conn=dbconn.getConnection();
            stmt=conn.createStatement();

            // All rows are set to 'F' before the main update, so this domain ends up as the only
            // 'T'. A null radDefaultDomain throws here, and the method then returns the failure
            // message.
            if (radDefaultDomain.equals("T")){
                stmt.executeUpdate("UPDATE DOMAINS SET defaultdomain = 'F'");
            }

			// Example: "1","0","1","0","0","1" gives "101001"; an empty field shortens the string
			// and shifts the later flags to the left.
			String SPFResult = radSPFPass + radSPFFail + radSPFNeutral + radSPFSoftfail + radSPFError + radSPFNone;

			// Values are bound by placeholder position in the list below; servertype and
			// domainname are not written.
			PreparedStatement ps=conn.prepareStatement("UPDATE DOMAINS SET "+
            "SmtpForwarding_IP = ?, "+
            "Pop3_IP = ?, "+
            "ValidationType  = ?, "+
            "ValidationLink  = ?, "+
            "allowexternal = ?, "+
            "defaultdomain = ?, "+
            "DefaultEmail_Subject = ?, "+
            "DefaultEmail_Body = ?, "+
            "DefaultchallengeWebPage = ?, "+
            "DefaultapprovalWebPage = ?, "+
            "DefaultalreadyInWebPage = ?, "+
            "DefaultFailedWebPage = ?, "+
            "Comments = ?, "+
            "full_addr = ?, "+
            "antivirus_ip = ?, "+
            "total_user = ?, "+
            "user_reg = ?, "+
            "block_incoming = ?, "+
            "autodeletion=?, override_challenge=?,spf_enable=?,"+
			"spf_returns=?,greylist_start=?,greylist_stop=?" 
            +",auth_scheme=?,ageing=?,passivetext=? "+
			"WHERE DomainID = ? ");
            // The nested finally closes the prepared statement when binding or the update fails,
            // before the outer catch runs.
            try{
                // Only the three combined server values are trimmed.
                ps.setString(1, txtsmtp.trim());
                ps.setString(2, txtpop.trim());
                ps.setString(3, radValidation);
                ps.setString(4, txtvalidationlink);
                ps.setString(5, radAllowExternal);
                ps.setString(6, radDefaultDomain);
                ps.setString(7, txtsubject);
                ps.setString(8, txtbody);
                ps.setString(9, txtchallenge);
                ps.setString(10, txtapproval);
                ps.setString(11, txtalready);
                ps.setString(12, txtfailed);
                ps.setString(13, txtcomments);
                ps.setString(14, radAuthscheme);
                ps.setString(15, txtAnitvirus.trim());
                ps.setInt(16, txtuserallowed);
                ps.setString(17, radRegistration);
                ps.setString(18, radBlockincoming);
                ps.setString(19, cmbb);
                ps.setString(20, radOverridechallenge);
                ps.setString(21, cmbspf);
                ps.setString(22, SPFResult);
                ps.setInt(23, gstart);
                ps.setInt(24, gstop);
                ps.setString(25, authScheme);
                // Sent as decimal text, for example 30 as "30".
                ps.setString(26, String.valueOf(ageing));
                ps.setString(27, passivetext);
                ps.setInt(28, hiddomainid);
                ps.executeUpdate();
            }
            finally{
                ps.close();
            }
            // Reads the domain's name so it can stand in for empty transformation data; if no row
            // is found, domainname keeps its previous value.
            domainqry = "SELECT DOMAINNAME FROM DOMAINS WHERE DomainID="+hiddomainid+" ";
            res=stmt.executeQuery(domainqry);
            if(res.next()) {
              domainname = res.getString(1);
            }
            if(res!=null){res=null;}
            String transdata;
            // A null or empty txtTransDomain falls back to the domain name, for example "" with
            // DOMAINNAME "example.org" stores "example.org".
            if(txtTransDomain != null && !txtTransDomain.equals("")){
                transdata = txtTransDomain;
            }else {
                transdata = domainname;
            }
            transqry = "update domaintransformation set data=? where domainid=?";
            PreparedStatement tps=conn.prepareStatement(transqry);
            try{
                tps.setString(1, transdata);
                tps.setInt(2, hiddomainid);
                tps.executeUpdate();
            }
            finally{
                tps.close();
            }

            // The success text is set only after both updates have run; an exception in the lookup
            // below still replaces it with the failure text.
            str = "Domain Settings Successfully Updated";
        // Reads DOMAINNAME again into domainname after the updates.
        ResultSet rs=stmt.executeQuery("SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID="+hiddomainid);
        if(rs.next())
             domainname = rs.getString(1);
           }
        catch(Exception e){
                // Any failure, SQL or otherwise, prints its stack trace and makes the failure text
                // the returned result.
                System.out.println("Exception-->"+e);
                e.printStackTrace();
                str = "Unable to Update Domain Settings";
        }
        finally{
            try{

                    stmt.close();
                    conn.close();

            }
            catch(Exception e){}
        }

        return str;
    }
}
