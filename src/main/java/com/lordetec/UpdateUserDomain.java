/*
 * Keeps the settings of one domain's 'auto' user row in USERS as public fields with getters and
 * setters, and moves them to and from the database. InsertUser writes the fields with an
 * update-or-insert keyed on domainid and email_username 'auto', then calls selectUpdateDefault to
 * read the stored row back. When no such row exists, selectUpdateDefault falls back to
 * selectDefault, which fills the text fields from the domain's defaults in DOMAINS. TotalCount and
 * TotalUser return per-domain counts. Every query filters on domainid, so it must be set first.
 * Each method opens its own connection and prints errors to stdout instead of throwing.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UpdateUserDomain
{
	/**
	 * Each database method takes one connection from here and closes it in its finally block.
	 */
	DBConnection dbconn = new DBConnection();
	Replace rep = new Replace();

	/**
	 * Every query uses this as its domain filter, so while it is still 0 all reads and writes act
	 * on domain id 0.
	 */
	public int domainid = 0;
	public String txtusername = "";
	/**
	 * The name defaults are "auto". They are lowercased both when bound and when read through
	 * their getters.
	 */
	public String txtfname = "auto";
	public String txtlname = "auto";
	/**
	 * Bound to the AdminID column, with a default of 3.
	 */
	public int radauthority = 3;
	public int radauto = 0;
	public int radstatus = 0;
	public int passivestatus = 0;
	public int keymails = 0;
	public int allwd_exp_keymails = 0;
	public int allwd_lmt_keymails = 0;
	public int allwd_dsb_keymails = 0;
	public String txtsubject = "";
	/**
	 * Holds the last result of TotalUser. If a later query returns no row or fails, the previous
	 * value is kept.
	 */
	public int TotalUsr = 0;
	public String txtbody = "";
	public String txtchallenge = "";
	public String txtapproval = "";
	public String txtalready = "";
	public String txtfailed = "";
	public String txtcomments = "";
	public String txtCarbonCopy = "";
	/**
	 * Holds the last result of TotalCount, with the same keep-on-failure behaviour as TotalUsr.
	 */
	public int TotalCnt = 0;

	public String txtAlternateEmail = "";
	public String txtAlternateto = "";


 /**
  * Written to the challenge_flag and quarantined columns as plain strings.
  */
 public String hidsendalsochallenge="",hidquarantined="";
 public String passiveflag = "";
  /**
   * selectDefault fills this from DOMAINS.AGEING, but selectUpdateDefault fills it from
   * USERS.quaran_flag. Its source therefore depends on which path ran. InsertUser never writes it.
   */
  public String domain_quarantine_time = "";
	public String domain_passive_text = "";
	/**
	 * Set only on the insert path of InsertUser, from DOMAINS.DOMAINNAME. No getter exposes it.
	 */
	String domainname = "";

 public void setPassiveText(String domain_passive_text)
   {
   	   this.domain_passive_text = domain_passive_text;
   }
	public String getPassiveText() 
	{
		return domain_passive_text ;
	}

	public void setQuarantinetime(String domain_quarantine_time)
   {
   	   this.domain_quarantine_time = domain_quarantine_time;
   }
	public String getQuarantinetime() 
	{
		return domain_quarantine_time ;
	}

	public void setPassiveflag(String passiveflag)
	{
		this.passiveflag = passiveflag;
	}
	public String getPassiveflag()
	{
		return passiveflag;
	}
	public void setQuaranstatus(String hidquarantined)
	{
		this.hidquarantined=hidquarantined;
	}
    public String getQuaranstatus()
    {
		return hidquarantined;
    }
	public void setHidsendalsochallenge(String hidsendalsochallenge)
	{
		this.hidsendalsochallenge=hidsendalsochallenge;
	}
    public String getHidsendalsochallenge()
    {
		return hidsendalsochallenge;
    }

	public void setDomainid(int domainid) {
		this.domainid = domainid;
	}
	public int getDomainid() {
		return domainid;
	}

	public void setTxtusername(String txtusername) {
		this.txtusername = txtusername;
	}
	public String getTxtusername() {
		return txtusername;
	}

	public void setTxtfname(String txtfname) {
		this.txtfname = txtfname;
	}
	/**
	 * Lowercases on every read, so a null first name, for example after loading an SQL NULL,
	 * throws NullPointerException here.
	 */
	public String getTxtfname() {
		return txtfname.toLowerCase();
	}

	public void setTxtlname(String txtlname) {
		this.txtlname = txtlname;
	}
	public String getTxtlname() {
		return txtlname.toLowerCase();
	}

	public void setRadauthority(int radauthority) {
		this.radauthority = radauthority;
	}
	public int getRadauthority() {
		return radauthority;
	}

	public void setRadauto(int radauto) {
		this.radauto = radauto;
	}
	public int getRadauto() {
		return radauto;
	}

	public void setRadstatus(int radstatus) {
		this.radstatus = radstatus;
	}
	public int getRadstatus() {
		return radstatus;
	}

	public void setPassivestatus(int passivestatus) {
		this.passivestatus = passivestatus;
	}
	public int getPassivestatus() {
		return passivestatus;
	}

	public void setKeymails(int keymails) {
		this.keymails = keymails;
	}
	public int getKeymails() {
		return keymails;
	}

	public void setAllwd_exp_keymails(int allwd_exp_keymails) {
		this.allwd_exp_keymails = allwd_exp_keymails;
	}

	public int getAllwd_exp_keymails() {
		return allwd_exp_keymails;
	}

	public void setAllwd_lmt_keymails(int allwd_lmt_keymails) {
		this.allwd_lmt_keymails = allwd_lmt_keymails;
	}

	public int getAllwd_lmt_keymails() {
		return allwd_lmt_keymails;
	}

	public void setAllwd_dsb_keymails(int allwd_dsb_keymails) {
		this.allwd_dsb_keymails = allwd_dsb_keymails;
	}

	public int getAllwd_dsb_keymails() {
		return allwd_dsb_keymails;
	}

	public void setTxtsubject(String txtsubject) {
		this.txtsubject = txtsubject;
	}
	public String getTxtsubject() {
		return txtsubject;
	}

	public void setTxtbody(String txtbody) {
		this.txtbody = txtbody;
	}
	public String getTxtbody() {
		return txtbody;
	}

	public void setTxtchallenge(String txtchallenge) {
		this.txtchallenge = txtchallenge;
	}
	public String getTxtchallenge() {
		return txtchallenge;
	}

	public void setTxtapproval(String txtapproval) {
		this.txtapproval = txtapproval;
	}
	public String getTxtapproval() {
		return txtapproval;
	}

	public void setTxtalready(String txtalready) {
		this.txtalready = txtalready;
	}
	public String getTxtalready() {
		return txtalready;
	}

	public void setTxtfailed(String txtfailed) {
		this.txtfailed = txtfailed;
	}
	public String getTxtfailed() {
		return txtfailed;
	}

	public void setTxtcomments(String txtcomments) {
		this.txtcomments = txtcomments;
	}
	public String getTxtcomments() {
		return txtcomments;
	}

	public void setTxtCarbonCopy(String txtCarbonCopy) {
		this.txtCarbonCopy = txtCarbonCopy;
	}
	public String getTxtCarbonCopy() {
		return txtCarbonCopy;
	}


		public void setTxtAlternateEmail(String txtAlternateEmail) {
		this.txtAlternateEmail = txtAlternateEmail;
	}
	public String getTxtAlternateEmail() {
		return txtAlternateEmail;
	}


	public void setTxtAlternateto(String txtAlternateto) {
		this.txtAlternateto = txtAlternateto;
	}
	public String getTxtAlternateto() {
		return txtAlternateto;
	}

	/**
	 * Binds parameters 1 to 23 in the column order shared by the UPDATE SET list and the INSERT
	 * column list. Reordering either statement requires the same change here. txtAlternateEmail is
	 * never bound, so it is not saved.
	 */
	private void bindUserFields(PreparedStatement ps) throws SQLException
	{
		// Lowercasing here means "Auto" is stored as "auto", which is the value the existence
		// check in InsertUser looks for.
		ps.setString(1, txtfname.toLowerCase());
		ps.setString(2, txtlname.toLowerCase());
		ps.setString(3, txtusername.toLowerCase());
		ps.setInt(4, domainid);
		ps.setInt(5, radstatus);
		ps.setInt(6, radauthority);
		// AutoAdd receives the decimal text of radauto, so 1 is bound as "1".
		ps.setString(7, String.valueOf(radauto));
		ps.setInt(8, allwd_exp_keymails);
		ps.setInt(9, allwd_lmt_keymails);
		ps.setInt(10, allwd_dsb_keymails);
		ps.setString(11, txtsubject);
		ps.setString(12, txtbody);
		ps.setString(13, txtchallenge);
		ps.setString(14, txtapproval);
		ps.setString(15, txtalready);
		ps.setString(16, txtfailed);
		ps.setString(17, txtcomments);
		ps.setInt(18, passivestatus);
		ps.setInt(19, keymails);
		ps.setString(20, txtAlternateto);
		ps.setString(21, hidsendalsochallenge);
		ps.setString(22, hidquarantined);
		ps.setString(23, passiveflag);
	}

	// Updates the domain's 'auto' user if it exists, otherwise inserts it.
	public String InsertUser()
	{

		Connection conn = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String returnval = null;
		String queryString = null;
		try
 		{
			conn = dbconn.getConnection();
			stmt = conn.createStatement();
			// Finding an existing 'auto' row for this domain selects the UPDATE branch. Otherwise
			// the code inserts a new row.
			queryString = "SELECT email_username,domainid FROM users WHERE email_username='auto' AND domainid="+domainid;
			rs = stmt.executeQuery(queryString);
			if(rs.next()){
					queryString = "update USERS set FirstName =?,LastName = ?, Email_UserName=?, DomainID=?,Status=? , AdminID= ? , AutoAdd=? ,AllowExpiredkeymails = ? ,AllowLimitedkeymails= ? ,AllowDisabledkeymails = ? ,EmailSubject=? ,EmailBody=? ,challengeWebPage=? ,approvalWebPage=? ,alreadyInWebPage=?, FailedWebPage=?, Comments=? ,passivestatus=?, keymails=?, ALTERNATETO=? ,challenge_flag=?, quarantined=? ,passiveflag=?"+" WHERE email_username='auto' AND domainid=?";
					pstmt = conn.prepareStatement(queryString);
					bindUserFields(pstmt);
					// Parameter 24 is the WHERE domain filter. Parameter 4 writes the same
					// domainid back into DomainID.
					pstmt.setInt(24, domainid);

		// executeUpdate returns the number of rows matched. A result of 0 means the WHERE found no
		// row, for example if the row was removed after the check.
		if(pstmt.executeUpdate()!=0){
				returnval= "User Updated Successfully";
				// Reloads every field from the stored row, so the object then reflects what the
				// database holds, such as lowercased names.
				selectUpdateDefault();

			}

			else{returnval="User Cannot be Updated ";}
			}else{ queryString= "INSERT INTO USERS (FirstName,LastName,Email_UserName,DomainID,Status,AdminID,AutoAdd,AllowExpiredkeymails,AllowLimitedkeymails,AllowDisabledkeymails,EmailSubject,EmailBody,challengeWebPage,approvalWebPage,alreadyInWebPage,FailedWebPage,Comments,passivestatus,keymails, ALTERNATETO,challenge_flag,quarantined,passiveflag) VALUES (?, ?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// The insert path reuses bindUserFields with the same 23 parameters and has no WHERE
			// parameter.
			pstmt = conn.prepareStatement(queryString);
			bindUserFields(pstmt);
			// The row count is not checked here. A failed insert shows up only as an exception in
			// the catch block.
			pstmt.executeUpdate();
			returnval= "User Successfully Added ";
			selectUpdateDefault();
			// Executing a new query on stmt closes the earlier ResultSet from the existence check,
			// as JDBC requires.
			queryString ="SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID="+domainid;
			rs = stmt.executeQuery(queryString);
			if(rs.next())
					domainname=rs.getString(1);
			}
    
				}catch(Exception e) { System.out.println("Exception-->"+e+"-------"+queryString);returnval="Unable to Insert Records";}
		finally{
			// pstmt is closed only if it was prepared. Any exception while closing is swallowed,
			// so cleanup never changes the returned message.
			try
			{
				if (pstmt != null) pstmt.close();
				stmt.close();
				conn.close();
			} catch (Exception e) {}
		} // end: finally

			// Returns one of four messages. "Unable to Insert Records" is returned for any
			// exception, including failures on the update path.
			return returnval;
	}

	/**
	 * Copies the domain's default web pages, email texts, AGEING and PASSIVETEXT into the fields.
	 * If no DOMAINS row matches, the fields are left as they were.
	 */
	public void selectDefault()	{
		Connection conn = null;
		Statement  stmt = null;
		ResultSet  rs   = null;
		try	{
			conn = dbconn.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT DEFAULTCHALLENGEWEBPAGE, DEFAULTAPPROVALWEBPAGE,DEFAULTALREADYINWEBPAGE, DEFAULTFAILEDWEBPAGE, DEFAULTEMAIL_SUBJECT, DEFAULTEMAIL_BODY,AGEING,PASSIVETEXT FROM DOMAINS WHERE DOMAINID="+domainid);
			if(rs.next()){
				setTxtchallenge(rs.getString(1));
				setTxtapproval(rs.getString(2));
				setTxtalready(rs.getString(3));
				setTxtfailed(rs.getString(4));
				setTxtsubject(rs.getString(5));
				setTxtbody(rs.getString(6));
				// The AGEING value becomes the quarantine time, which is the DOMAINS-side source
				// for that field.
				setQuarantinetime(rs.getString(7));
				setPassiveText(rs.getString(8));
			}
		} catch (Exception e) { System.out.println("Exception-->"+e);}
		finally{
			try
			{
				stmt.close();
				conn.close();
			} catch (Exception e) {}
		} // end: finally
	}

	/**
	 * Counts every USERS row in the domain, including the 'auto' user row itself.
	 */
	public int TotalCount(){
		Connection conn = null;
		Statement  stmt = null;
		ResultSet  rs   = null;
		try	{
			conn = dbconn.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT Count(*) from USERS  where DomainID="+domainid);
			if(rs.next()){
				TotalCnt=rs.getInt(1);

			}
		} catch (Exception e) { System.out.println("Exception-->"+e);}
		finally {
			try	{
				stmt.close();
				conn.close();
			} catch (Exception e) {}
		} // end: finally
		return TotalCnt;
	}

	/**
	 * Reads the stored TOTAL_USER figure from the domain row rather than counting users.
	 */
	public int TotalUser(){
		Connection conn = null;
		Statement  stmt = null;
		ResultSet  rs   = null;
		try	{
			conn = dbconn.getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery("SELECT TOTAL_USER from Domains where DomainID="+domainid);
			if(rs.next()){
				TotalUsr=rs.getInt(1);

			}
		} catch (Exception e) { System.out.println("Exception-->"+e);}
		finally {
			try	{
				stmt.close();
				conn.close();
			} catch (Exception e) {}
		} // end: finally
		return TotalUsr;
	}

	/**
	 * Loads the domain's 'auto' user into the fields. If no such row exists, it fills them from
	 * the domain defaults through selectDefault.
	 */
	public void selectUpdateDefault(){
		Connection conn = null;
		Statement  stmt = null;
		ResultSet  rs   = null;
		try	{
			conn = dbconn.getConnection();
			stmt = conn.createStatement();
			// Uses SELECT *, so each column is read by name. Renaming a column in USERS breaks the
			// matching getter call below.
			rs = stmt.executeQuery("SELECT * from USERS  where domainid="+domainid +" and email_username='auto'");
			// Only the first matching row is read. When there is no match, the else branch leaves
			// the name, status and flag fields unchanged and replaces only the texts that
			// selectDefault covers.
			if(rs.next()){
				setTxtfname(rs.getString("firstname"));
				setTxtlname(rs.getString("lastname"));
				setTxtusername(rs.getString("email_username"));
				setRadstatus(rs.getInt("status"));
				setRadauthority(rs.getInt("adminid"));
				setPassivestatus(rs.getInt("passivestatus"));
				setKeymails(rs.getInt("keymails"));
				setAllwd_exp_keymails(rs.getInt("allowexpiredkeymails"));
				setAllwd_lmt_keymails(rs.getInt("allowlimitedkeymails"));
				setTxtsubject(rs.getString("emailsubject"));
				setTxtbody(rs.getString("emailbody"));
				setTxtchallenge(rs.getString("challengewebpage"));
				setTxtapproval(rs.getString("approvalwebpage"));
				setTxtalready(rs.getString("alreadyinwebpage"));
				setTxtfailed(rs.getString("failedwebpage"));
				setTxtcomments(rs.getString("comments"));
				setTxtAlternateto(rs.getString("alternateto"));
				setTxtAlternateEmail(rs.getString("alternatefromemail"));
				// quaran_flag overwrites any AGEING value that selectDefault stored earlier in
				// this field.
				setQuarantinetime(rs.getString("quaran_flag"));
				setPassivestatus(rs.getInt("passivestatus"));
				setRadauto(rs.getInt("autoadd"));
				setHidsendalsochallenge(rs.getString("challenge_flag"));
				setPassiveflag(rs.getString("passiveflag"));
				setTxtAlternateto(rs.getString("alternateto"));
				setQuaranstatus(rs.getString("quarantined"));
				// Prints the loaded quarantined status to stdout each time a row is loaded.
				System.out.println("================================="+getQuaranstatus()+"=======================");
				setAllwd_dsb_keymails(rs.getInt("allowdisabledkeymails"));
			}else selectDefault();

		} catch (Exception e) { System.out.println("Exception-->"+e); }
		finally {
			try	{
				stmt.close();
				conn.close();
			} catch (Exception e) {}
		} // end: finally
	}
}
