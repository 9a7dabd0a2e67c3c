/*
 * A mutable bean that runs one whitelist operation against the ASL table per call. Callers fill
 * the public fields through the setters, then call registered(), which reads flag to choose an
 * action. The actions are a condition update, an approval update, both updates, an add, a delete,
 * or a copy of an ASL row into DOMAINSASL. Each call opens its own connection from DBConnection
 * and closes it in finally. The result is a readable status message, or the exception's text when
 * a step fails.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AddWhiteList {
	
	// Initializing DB Connection
	DBConnection dbconn = new DBConnection();
	public int aslid = 0;
	public int userid =  0;
	public int domainid =  0;	 
	public String mailerid = "";
	public String mailerdomain = "";
	public int conditionid = 0;
	public int approvalid = 0;
	public String cr_date = "";
	public String keymail = "";
	public String expirationdate = "";
	public String flag = "";
	
	public void setAslid(int aslid) {
		this.aslid = aslid;
	}
	public int getAslid() {
		return this.aslid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUserid() {
		return this.userid;
	}
	public void setDomainid(int domainid) {
		this.domainid = domainid;
	}
	public int getDomainid() {
		return this.domainid;
	}
	public void setMailerid(String mailerid) {
		this.mailerid = mailerid;
	}
	public String getMailerid() {
		return this.mailerid;
	}
	public void setMailerdomain(String mailerdomain) {
		this.mailerdomain = mailerdomain;
	}
	public String getMailerdomain() {
		return this.mailerdomain;
	}
	public void setConditionid(int conditionid) {
		this.conditionid = conditionid;
	}
	public int getConditionid() {
		return this.conditionid;
	}
	public void setApprovalid(int approvalid) {
		this.approvalid = approvalid;
	}
	public int getApprovalid() {
		return this.approvalid;
	}
	
	public void setCr_date(String cr_date) {
		this.cr_date = cr_date;
	}
	public String getCr_date() {
		return this.cr_date;
	}
	
	public void setKeymail(String keymail) {
		this.keymail = keymail;
	}
	public String getKeymail() {
		return this.keymail;
	}
	
	
	public void setExpirationdate(String expirationdate) {
		this.expirationdate = expirationdate;
	}
	public String getExpirationdate() {
		return this.expirationdate;
	}
	
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getFlag() {
		return this.flag;
	}
	
	/**
	 * Returns the status message. For UPDATEPOLICY and UPDATESCOPE it stays empty on success, and
	 * a flag matching no branch also returns empty. A null flag throws NullPointerException at
	 * equals, which the generic catch turns into the returned text.
	 */
	public String registered() {
		String validity = "";
		Statement Stat = null;
		Connection dbCon = null;
		PreparedStatement selectStat = null;
		ResultSet rs = null;
		ResultSet rsalrady = null;
		try {
			dbCon = dbconn.getConnection();
			Stat = dbCon.createStatement();
			if(flag.equals("UPDATEPOLICY")) {
				Stat.executeUpdate("UPDATE ASL SET CONDITIONID="+conditionid+" WHERE ASLID = "+aslid);
			} else if(flag.equals("UPDATESCOPE")) {
				Stat.executeUpdate("UPDATE ASL SET APPROVALID = "+approvalid+" WHERE ASLID = "+aslid);
			} else if(flag.equals("UPDATE")) {
				Stat.executeUpdate("UPDATE ASL SET CONDITIONID="+conditionid+", APPROVALID = "+approvalid+" WHERE ASLID = "+aslid);
				validity = "Update Operation Succeeded";
			} else if(flag.equals("ADD")) {			
				// Any existing row for this user with the same mailer id and domain stops the add
				// with an "already exists" message, and nothing is inserted.
				try (PreparedStatement existsStat = dbCon.prepareStatement("SELECT ASLID FROM ASL WHERE MAILERID=? AND MAILERDOMAIN=? AND USERID="+userid)) {
					existsStat.setString(1, mailerid);
					existsStat.setString(2, mailerdomain);
					rs = existsStat.executeQuery();
			
					if (rs.next()) {
						validity = mailerid + "@" + mailerdomain + " already exists";
					} else {						
						// Looks for a row of the same user and domain with approvalid 2 or 3 and
						// conditionid 1. If one exists, a new entry with conditionid 2 or 3 is
						// refused and others are still inserted. For example, with such a domain
						// row present, adding conditionid 3 returns "Can't add ...", while
						// conditionid 1 is inserted.
						selectStat=dbCon.prepareStatement("select mailerid from asl where mailerdomain=? and (approvalid = 2 or approvalid = 3) and conditionid = 1 AND USERID="+userid);
						selectStat.setString(1, mailerdomain);
						rsalrady = selectStat.executeQuery();
						if(rsalrady.next() ) {
							if((conditionid == 2)||(conditionid ==3)) {
								validity = "Can't add "+mailerid+"@"+mailerdomain+", This domain is Pre-approved";
							} else {
								// Mailer id and domain are stored lower-cased, and DATE_OF_ENTRY
								// comes from the database's now(); conditionid and approvalid are
								// taken from the fields.
								try (PreparedStatement insertStat = dbCon.prepareStatement("INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES("+userid+", ?, ?, now(), "+conditionid+", "+approvalid+")")) {
									insertStat.setString(1, mailerid.toLowerCase());
									insertStat.setString(2, mailerdomain.toLowerCase());
									insertStat.executeUpdate();
								}
								validity = mailerid + "@" + mailerdomain+" added to ASL";
							}
						} else {
							// Same insert as the branch above, reached when no pre-approved domain
							// row matches, so any conditionid is accepted here.
							try (PreparedStatement insertStat = dbCon.prepareStatement("INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES("+userid+", ?, ?, now(), "+conditionid+", "+approvalid+")")) {
								insertStat.setString(1, mailerid.toLowerCase());
								insertStat.setString(2, mailerdomain.toLowerCase());
								insertStat.executeUpdate();
							}
							validity = mailerid + "@" + mailerdomain+" added to ASL";
						}
					}
				}
			} else if(flag.equals("DELETE")) {
				Stat.executeUpdate("DELETE FROM ASL WHERE ASLID="+aslid);
				validity = "Delete Operation Succeeded";
			} else if(flag.equals("COPY")) {
				// COPY reads the ASL row with this aslid and writes its mailer, condition and
				// approval values into DOMAINSASL under the domainid field.
				String queryAslGetData = "SELECT MAILERID,MAILERDOMAIN,CONDITIONID,APPROVALID FROM ASL WHERE ASLID="+aslid;
				String mailerids = "";
				String mailerdomains = "";
				int conditionids = 0;
				int approvalids = 0;
				ResultSet rsgetAslData = Stat.executeQuery(queryAslGetData);
				// If no row has this aslid, the empty strings and zero ids stay as they are and go
				// into the lookup and insert below.
				if(rsgetAslData.next() ) {
					mailerids = rsgetAslData.getString(1);
					mailerdomains = rsgetAslData.getString(2);
					conditionids = rsgetAslData.getInt(3);
					approvalids = rsgetAslData.getInt(4);
				}
				try (PreparedStatement domainExistsStat = dbCon.prepareStatement("SELECT * FROM DOMAINSASL WHERE MAILERID=? AND MAILERDOMAIN=?")) {
					domainExistsStat.setString(1, mailerids);
					domainExistsStat.setString(2, mailerdomains);
					rs = domainExistsStat.executeQuery();
					// Inserts only when DOMAINSASL has no row with the same mailer id and domain
					// under any DOMAINID. Otherwise nothing is written, but the success message is
					// still returned.
					if (!rs.next() ) {
						try (PreparedStatement domainInsertStat = dbCon.prepareStatement("INSERT INTO DOMAINSASL (DOMAINID,MAILERID,MAILERDOMAIN,DATE_INSERSION,CONDITIONID,APPROVALID) VALUES ("+domainid+",?,?,now(),"+conditionids+","+approvalids+")")) {
							domainInsertStat.setString(1, mailerids);
							domainInsertStat.setString(2, mailerdomains);
							domainInsertStat.executeUpdate();
						}
					}
				}
				validity = "Successfully Copied to Domains ASL";
			}
		} catch (SQLException se) {
			// The exception text replaces the status message, so the caller receives it as the
			// result.
			System.out.println("SQLE Exception-->"+se);
			validity = se.toString();
		} catch (Exception e) {
			System.out.println("Exception-->"+e);
			validity = e.toString();
		} finally {    
			// Errors while closing are swallowed, so they never replace the message computed
			// above.
			try {        
				Stat.close();  
				// selectStat is only opened on the ADD path
				if (selectStat != null) {
					selectStat.close();
				}
				dbCon.close();   
			} catch(Exception e){   } 
		}
		return validity;
	}
}
