/*
 * Imports addresses from a text file with one per line, either as new user accounts of a domain or
 * as entries in one of three ASL tables, chosen by the public fields set before addAddress runs.
 * addAddress opens one connection and passes it to exists and update, which bind each value as a
 * string parameter, while the numeric fields are written straight into the SQL text. insertUser
 * builds a user row from those fields and from the domain's default settings. The entry date is
 * fixed when the object is created, so every row added by one instance shares it.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImportFile {

	DBConnection dbconn 	= new DBConnection();
	/**
	 * These numeric fields are concatenated into the SQL text by addAddress and insertUser, so
	 * they must be set before the import runs.
	 */
	public int userid=0;
	public int domainid=0;
	public int approvalid=0;
	public int redstatus=0;
	public int conditionid=0;
	public int passivestatus=0;
	public int allwd_exp_keymails =0;
	public int allwd_lmt_keymails =0;
	public int allwd_dsb_keymails =0;
	public int keymails =0;
	public int radauthority=0;
	public int radauto=0;
	public int radstatus=0;
	String mailerid="";
	String mailerdomain="";
	/**
	 * import_user equal to "N" in any case selects the ASL import. Any other value, including the
	 * empty default, imports users. import_type then picks the ASL table: U, D or S.
	 */
	public String import_type="";
	public String import_user="";
	public String user_status="";
	public String passiveflag="";
	public String txtAlternateto="";
	public String hidquarantined = "";
	public void setAllwd_dsb_keymails(int allwd_dsb_keymails) {
		this.allwd_dsb_keymails = allwd_dsb_keymails;
	}
	public int getAllwd_dsb_keymails() {
		return allwd_dsb_keymails;
	}
	public void setAllwd_lmt_keymails(int allwd_lmt_keymails) {
		this.allwd_lmt_keymails = allwd_lmt_keymails;
	}
	public int getAllwd_lmt_keymails() {
		return allwd_lmt_keymails;
	}
	public void setAllwd_exp_keymails(int allwd_exp_keymails) {
		this.allwd_exp_keymails = allwd_exp_keymails;
	}
	public int getAllwd_exp_keymails() {
		return allwd_exp_keymails;
	}
		public void setKeymails(int keymails) {
		this.keymails = keymails;
	}
	public int getKeymails() {
		return keymails;
	}	
	/**
	 * The quarantine flag is held in hidquarantined, which insertUser writes to the quarantined
	 * column.
	 */
	public void setQuaranstatus(String hidquarantined) {
		this.hidquarantined = hidquarantined;
	}
	public String getQuaranstatus() {
		return hidquarantined;
	}
	public void setTxtAlternateto(String txtAlternateto) {
		this.txtAlternateto = txtAlternateto;
	}
	public String getTxtAlternateto() {
		return txtAlternateto;
	}
	public void setPassiveflag(String passiveflag) {
		this.passiveflag = passiveflag;
	}
	public String getPassiveflag() {
		return passiveflag;
	}
	public String hidsendalsochallenge="";
	public void setPassivestatus(int passivestatus) {
		this.passivestatus = passivestatus;
	}
	public int getPassivestatus() {
		return passivestatus;
	}
	public void setHidsendalsochallenge(String hidsendalsochallenge) {
		this.hidsendalsochallenge = hidsendalsochallenge;
	}
	public String getHidsendalsochallenge() {
		return hidsendalsochallenge;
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
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUserid() {
		return userid;
	}
	public void setDomainid(int domainid) {
		this.domainid = domainid;
	}
	public int getDomainid() {
		return domainid;
	}
	public void setApprovalid(int approvalid) {
		this.approvalid = approvalid;
	}
	public int getApprovalid() {
		return approvalid;
	}
	public void setConditionid(int conditionid) {
		this.conditionid = conditionid;
	}
	public int getConditionid() {
		return conditionid;
	}
	public void setImport_type(String import_type) {
		this.import_type = import_type;
	}
	public String getImport_type() {
		return import_type;
	}
	public void setImport_user(String import_user) {
		this.import_user = import_user;
	}
	public String getImport_user() {
		return import_user;
	}
	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}
	public String getUser_status() {
		return user_status;
	}
	Date entrydate  = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	/**
	 * Formatted once during construction from entrydate, which must be initialised above this
	 * line; every insert reuses this timestamp.
	 */
	String dateofentry=sdf.format(entrydate);
	
	Replace rep=new Replace();
	public String addAddress(String filelocation)
	{
		DataInputStream in=null;
		File f=null;
		// Remains the result if an exception ends the import before the summary is set, for
		// example when the domain has no row.
		String flag="Unable to Add";
		int added=0;
		ResultSet rs1=null;
		ResultSet rs2=null;
		Statement st=null;
		Statement st1=null;
		Statement st2=null;
		Connection con=null;
		boolean known=false;
		try
		{
			con 	= dbconn.getConnection();
			st		 = con.createStatement();
			st1		 = con.createStatement();
			// Scrollable, so that rs1.last() below can be called on the user counts.
			st2	  = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			f=new File(filelocation);
			// File.length is 0 both for an absent file and for an empty one, so either case gives
			// this message and no lines are read.
			if(f.length()==0){
				flag="File doesn't Exists.";				
			}
			else
			{
			in=new DataInputStream(new FileInputStream(f));
			String line=null;
			
	if(!import_user.equalsIgnoreCase("N"))
{			
			while ((line = in.readLine()) != null) {
					// the line is compared and stored in lower case
					line = line.toLowerCase();
					if(line.indexOf(',')!=-1 || line.indexOf('#')!=-1 || line.indexOf('?')!=-1 || line.indexOf('=')!=-1)
										continue;
					
					if(line.indexOf('@')!=-1)
					{
					mailerid=line.substring(0, line.indexOf('@'));
					mailerdomain=line.substring(line.indexOf('@')+1, line.length());
					
					known = exists(con, "SELECT email_username FROM users WHERE email_username=? AND domainid='"+domainid+"'", mailerid);
					}
					else{
					known = exists(con, "SELECT email_username FROM users WHERE email_username=? AND domainid='"+domainid+"'", line);
					}
				// Existing users are left untouched, and only new names go on to the domain
				// checks.
				if (known)
					continue;
					
					
			
		
			// The domain row is read again for each new name. If domainid has no row, getString
			// below throws and the import ends with the starting message.
			rs2=st1.executeQuery("select * from domains where domainid ="+domainid);
			rs2.next();
			
			
		
		
				if (line.indexOf('@')!=-1){					
					
					
										// An address is added only when its domain part equals the
										// domain's name, ignoring case. Addresses for other
										// domains are skipped without being counted.
										if(mailerdomain.equalsIgnoreCase(rs2.getString("domainname"))){
								rs1 = st2.executeQuery("select count(*) from users where domainid ="+domainid);
								rs1.last();
								// A total_user of 0 means no limit. Otherwise, with a limit of 50
								// and 50 users already present, the loop stops before inserting.
								if(rs2.getInt("total_user") != 0 && rs1.getInt(1) >= rs2.getInt("total_user") ) {
									System.out.println("No more users are allowed.");
									flag = "No more users are allowed.";
									break;
								}												
											insertUser(con, mailerid, rs2);
											added++;
										}
					      			}else{
						System.out.println("domain id "+domainid);	
						rs1 = st2.executeQuery("select count(*) from users where domainid ="+domainid);
						rs1.last();

									if(rs2.getInt("total_user") != 0 && rs1.getInt(1) >= rs2.getInt("total_user") ) {
										System.out.println("No more users are allowed.");
										flag = "No more users are allowed.";
										break;
									}

								// A bare name is inserted as given, after the same limit check
								// that an address gets.
								insertUser(con, line, rs2);
								added++;
        				}
		}
		
	}
	else{
				while ((line = in.readLine()) != null) {
					// the line is compared and stored in lower case
					line=line.toLowerCase();
					if(line.indexOf('@')==-1||line.indexOf('@')==0||line.indexOf('@')==line.length()-1||line.indexOf(',')!=-1 || line.indexOf('#')!=-1 || line.indexOf('?')!=-1 || line.indexOf('=')!=-1)
										continue;
					// added is raised before the duplicate check and before import_type is tested,
					// so a well-formed line that inserts nothing still counts toward the success
					// message.
					added++;
					mailerid=line.substring(0, line.indexOf('@'));
					mailerdomain=line.substring(line.indexOf('@')+1, line.length());
					if(import_type.equalsIgnoreCase("U")) {
						// For U the entry belongs to userid, for D to domainid, and for S to no
						// owner. Each is skipped if the same mailer, mailer domain and conditionid
						// are already stored at that level.
						if (exists(con, "SELECT ASLID FROM ASL WHERE MAILERID=? AND MAILERDOMAIN=? AND CONDITIONID="+conditionid+" AND USERID="+userid+"", mailerid, mailerdomain))
						continue;
						update(con, "INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES("+userid+", ?, ?, ?,"+conditionid+","+approvalid+")", mailerid, mailerdomain, dateofentry);
					}
					else if(import_type.equalsIgnoreCase("D")) {
						if (exists(con, "SELECT DOMAINASLID FROM DOMAINSASL WHERE MAILERID=? AND MAILERDOMAIN=? AND CONDITIONID="+conditionid+" AND DOMAINID="+domainid+"", mailerid, mailerdomain))
						continue;
						update(con, "INSERT INTO DOMAINSASL(DOMAINID,MAILERID,MAILERDOMAIN,DATE_INSERSION,CONDITIONID,APPROVALID) VALUES("+domainid+", ?, ?, ?,"+conditionid+","+approvalid+")", mailerid, mailerdomain, dateofentry);
					}
					else if(import_type.equalsIgnoreCase("S")) {
						if (!exists(con, "SELECT ADMINASLID FROM ADMINASL WHERE MAILERID=? AND MAILERDOMAIN=? AND CONDITIONID="+conditionid+"", mailerid, mailerdomain))
							update(con, "INSERT INTO ADMINASL(MAILERID,MAILERDOMAIN,DATE_INSERSION,CONDITIONID,APPROVALID) VALUES(?, ?, ?,"+conditionid+", "+approvalid+")", mailerid, mailerdomain, dateofentry);
					}
				}
			}		
			// This summary replaces any earlier message, including the one set when the user limit
			// stopped the loop.
			if(added>0)
				flag=" Addresses are successfully added to ASL";
			else
				flag=" No Addresses added to ASL";	
				}
		}
		catch(Exception e)
		{
			System.out.println(" Error--> "+e);
		}
		finally
		{
		try
		{
				// The statements are closed before the connection, and in.close() comes last. Any
				// failure there, such as in still being null after the empty-file case, is
				// swallowed.
				if(st!=null) st.close();
				if(st1!=null) st1.close();
				if(st2!=null) st2.close();
				if(con!=null) con.close();
				in.close();
		}
		catch(Exception  e)
		{}
		}
		return flag;
	}

	/**
	 * Binds each value in order to the ? placeholders as a string and returns true if the query
	 * yields at least one row. Closing the statement also closes that result set.
	 */
	private boolean exists(Connection con, String query, String... values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(query);
		try
		{
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ResultSet found = ps.executeQuery();
			return found.next();
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * Uses the same binding as exists, for INSERT statements; the affected row count is not
	 * checked.
	 */
	private void update(Connection con, String query, String... values) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(query);
		try
		{
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			ps.executeUpdate();
		}
		finally
		{
			ps.close();
		}
	}

	/**
	 * Writes one user with name as the first name, last name and email user name, and copies the
	 * default subject, body and four web pages from the current row of domain, which must already
	 * be positioned on a row. The last four placeholders take txtAlternateto,
	 * hidsendalsochallenge, passiveflag and hidquarantined, in that order.
	 */
	private void insertUser(Connection con, String name, ResultSet domain) throws SQLException
	{
		update(con, "INSERT INTO USERS (firstname,lastname,Email_UserName,DomainID,Status," +
				"AdminID,AutoAdd,AllowExpiredkeymails,AllowLimitedkeymails,AllowDisabledkeymails,EmailSubject,EmailBody," +
				"challengeWebPage,approvalWebPage,alreadyInWebPage,FailedWebPage," +
				"Comments,alternate_email,passivestatus,keymails, ALTERNATEFROMEMAIL,ALTERNATETO,challenge_flag,passiveflag,quarantined) VALUES (?,?,?,"+domainid+","+radstatus+","+radauthority+",'"+radauto+"',"+allwd_exp_keymails+","+allwd_lmt_keymails+","+allwd_dsb_keymails+",?,?,?,?,?,?,'','',"+passivestatus+","+keymails+",'',?,?,?,?)",
				name, name, name,
				domain.getString("defaultemail_subject"), domain.getString("defaultemail_body"),
				domain.getString("defaultchallengewebpage"), domain.getString("defaultapprovalwebpage"),
				domain.getString("defaultalreadyinwebpage"), domain.getString("defaultfailedwebpage"),
				txtAlternateto, hidsendalsochallenge, passiveflag, hidquarantined);
	}
}
