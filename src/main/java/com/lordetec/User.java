/*
 * Maps a mail user's account form onto the USERS, DOMAINS, TEMP_USER and AdminDefaults tables over
 * JDBC. Callers fill the public fields through the setters, choose a mode with flag, and then call
 * maxusercheck, registered or validateCustomer, reading the outcome from the returned message and
 * isRegistered(). maxusercheck enforces the domain's user cap and then hands off to registered(),
 * which either updates an existing row or runs the signup path. The signup path finds the domain,
 * checks the mailbox login against the domain's mail host, rejects duplicates, optionally checks a
 * temporary id, and inserts the row. The connection, statement, query, result and status fields
 * are instance state shared by these methods, so one object should serve one request at a time.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class User {
    /**
     * Helpers used by the query methods: DBConnection supplies each JDBC connection and Email
     * performs the mailbox login check in registered().
     */
    DBConnection dbconn = new DBConnection();
    Replace rep = new Replace();
    Email email = new Email();
    TimeTools timetool = new TimeTools();
    /**
     * Result flag read through isRegistered(). registered() sets it true just before an insert,
     * and validateCustomer sets it true when a row is found. Failures reset it to false, except in
     * validateCustomer, whose catch blocks leave it unchanged.
     */
    private boolean registered = false;
    /**
     * Filled by setTxtemail with the text after '@'. It is the key that maxusercheck and
     * registered() use to look up the DOMAINS row.
     */
    public String domain = "";
    /**
     * Loaded from DOMAINS.USER_REG in registered(). When it equals "tempid", signup also requires
     * a matching unused TEMP_USER row.
     */
    public String user_reg = "";
    /**
     * Host taken from DOMAINS.ANTIVIRUS_IP with any ":port" suffix removed, and passed to the
     * mailbox login check.
     */
    private String pop3_ip =  "";
    /**
     * DOMAINS.FULL_ADDR setting: "1" logs in with the local part, "0" with the full address, and
     * any other value leaves the login empty.
     */
    private String full_addr = "";
    public String txtfname = "";
    public String txtlname = "";
    public String txtemail = "";
    public String txtpwd = "";
    public int domainid = 0;
    public int status = 0;
    public int passivestatus=0;
    public int keymails=0;
    public int adminid = 0;
    public int approve = 0;
    public int allwd_exp_keymails = 0;
    public int allwd_lmt_keymails = 0;
    public int allwd_dsb_keymails = 0;
    public String txtsubject = "";
    public String txtmaxu = "";
    public String txtbody = "";
    public String txtchallenge = "";
    public String txtapproval = "";
    public String txtalready = "";
    public String txtfailed = "";
    public String txtcomments = "";
    public String txtCarbonCopy = "";
    public String txtAlternateEmail = "";
    public String tempid = "";
    public String temppassword = "";
    public String tempflag = "";
    public String txtAlternateto = "";
    public String cmbdate = "";
    public String hidsendalsochallenge = "";
    public String cmbRevdns = "";
    public String hidquarantined = "";
    public String domain_quarantine_time = "";
    public String domain_passive_text = "";
    public String passiveflag = "";
    /**
     * Set by maxusercheck: maxuser is the current count of users in the domain and total is the
     * domain's total_user cap.
     */
    int maxuser = 0;
    int total = 0;
    /**
     * Message returned by maxusercheck and registered(). It is never reset at the start of a call,
     * so a signup that inserts without assigning it returns the previous value. On a fresh object
     * that value is "0".
     */
    String retVal = "0";
    /**
     * JDBC handles shared between maxusercheck and registered(). registered() reassigns conn and
     * smt, so after maxusercheck calls it, maxusercheck's finally block closes the handles that
     * registered() left in these fields.
     */
    Connection conn = null;
    Statement smt = null;
    ResultSet rs = null;
    String qry = null;
    /**
     * "UPDATE" sends registered() and validateCustomer down their edit branches. Any other value,
     * including the empty default, selects signup or the admin defaults.
     */
    public String flag = "";
    
	public void setPassiveflag(String passiveflag){
		this.passiveflag=passiveflag;
	}	
	public String getPassiveflag(){
		return passiveflag;
	}
	
	public void setPassiveText(String domain_passive_text){
		this.domain_passive_text=domain_passive_text;
	}	
	public String getPassiveText(){
		return domain_passive_text;
	}
	
    public void setQuarantinetime(String domain_quarantine_time){
        this.domain_quarantine_time=domain_quarantine_time;
    }
    
    public String getQuarantinetime(){
        return domain_quarantine_time;
    }
    
	public void setHidsendalsochallenge(String hidsendalsochallenge){
		this.hidsendalsochallenge=hidsendalsochallenge;
	}	
	public String getHidsendalsochallenge(){
		return hidsendalsochallenge;
	}
    
    public void setQuaranstatus(String hidquarantined){
        this.hidquarantined=hidquarantined;
    }	
    public String getQuaranstatus(){
        return hidquarantined;
    }
    
	public void setCmbdate(String cmbdate){
		this.cmbdate=cmbdate;
	}	
	public String getCmbdate(){
		return cmbdate;
	}
	
    public void setTxtfname(String txtfname){
        this.txtfname=txtfname;
    }

    public String getTxtfname(){
        return txtfname;
    }

    public void setTxtlname(String txtlname){
        this.txtlname=txtlname;
    }

    public String getTxtlname(){
        return txtlname;
    }

    public void setTxtemail(String txtemail){
        this.txtemail = txtemail;
        try{
          domain = txtemail.substring(txtemail.indexOf('@')+1);
        }catch(Exception e){}
    }

    public String getTxtemail(){
        return txtemail;
    }

    public void setTxtpwd(String txtpwd){
        this.txtpwd = txtpwd;
    }

    public String getTxtpwd(){
        return txtpwd;
    }

    public void setDomainid(int domainid){
        this.domainid = domainid ;
    }

    public int getDomainid(){
        return domainid;
    }

    public void setStatus(int status){
        this.status = status ;
    }

    public int getStatus(){
        return status;
    }

	public void setPassivestatus(int passivestatus){
		this.passivestatus = passivestatus ;
	}
	
	public int getPassivestatus(){
		return passivestatus;
	}
	
	public void setKeymails(int keymails){
		this.keymails = keymails ;
	}
	
	public int getKeymails(){
		return keymails;
	}
	
    public void setAdminid(int adminid){
        this.adminid = adminid ;
    }

    public int getAdminid(){
        return adminid;
    }
    public void setApprove(int approve){
        this.approve = approve ;
    }

    public int getApprove(){
        return approve;
    }

    public void setAllwd_exp_keymails(int allwd_exp_keymails){
        this.allwd_exp_keymails = allwd_exp_keymails ;
    }

    public int getAllwd_exp_keymails(){
        return allwd_exp_keymails;
    }

    public void setAllwd_lmt_keymails(int allwd_lmt_keymails){
        this.allwd_lmt_keymails = allwd_lmt_keymails ;
    }

    public int getAllwd_lmt_keymails(){
        return allwd_lmt_keymails;
    }

    public void setAllwd_dsb_keymails(int allwd_dsb_keymails){
        this.allwd_dsb_keymails = allwd_dsb_keymails ;
    }

    public int getAllwd_dsb_keymails(){
        return allwd_dsb_keymails;
    }

    public void setTxtsubject(String txtsubject){
        this.txtsubject = txtsubject;
    }

    public String getTxtsubject(){
        return txtsubject;
    }

    public void setTxtmaxu(String txtmaxu){
        this.txtmaxu = txtmaxu;
    }

    public String getTxtmaxu(){
        return txtmaxu;
    }

    public void setTxtbody(String txtbody){
        this.txtbody = txtbody;
    }

    public String getTxtbody(){
        return txtbody;
    }

    public void setTxtchallenge(String txtchallenge){
        this.txtchallenge = txtchallenge;
    }

    public String getTxtchallenge(){
        return txtchallenge;
    }

    public void setTxtapproval(String txtapproval){
        this.txtapproval = txtapproval;
    }

    public String getTxtapproval(){
        return txtapproval;
    }

    public void setTxtalready(String txtalready){
        this.txtalready = txtalready;
    }

    public String getTxtalready(){
        return txtalready;
    }

    public void setTxtfailed(String txtfailed){
        this.txtfailed = txtfailed;
    }

    public String getTxtfailed(){
        return txtfailed;
    }

    public void setTxtcomments(String txtcomments){
        this.txtcomments = txtcomments;
    }

    public String getTxtcomments(){
        return txtcomments;
    }

    public void setTxtCarbonCopy(String txtCarbonCopy){
        this.txtCarbonCopy = txtCarbonCopy;
    }

    public String getTxtCarbonCopy(){
        return txtCarbonCopy;
    }

    public void setTxtAlternateEmail(String txtAlternateEmail){
        this.txtAlternateEmail = txtAlternateEmail;
    }

    public String getTxtAlternateEmail(){
        return txtAlternateEmail;
    }

    public void setFlag(String flag){
        this.flag = flag;}

    public String getFlag(){
        return flag;
    }
    public void setTempid(String tempid){
        this.tempid = tempid;
    }

    public String getTempid(){
        return tempid;
    }

    public void setTemppassword(String temppassword){
        this.temppassword = temppassword;
    }

    public String getTemppassword(){
        return temppassword;
    }

    public void setTempflag(String tempflag){
        this.tempflag = tempflag;
    }

    public String getTempflag(){
        return tempflag;
    }

    public void setTxtAlternateto(String txtAlternateto){
        this.txtAlternateto = txtAlternateto;
    }

    public String getTxtAlternateto(){
        return txtAlternateto;
    }

	public void setCmbRevdns(String cmbRevdns){
		this.cmbRevdns = cmbRevdns;
	}

	public String getCmbRevdns(){
		return cmbRevdns;
	}


    /**
     * Checks the domain's user cap and, if there is room, registers through registered(),
     * returning that method's message. Otherwise it returns the limit message, or "" on any
     * exception.
     */
    public String maxusercheck(){
        try{
            conn = dbconn.getConnection();
            smt = conn.createStatement();
            // Resolves domain to its id. If no DOMAINS row matches, domainid keeps its current
            // value, which is 0 on a fresh object, and the later counts run against that id.
            qry = "SELECT DOMAINID FROM DOMAINS "
                    + "WHERE DOMAINNAME=? ";
            PreparedStatement ps = conn.prepareStatement(qry);
            ps.setString(1, domain);
            rs = ps.executeQuery();
            if (rs.next())
                domainid = rs.getInt(1);
            ps.close();
            // Counts the users already stored for the domain. This query and the next are built by
            // concatenating the integer id.
            qry = "select count(*) as maxuser from users where DOMAINID="+domainid+"";
            rs = smt.executeQuery(qry);
            if(rs.next()){
                maxuser = rs.getInt(1);
            }

            qry = "select total_user from domains where DOMAINID="+domainid+"";
            rs = smt.executeQuery(qry);
            if(rs.next()){
                total = rs.getInt(1);
            }

            // A total_user of 0 means the domain has no cap, so registration goes straight ahead.
            if((total != 0) )
            {
                // The new user must still fit. With total 10 and maxuser 10, 11 > 10 is rejected;
                // with maxuser 9, 10 > 10 is false and registration proceeds.
                if(((maxuser+1) > total) )
                {
                    retVal = "Max Allowed user limit exceed in this domain";
                    registered = false;
                }
                else
                {

                    retVal = registered();
                }
            }
            else
            {

                retVal = registered();
            }

        } catch (SQLException e){
            System.out.println("SQLE Exception-->"+e);
            registered = false;
            retVal = "";
        } catch (Exception e) {
            System.out.println("Exception-->"+e);
            registered = false;
            retVal = "";
        }
        finally {
            try{
                smt.close();
                conn.close();
            }
            catch(Exception e){
            }
        }
        return retVal;
    }

    /**
     * Writes the user. In "UPDATE" mode it overwrites the row matching the local part of txtemail
     * and domainid. Otherwise it runs the signup checks in order (domain, mailbox login,
     * duplicate, temporary id) and inserts. Each failed check stores its message in retVal and
     * skips the later steps.
     */
    public String registered() {
        try{
            conn = dbconn.getConnection();
            smt = conn.createStatement();
            if (flag.equals("UPDATE")) {
                qry="UPDATE USERS SET FirstName = ?, "
                        + "LastName = ?, "
                        + "Status = ?, "
                        + "AdminID = ?, "
                        + "AutoAdd = ?, "
                        + "allowexpiredkeymails = ?, "
                        + "allowlimitedkeymails = ?, "
                        + "allowdisabledkeymails = ?, "
                        + "EmailSubject = ?, "
                        + "EmailBody = ?, "
                        + "challengeWebPage = ?, "
                        + "approvalWebPage = ?, "
                        + "alreadyInWebPage = ?, "
                        + "FailedWebPage = ?, "
                        + "Comments = ?, "
						+ "Alternate_email = ?, "
						+ "passivestatus = ?, "
						+ "keymails = ?, "
                        + "alternatefromemail = ?, "
                        + "alternateto=?, "
                        + "challenge_flag =?,"
                        + "quarantined=?,"
                        + "passiveflag=? "
                        + "WHERE EMAIL_USERNAME = ? "
                        + "AND DOMAINID=?";
                // The binding order must match the SET list exactly: AutoAdd takes approve as
                // text, and the WHERE clause takes the part of txtemail before '@' plus domainid.
                // If txtemail has no '@', substring(0, -1) throws and the catch returns "".
                PreparedStatement ps = conn.prepareStatement(qry);
                ps.setString(1, txtfname);
                ps.setString(2, txtlname);
                ps.setInt(3, status);
                ps.setInt(4, adminid);
                ps.setString(5, String.valueOf(approve));
                ps.setInt(6, allwd_exp_keymails);
                ps.setInt(7, allwd_lmt_keymails);
                ps.setInt(8, allwd_dsb_keymails);
                ps.setString(9, txtsubject);
                ps.setString(10, txtbody);
                ps.setString(11, txtchallenge);
                ps.setString(12, txtapproval);
                ps.setString(13, txtalready);
                ps.setString(14, txtfailed);
                ps.setString(15, txtcomments);
                ps.setString(16, txtCarbonCopy);
                ps.setInt(17, passivestatus);
                ps.setInt(18, keymails);
                ps.setString(19, txtAlternateEmail);
                ps.setString(20, txtAlternateto);
                ps.setString(21, hidsendalsochallenge);
                ps.setString(22, hidquarantined);
                ps.setString(23, passiveflag);
                ps.setString(24, txtemail.substring(0, txtemail.indexOf('@')));
                ps.setInt(25, domainid);
                ps.executeUpdate();
                ps.close();
                // The update branch reports "Updated" even when no row matched, and it does not
                // touch the registered flag.
                retVal = "Updated";
            }
            else{
            	// Signup branch. foundDomain records whether the domain's DOMAINS row exists;
            	// later steps run only when it is 1.
            	int foundDomain = 0;
            	qry = "SELECT DOMAINID, ANTIVIRUS_IP,FULL_ADDR,USER_REG FROM DOMAINS "
            			+ "WHERE DOMAINNAME=? ";
            	PreparedStatement ps = conn.prepareStatement(qry);
            	ps.setString(1, domain);
            	rs = ps.executeQuery();
                if (rs.next()) {
                	foundDomain = 1;
                    domainid = rs.getInt(1);
                    pop3_ip = rs.getString(2);
                    // Strips a port from the stored host. For example, "mail.example.com:110"
                    // becomes "mail.example.com".
                    if(pop3_ip.indexOf(":") != -1) {
                    	
                    	pop3_ip = pop3_ip.substring(0,pop3_ip.indexOf(":"));
                    	
                    }
                    
                    full_addr = rs.getString(3);
                    user_reg = rs.getString(4);
                } else {
                	foundDomain = 0;
                	// With no domain row, pass stays false and exist stays true, so the flow drops
                	// to the final else and sets registered to false.
                	retVal = "Domain " + domain + " not exist";
                }
            	
                if(rs !=null)
                    rs = null;
                ps.close();

                // check the mailbox login and password against the domain's mail server
                boolean pass = false;
                if(foundDomain == 1)
                {
                	String login = "";
                	if(full_addr.equals("1"))
                		login = txtemail.substring(0, txtemail.indexOf('@'));
                	else if(full_addr.equals("0"))
                		login = txtemail;
                	// Asks Email.isEmailExists with the login, password and host. Only a true
                	// result lets signup continue to the duplicate check.
                	if(email.isEmailExists(login, txtpwd, pop3_ip))
                		pass = true;
                	else
                	{
                		retVal = txtemail + " mailid or password incorrect";
                		pass = false;
                	}
                }

                // exist starts true, so when the domain or login check fails, the insert below is
                // skipped.
                boolean exist = true;
                if(pass == true)
                {
                	// Looks for an existing user with this local part in the domain. A match ends
                	// signup with the "already registered" message.
                	qry = "SELECT USERID FROM USERS "
                			+ "WHERE EMAIL_USERNAME=? "
                			+ "AND DOMAINID=?";
                	ps = conn.prepareStatement(qry);
                	ps.setString(1, txtemail.substring(0, txtemail.indexOf('@')));
                	ps.setInt(2, domainid);
                	rs = ps.executeQuery();
                	if (rs.next()) {
                		exist = true;
                		retVal = txtemail + " already registered";
                	} else {
                		exist = false;
                	}
                	ps.close();
                }

                if (!exist) {
                	// Domains set to "tempid" need a temporary id before inserting; all others
                	// insert directly in the else branch.
                	if(user_reg.equals("tempid")){
                		// A "hide" tempflag is only switched to "show" and "" is returned without
                		// inserting. The caller must submit again with tempid and temppassword
                		// filled in.
                		if (tempflag.equals("hide")){			    					
                			setTempflag("show");
                			retVal = "";
                		}
                		else{
                			boolean flag = false;
                			String temppwd = "";
                			Date signupdt = null;
                			Date comptoday = new Date();
                			int validation = 0;
                			Date expirydt = new Date();
                			// Only TEMP_USER rows whose STATUS is not 'true' are matched, so each
                			// temporary id can complete one signup.
                			qry = "SELECT TEMP_ID, TEMP_PWD, SIGNUP_ALLOWED, VALIDATION FROM TEMP_USER "
                					+ "WHERE TEMP_ID = ?"
                					+ " AND  STATUS != 'true' and domainid=?";
                			ps = conn.prepareStatement(qry);
                			ps.setString(1, tempid);
                			ps.setInt(2, domainid);
                			rs = ps.executeQuery();
                			if (rs.next()) {
                				temppwd = rs.getString(2);
                				signupdt = rs.getDate(3);
                				validation = rs.getInt(4);
                				// The expiry date is computed by TimeTools.addMonthsToDate from
                				// the current time and the row's VALIDATION value. It is stored
                				// later when the temporary id is consumed.
                				expirydt = TimeTools.addMonthsToDate(expirydt,validation);
                				// The password is checked before the date. The signup is refused
                				// when SIGNUP_ALLOWED is earlier than now. A null SIGNUP_ALLOWED
                				// throws here and the catch returns "".
                				if(!temppwd.equals(temppassword)){
                					retVal = "Incorrect Temporary Password";

                				}
                				else if(signupdt.compareTo(comptoday) < 0){
                					retVal = "Your SignUp Date is expired";
                				}
                				else{
                					flag = true;
                				}
                			}
                			else {
                				retVal = "Temporary Id does not Exist";
                			}
                			ps.close();
                			// This local flag, which hides the field of the same name, is true
                			// only when the id exists, the password matches and the date has not
                			// passed.
                			if(flag){
                				String subj = "";
                				String body = "";
                				String chall = "";
                				String approval = "";
                				String already = "";
                				String fail = "";
                				String comm = "";
                				// Copies the domain's default subject, body, web pages and
                				// comments into the new user. If no row is found, these stay empty
                				// strings.
                				qry = "SELECT DEFAULTEMAIL_SUBJECT, DEFAULTEMAIL_BODY, DEFAULTCHALLENGEWEBPAGE, "
                						+ "DEFAULTAPPROVALWEBPAGE, DEFAULTALREADYINWEBPAGE, DEFAULTFAILEDWEBPAGE, COMMENTS "
                						+ "FROM DOMAINS "
                						+ "WHERE DOMAINID = "+domainid+"";
                				rs = smt.executeQuery(qry);
                				if (rs.next()) {
                					subj = rs.getString(1);
                					body = rs.getString(2);
                					chall = rs.getString(3);
                					approval = rs.getString(4);
                					already = rs.getString(5);
                					fail = rs.getString(6);
                					comm = rs.getString(7);
                				}
                				String uname = txtemail.substring(0, txtemail.indexOf('@')).toLowerCase();
                				// STATUS 1, ADMINID 3 and AUTOADD '0' are fixed in the SQL, which
                				// leaves 19 placeholders, bound in column order.
                				qry="INSERT INTO USERS ( FIRSTNAME, LASTNAME, EMAIL_USERNAME, "
                						+ "DOMAINID, STATUS, ADMINID, AUTOADD, ALLOWEXPIREDKEYMAILS, "
                						+ "ALLOWLIMITEDKEYMAILS, ALLOWDISABLEDKEYMAILS, EMAILSUBJECT, "
                						+ "EMAILBODY, CHALLENGEWEBPAGE, APPROVALWEBPAGE, ALREADYINWEBPAGE, "
                						+ "FAILEDWEBPAGE, COMMENTS, ALTERNATE_EMAIL, PASSIVESTATUS, KEYMAILS, "
                						+ "ALTERNATEFROMEMAIL,ALTERNATETO) VALUES"
                						+ "(?, ?, "
                						+ "?, ?, 1, 3,'0', "
                						+ "? , ?, ?, "
                						+ "?, ?, ?, "
                						+ "?, ?, ?, "
                						+ "?, ?, ?, ?,"
                						+ "?,?)";
                				// Set before the insert, so a failing insert is turned back to
                				// false by the catch.
                				registered = true;
                				ps = conn.prepareStatement(qry);
                				ps.setString(1, uname);
                				ps.setString(2, uname);
                				ps.setString(3, uname);
                				ps.setInt(4, domainid);
                				ps.setInt(5, allwd_exp_keymails);
                				ps.setInt(6, allwd_lmt_keymails);
                				ps.setInt(7, allwd_dsb_keymails);
                				ps.setString(8, subj);
                				ps.setString(9, body);
                				ps.setString(10, chall);
                				ps.setString(11, approval);
                				ps.setString(12, already);
                				ps.setString(13, fail);
                				ps.setString(14, comm);
                				ps.setString(15, txtCarbonCopy);
                				ps.setInt(16, passivestatus);
                				ps.setInt(17, keymails);
                				ps.setString(18, txtAlternateEmail);
                				ps.setString(19, txtAlternateto);
                				ps.executeUpdate();
                				ps.close();
                				// Marks the temporary id as used. It records the full address as
                				// signup_id and stores the expiry as the text form of the Date.
                				qry="update temp_user set status = 'true', signup_dt=now(), "
                						+ "signup_id = ?, "
                						+ "expiry_dt=? where TEMP_ID = "
                						+ "?";
                				ps = conn.prepareStatement(qry);
                				ps.setString(1, txtemail);
                				ps.setString(2, String.valueOf(expirydt));
                				ps.setString(3, tempid);
                				ps.executeUpdate();
                				ps.close();
                			}
                		}
                	}
                	else{
                		// Signup without a temporary id: the same default lookup and insert, with
                		// the same fixed column values.
                		String subj = "";
                		String body = "";
                		String chall = "";
                		String approval = "";
                		String already = "";
                		String fail = "";
                		String comm = "";
                		qry = "SELECT DEFAULTEMAIL_SUBJECT, DEFAULTEMAIL_BODY, DEFAULTCHALLENGEWEBPAGE, DEFAULTAPPROVALWEBPAGE, DEFAULTALREADYINWEBPAGE, DEFAULTFAILEDWEBPAGE, COMMENTS FROM DOMAINS WHERE DOMAINID = "+domainid+"";
                		rs = smt.executeQuery(qry);
                		if (rs.next()) {
                			subj = rs.getString(1);
                			body = rs.getString(2);
                			chall = rs.getString(3);
                			approval = rs.getString(4);
                			already = rs.getString(5);
             			    fail = rs.getString(6);
                			comm = rs.getString(7);
                		}
                		String uname = txtemail.substring(0, txtemail.indexOf('@')).toLowerCase();
                		qry="INSERT INTO USERS ( FIRSTNAME, LASTNAME, EMAIL_USERNAME, DOMAINID, STATUS, ADMINID, AUTOADD, ALLOWEXPIREDKEYMAILS, ALLOWLIMITEDKEYMAILS, ALLOWDISABLEDKEYMAILS, EMAILSUBJECT, EMAILBODY, CHALLENGEWEBPAGE, APPROVALWEBPAGE, ALREADYINWEBPAGE, FAILEDWEBPAGE, COMMENTS, ALTERNATE_EMAIL, PASSIVESTATUS, KEYMAILS, ALTERNATEFROMEMAIL,ALTERNATETO) VALUES"
                				+ "(?, ?, ?, ?, 1, 3,'0',"
                 				+ " ? , ?, ?, ?, ?, ?, "
                 				+ "?, ?, ?, ?, ?, ?, ?,?,?)";

                		registered = true;
                		ps = conn.prepareStatement(qry);
                		ps.setString(1, uname);
                		ps.setString(2, uname);
                		ps.setString(3, uname);
                		ps.setInt(4, domainid);
                		ps.setInt(5, allwd_exp_keymails);
                		ps.setInt(6, allwd_lmt_keymails);
                		ps.setInt(7, allwd_dsb_keymails);
                		ps.setString(8, subj);
                		ps.setString(9, body);
                		ps.setString(10, chall);
                		ps.setString(11, approval);
                		ps.setString(12, already);
                		ps.setString(13, fail);
                		ps.setString(14, comm);
                		ps.setString(15, txtCarbonCopy);
                		ps.setInt(16, passivestatus);
                		ps.setInt(17, keymails);
                		ps.setString(18, txtAlternateEmail);
                		ps.setString(19, txtAlternateto);
                		ps.executeUpdate();
                		ps.close();
                	}
                }
                else {
                	// Reached when the domain or login check failed or the user already exists;
                	// retVal already holds the matching message.
                	registered = false;
                }
            }
        } catch (SQLException e) {
            // Errors are printed, and the caller sees an empty message with registered false.
            System.out.println("SQLE Exception-->"+e);
            registered = false;
            retVal = "";
        } catch (Exception e) {
            System.out.println("Exception-->"+e);
            registered = false;
            retVal = "";
        }
        finally {
            // Closes the shared statement and connection; exceptions while closing are ignored.
            try{
                smt.close();
                conn.close();
            }
            catch(Exception e){
            }
        }
        return retVal;
    }


    /**
     * Loads form values. In "UPDATE" mode it reads the user row and its domain's ageing and
     * passive text; otherwise it reads the AdminDefaults row. It returns the defaults query text
     * in the second mode and "nothing" otherwise. It uses local handles that hide the shared
     * fields, so it does not disturb them.
     */
    public String validateCustomer() {
        Connection conn = null;
        Statement smt = null;
        ResultSet rs1 = null;
        PreparedStatement ps = null;
        String qry = "nothing";
        try {
            conn = dbconn.getConnection();
            smt = conn.createStatement();
            rs1 = null;
            if (flag.equals("UPDATE")) {
                ps = conn.prepareStatement("SELECT FirstName, LastName, Email_UserName, DomainID, "
                        + "Status, AdminID, AutoAdd, AllowExpiredkeymails, "
                        + "AllowLimitedkeymails, AllowDisabledkeymails, "
                        + "EmailSubject, EmailBody, "
                        + "challengeWebPage, approvalWebPage, alreadyInWebPage, "
						+ "FailedWebPage, Comments, alternate_email, passivestatus, keymails, "
                        + "alternatefromemail,alternateto,challenge_flag,quarantined,passiveflag "
                        + "FROM Users where LOWER(Email_UserName)=? "
						+ "AND DOMAINID=?");
                // The match is case-insensitive on the local part, because both the stored name
                // and the input are lowercased.
                ps.setString(1, txtemail.substring(0, txtemail.indexOf('@')).toLowerCase());
                ps.setInt(2, domainid);
                rs1 = ps.executeQuery();
                if (rs1.next()) {
                    setTxtfname(rs1.getString(1));
                    setTxtlname(rs1.getString(2));
                    // EMAIL_USERNAME holds only the local part, so txtemail loses its '@'.
                    // setTxtemail then finds no '@' and sets domain to that same local part.
                    setTxtemail(rs1.getString(3));
                    setDomainid(rs1.getInt(4));
                    setStatus(rs1.getInt(5));
                    setAdminid(rs1.getInt(6));
                    // AutoAdd is read as text and parsed near the end. A non-numeric value throws,
                    // so the fields set before it keep their new values while approve, passiveflag
                    // and the domain values are not loaded.
                    String approve = rs1.getString(7);
                    setAllwd_exp_keymails(rs1.getInt(8));
                    setAllwd_lmt_keymails(rs1.getInt(9));
                    setAllwd_dsb_keymails(rs1.getInt(10));
                    setTxtsubject(rs1.getString(11));
                    setTxtbody(rs1.getString(12));
                    setTxtchallenge(rs1.getString(13));
                    setTxtapproval(rs1.getString(14));
                    setTxtalready(rs1.getString(15));
                    setTxtfailed(rs1.getString(16));
                    setTxtcomments(rs1.getString(17));
                    setTxtCarbonCopy(rs1.getString(18));
                    setPassivestatus(rs1.getInt(19));
					setKeymails(rs1.getInt(20));
					setTxtAlternateEmail(rs1.getString(21));
                    setTxtAlternateto(rs1.getString(22));
                    setHidsendalsochallenge(rs1.getString(23));
                    setQuaranstatus(rs1.getString(24));
                    setApprove(Integer.parseInt(approve));
                    setPassiveflag(rs1.getString(25));
                    registered = true;
                    // The result of next() is not checked. If the domain row is missing, getString
                    // throws and the catch prints the error.
                    rs1 = smt.executeQuery("select ageing,passivetext from domains where domainid="+domainid+"");
                    rs1.next();
                    setQuarantinetime(rs1.getString(1));
                    setPassiveText(rs1.getString(2));
                } else {
                    registered = false;
                }
            } else {
                // Only the first AdminDefaults row is used; Max_Users, date_format and reverse_dns
                // fill txtmaxu, cmbdate and cmbRevdns.
                String defaultsQry = "SELECT DefaultEmail_Subject, DefaultEmail_Body, "
                                + "DefaultchallengeWebPage, DefaultapprovalWebPage, "
                                + "DefaultalreadyInWebPage, DefaultFailedWebPage, "
								+ "Max_Users, date_format,reverse_dns "
                                + "FROM AdminDefaults";
                rs1 = smt.executeQuery(defaultsQry);
                if (rs1.next()) {
                    setTxtsubject(rs1.getString(1));
                    setTxtbody(rs1.getString(2));
                    setTxtchallenge(rs1.getString(3));
                    setTxtapproval(rs1.getString(4));
                    setTxtalready(rs1.getString(5));
                    setTxtfailed(rs1.getString(6));
                    setTxtmaxu(rs1.getString(7));
                    setCmbdate(rs1.getString(8));
                    setCmbRevdns(rs1.getString(9));
                    registered = true;
                } else {
                    registered = false;
                }
                qry = defaultsQry;
            }
        }
        catch (SQLException e) {
            System.out.println("SQLE Exception-->"+e);
        } catch (Exception e) {
            System.out.println("Exception-->"+e);
        }
        finally {
            // Closes the result set, the prepared statement if one was created, the statement and
            // the connection. Any exception while closing is ignored.
            try{
                rs1.close();
                if (ps != null)
                    ps.close();
                smt.close();
                conn.close();
            }
            catch(Exception E){
            }
        }
        return qry;
    }


    /**
     * Reports the registered flag as left by the most recent call to one of the query methods.
     */
    public boolean isRegistered() {
        return registered;
    }

}
