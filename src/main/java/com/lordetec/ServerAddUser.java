/*
 * Collects the settings for one mail user in public fields, filled through setters from an
 * add-user form, and writes them as a single row into the USERS table. Before inserting,
 * InsertUser looks for a row with the same lowercased address, domain (cbodomains) and admin
 * (radauthority), and reports a duplicate instead of inserting. selectDefault prefills the
 * web-page and email template fields from the DOMAINS row chosen by domainid, so it needs to run
 * before those fields are shown or edited. TotalCount and TotalUser give the current and maximum
 * user counts for cbodomains. Each database method opens its own connection from dbconn and closes
 * it in finally.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class ServerAddUser {
	/**
	 * One DBConnection per instance; every database method asks it for a fresh connection rather
	 * than keeping one open.
	 */
	DBConnection dbconn = new DBConnection();
	Replace rep = new Replace();
	
	/**
	 * All text fields start as empty strings, so any field left unset is written to USERS as ""
	 * rather than NULL.
	 */
	public	String txtemailname = "", txtAlternateEmail = "", txtfname = "", txtlname = "",txtemailsubject = "",txtemailbody = "",txtchallengewebpage = "",txtapprovalwebpage = "",txtalreadywebpage = "",txtfailedwebpage = "",txtcomments = "";
	/**
	 * Numeric fields start at 0; cbodomains picks the domain for the duplicate check, the insert
	 * and both counts, while domainid drives selectDefault. TotalUsr and TotalCnt cache the last
	 * results of TotalUser and TotalCount.
	 */
	public	int cbodomains = 0, radauthority = 0, radautoapprove = 0, radstatus = 0, passivestatus = 0, keymails = 0, allwd_exp_keymails = 0, allwd_lmt_keymails = 0, allwd_dsb_keymails = 0, TotalUsr = 0, domainid = 0, TotalCnt = 0;
	public 	String txtCarbonCopy = "";
	/**
	 * Set by InsertUser after a successful insert to the DOMAINNAME of the row whose DOMAINID
	 * equals domainid; stays "" otherwise.
	 */
	String domainname = "";
	public String txtAlternateto = "";
	/**
	 * Bound unchanged to the challenge_flag column by InsertUser.
	 */
	public String hidsendalsochallenge="";
	/**
	 * Bound unchanged to the quarantined column; read and written through setQuaranstatus and
	 * getQuaranstatus.
	 */
	public String hidquarantined="";
	/**
	 * Bound unchanged to the passiveflag column, separate from the int passivestatus column.
	 */
	public String passiveflag="";

	/* functions */
	public void setPassiveflag(String passiveflag) {
		this.passiveflag = passiveflag;
	}
	public String getPassiveflag() {
		return passiveflag;
	}

	public void setQuaranstatus(String hidquarantined)
	{
	
		this.hidquarantined = hidquarantined;	
	}
	
	
	public String getQuaranstatus()
	{
	
		return hidquarantined;
	}
	
	
	
	public void setHidsendalsochallenge(String hidsendalsochallenge)
	{
	
		this.hidsendalsochallenge = hidsendalsochallenge;	
	}
	
	
	public String getHidsendalsochallenge()
	{
	
		return hidsendalsochallenge;
	}
	
	
	
	public void setDomainid(int domainid) // setting domainid
	{
	
		this.domainid = domainid;	
	}
	public int getDomainid() // getting domainid
	{
	
		return domainid;
	}
	public void setTxtemailname(String txtemailname) // setting txtemailname
	{
	
		this.txtemailname = txtemailname;	
	}
	public String getTxtemailname() // getting txtemailname
	{
	
		return txtemailname;
	}
	public void setTxtfname(String txtfname) // setting txtfname
	{
	
		this.txtfname = txtfname;	
	}
	public String getTxtfname() // getting txtfname
	{
	
		return txtfname;
	}
	public void setTxtlname(String txtlname) // setting txtlname
	{
	
		this.txtlname = txtlname;	
	}
	public String getTxtlname() // getting txtlname
	{
	
		return txtlname;
	}
	public void setCbodomains(int cbodomains) // setting cbodomains
	{
	
		this.cbodomains = cbodomains;	
	}

	public int getCbodomains() // getting cbodomains
	{
	
		return cbodomains;
	}

	public void setRadauthority(int radauthority) // setting radauthority
	{
	
		this.radauthority = radauthority;	
	}

	public int getRadauthority() // getting radauthority
	{
	
		return radauthority;
	}

	public void setRadautoapprove(int radautoapprove) // setting radautoapprove
	{
	
		this.radautoapprove = radautoapprove;	
	}

	public int getRadautoapprove() // getting radautoapprove
	{
	
		return radautoapprove;
	}

	public void setRadstatus(int radstatus) // setting user status
	{
	
		this.radstatus = radstatus;	
	}

	public int getRadstatus() // getting user status
	{
	
		return radstatus;
	}

	public void setPassivestatus(int passivestatus) // setting passivestatus
	{
	
		this.passivestatus = passivestatus;	
	}

	public int getPassivestatus() // getting passivestatus
	{
	
		return passivestatus;
	}

	public void setKeymails(int keymails) // setting keymails
	{
	
		this.keymails = keymails;	
	}

	public int getKeymails() // getting keymails 
	{
	
		return keymails;
	}

	public void setAllwd_exp_keymails(int allwd_exp_keymails) // setting allwd_exp_keymails
	{
	
		this.allwd_exp_keymails = allwd_exp_keymails;	
	}

	public int getAllwd_exp_keymails() // getting allwd_exp_keymails
	{
	
		return allwd_exp_keymails;
	}

	public void setAllwd_lmt_keymails(int allwd_lmt_keymails) // setting allwd_lmt_keymails
	{
	
		this.allwd_lmt_keymails = allwd_lmt_keymails;	
	}

	public int getAllwd_lmt_keymails() // getting allwd_lmt_keymails 
	{
	
		return allwd_lmt_keymails;
	}

	public void setAllwd_dsb_keymails(int allwd_dsb_keymails) // setting allwd_dsb_keymails
	{
	
		this.allwd_dsb_keymails = allwd_dsb_keymails;	
	}

	public int getAllwd_dsb_keymails() // getting allwd_dsb_keymails
	{
	
		return allwd_dsb_keymails;
	}

	public void setTxtemailsubject(String txtemailsubject) // setting txtemailsubject
	{
	
		this.txtemailsubject = txtemailsubject;	
	}

	public String getTxtemailsubject() // getting txtemailsubject
	{
	
		return txtemailsubject;
	}

	public void setTxtemailbody(String txtemailbody) // setting txtemailbody
	{
	
		this.txtemailbody = txtemailbody;	
	}

	public String getTxtemailbody() // getting txtemailbody
	{
	
		return txtemailbody;
	}

	public void setTxtchallengewebpage(String txtchallengewebpage) // setting txtchallengewebpage
	{
	
		this.txtchallengewebpage = txtchallengewebpage;	
	}

	public String getTxtchallengewebpage() // getting txtchallengewebpage
	{
	
		return txtchallengewebpage;
	}

	public void setTxtapprovalwebpage(String txtapprovalwebpage) // setting txtapprovalwebpage
	{
	
		this.txtapprovalwebpage = txtapprovalwebpage;	
	}

	public String getTxtapprovalwebpage() // getting txtapprovalwebpage
	{
	
		return txtapprovalwebpage;
	}

	public void setTxtalreadywebpage(String txtalreadywebpage) // setting txtalreadywebpage
	{
	
		this.txtalreadywebpage = txtalreadywebpage;	
	}

	public String getTxtalreadywebpage() // getting txtalreadywebpage
	{
	
		return txtalreadywebpage;
	}

	public void setTxtfailedwebpage(String txtfailedwebpage) // setting txtfailedwebpage
	{
	
		this.txtfailedwebpage = txtfailedwebpage;	
	}

	public String getTxtfailedwebpage() // getting txtfailedwebpage 
	{
	
		return txtfailedwebpage;
	}

	public void setTxtcomments(String txtcomments) // setting txtcomments
	{
	
		this.txtcomments = txtcomments;	
	}

	public String getTxtcomments() // getting txtcomments
	{
	
		return txtcomments;
	}

	public void setTxtCarbonCopy(String txtCarbonCopy) // setting txtCarbonCopy
	{
	
		this.txtCarbonCopy = txtCarbonCopy;	
	}

	public String getTxtCarbonCopy() // getting txtCarbonCopy
	{
	
		return txtCarbonCopy;
	}
	
	public void setTxtAlternateEmail(String txtAlternateEmail)
	{
		this.txtAlternateEmail = txtAlternateEmail;
	}
	
	public String getTxtAlternateEmail()
	{
		return txtAlternateEmail;
	}
	
	public void setTxtAlternateto(String txtAlternateto)
	{
		this.txtAlternateto = txtAlternateto;
	}
	
	public String getTxtAlternateto()
	{
		return txtAlternateto;
	}

	/**
	 * Returns one of three messages: "User Already Exists" when the duplicate query finds a row,
	 * "User Successfully Added by Server" after the insert, or "Unable to Insert Records" if any
	 * step throws. Set the fields first, above all txtemailname, cbodomains and radauthority.
	 */
	public String InsertUser() // adding users
	{
		Connection con = null;
		Statement st = null;
		PreparedStatement ps = null;
		PreparedStatement psInsert = null;
		ResultSet rs,rs1 = null;
		String returnValue = "";
	
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
			
			// Only the address is a bind parameter; the domain and admin ids are concatenated as
			// ints, so cbodomains 3 and radauthority 1 give "DomainID=3 AND AdminID=1".
			String str = "SELECT Email_UserName , DomainID FROM USERS WHERE Email_UserName=? AND DomainID=" + cbodomains+ " AND AdminID=" + radauthority ;
			ps = con.prepareStatement(str);
			// Lowercased to match the form stored by the insert below, so "Bob" and "bob" count as
			// the same user.
			ps.setString(1, txtemailname.toLowerCase());
			rs = ps.executeQuery();

			// Any matching row means a duplicate, and nothing is inserted.
			if(rs.next())
			{
			returnValue = "User Already Exists";
			}
			else
			{
				// Numeric settings are concatenated into the text while the 16 question marks take
				// the strings; radautoapprove is wrapped in quotes, so AutoAdd receives for
				// example '1'. The column list order must match the setString indexes below.
				String str1 = "INSERT INTO USERS (FirstName,LastName,Email_UserName,DomainID,Status,AdminID,AutoAdd,AllowExpiredkeymails,AllowLimitedkeymails,AllowDisabledkeymails,EmailSubject,EmailBody,challengeWebPage,approvalWebPage,alreadyInWebPage,FailedWebPage,Comments,alternate_email,passivestatus,keymails,ALTERNATEFROMEMAIL,ALTERNATETO,challenge_flag,quarantined,passiveflag)VALUES (?, ?, ?," + cbodomains + "," + radstatus + "," + radauthority + ", '" +radautoapprove + "', " + allwd_exp_keymails + "," + allwd_lmt_keymails + "," + allwd_dsb_keymails + ",?, ?, ?, ?,?,?,?,?,"+ passivestatus +","+ keymails +",?,?,?,?,?)";
				psInsert = con.prepareStatement(str1);
				// Names are stored lowercased too, so "Ann" becomes "ann".
				psInsert.setString(1, txtfname.toLowerCase());
				psInsert.setString(2, txtlname.toLowerCase());
				psInsert.setString(3, txtemailname.toLowerCase());
				// Parameters 4 to 10 are the email and web-page templates and the comments, stored
				// as given.
				psInsert.setString(4, txtemailsubject);
				psInsert.setString(5, txtemailbody);
				psInsert.setString(6, txtchallengewebpage);
				psInsert.setString(7, txtapprovalwebpage);
				psInsert.setString(8, txtalreadywebpage);
				psInsert.setString(9, txtfailedwebpage);
				psInsert.setString(10, txtcomments);
				// Parameter 11 fills alternate_email with txtCarbonCopy; txtAlternateEmail goes to
				// ALTERNATEFROMEMAIL as parameter 12.
				psInsert.setString(11, txtCarbonCopy);
				psInsert.setString(12, txtAlternateEmail);
				psInsert.setString(13, txtAlternateto);
				// Parameters 14 to 16 are the three flag strings, in the order challenge_flag,
				// quarantined, passiveflag.
				psInsert.setString(14, hidsendalsochallenge);
				psInsert.setString(15, hidquarantined);
				psInsert.setString(16, passiveflag);
				psInsert.executeUpdate();
				returnValue = "User Successfully Added by Server";
				// Reuses str1 on the plain Statement to fetch the name of the domain given by
				// domainid, kept in domainname.
				str1 = "SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID=" + domainid;
				rs1 = st.executeQuery(str1);

				if(rs1.next())
					{
					domainname = rs1.getString(1);
					}
				}
				
			if (rs != null){rs = null;}
			if (rs1 != null){rs1 = null;}
		}catch(Exception e)
			{
			// Any exception, including a failed connection, is printed to standard output and
			// becomes the failure message; nothing is thrown to the caller.
			System.out.println("Exception-->"+ e);
			returnValue = "Unable to Insert Records";
			}
		finally
			{
				// Each prepared statement is closed in its own try so a failing close doesn't skip
				// the others; st and con share one.
				try{if (ps != null) ps.close();}catch(Exception e){}
				try{if (psInsert != null) psInsert.close();}catch(Exception e){}
				try{st.close();con.close();}catch(Exception e){}
		}
return returnValue;

	}


	
	
	/**
	 * Copies the six default pages and email texts of the DOMAINS row with DOMAINID equal to
	 * domainid into the matching fields, overwriting anything set before. With no such row, or on
	 * an exception (printed only), the fields keep their values.
	 */
	public void selectDefault() // getting default parameters on add page
	{
	
		Connection con = null;
		Statement st = null;
		ResultSet rs;
		
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
			
			String str = "SELECT DEFAULTCHALLENGEWEBPAGE, DEFAULTAPPROVALWEBPAGE,DEFAULTALREADYINWEBPAGE, DEFAULTFAILEDWEBPAGE, DEFAULTEMAIL_SUBJECT, DEFAULTEMAIL_BODY FROM DOMAINS WHERE DOMAINID=" + domainid;
			rs = st.executeQuery(str);

			if(rs.next())
			{
			setTxtchallengewebpage(rs.getString(1));
			setTxtapprovalwebpage(rs.getString(2));
			setTxtalreadywebpage(rs.getString(3));
			setTxtfailedwebpage(rs.getString(4));
			setTxtemailsubject(rs.getString(5));
			setTxtemailbody(rs.getString(6));
			}
		}catch(Exception e)
			{
			System.out.println("Exception-->"+ e);
			}
		finally
			{
				try{st.close();con.close();}catch(Exception e){}
		}
	}
	
	
	/**
	 * Counts USERS rows whose DomainID equals cbodomains and caches the number in TotalCnt. If the
	 * query throws or returns no row, the earlier TotalCnt, 0 on a new instance, is returned.
	 */
	public int TotalCount() // Count of total users existing in selected domain
	{
	
		Connection con = null;
		Statement st = null;
		ResultSet rs;
		
		try{
			con = dbconn.getConnection();
			st = con.createStatement();
			String dbstring1="SELECT Count(*) from USERS  where DomainID=" + cbodomains;
			rs=st.executeQuery(dbstring1);

			if(rs.next())
			{	
						TotalCnt=rs.getInt(1);
			}	
				
			
			}catch(Exception e){System.out.println("Exception-->"+ e);}
			finally{try{st.close();con.close();}catch(Exception e){}}
		return TotalCnt;
		
	}

	/**
	 * Reads TOTAL_USER of domain cbodomains into TotalUsr; as with TotalCount, a failure or
	 * missing row returns the earlier value, 0 on a new instance.
	 */
	public int TotalUser() { // Maximum no. of users for selected domain
	
		Connection con = null;
		Statement st = null;
		ResultSet rs;
		
		try{
			con = dbconn.getConnection();
			st = con.createStatement();
			String dbstring1="SELECT TOTAL_USER from Domains where DomainID=" + cbodomains;
			rs=st.executeQuery(dbstring1);

			if(rs.next())
					{
								TotalUsr=rs.getInt(1);
					}
		}catch(Exception e){System.out.println("Exception-->"+ e);}
		finally
			{
			try{st.close();con.close();}
			catch(Exception e){}
		}
		return TotalUsr;
	}
}
