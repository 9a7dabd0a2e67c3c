/*
 * Decides how mail sent to a keymail address is handled. checkKeymail builds the keymail from
 * addressParts, reads its KEYMAILS row and fills the shared KeymailContext slots at currentIndex.
 * It then runs checkMaxLimit and checkKeymailExpiry before branching on the status, and may
 * rewrite addressParts[0] to the owner's address. All three check methods query
 * MailDatabase.connection through a Statement of their own and close it in finally. Each accept or
 * reject is passed to logKeymailAction, which queues a KEYMAILLOG insert on
 * MailDatabase.batchStatement when batch mode is on. countRelatedDomains supports the limit rule
 * for approval 3.
 */
import java.sql.ResultSet;
import java.sql.Statement;

import org.postgresql.util.PSQLException;

/**
 * Holds only static methods; per-message state lives in KeymailContext and connection state in
 * MailDatabase.
 */
class KeymailChecker {

	/**
	 * Checks the keymail built from addressParts against its status, sender limit and expiry.
	 */
	static int checkKeymail(StringBuffer mailBuff, 
			KeymailContext keymail_info, 
			String[] addressParts) {
	// Returns 0 when no keymail row is found or an error occurs, 1 or 2 to reject, 3 to accept
	// after rewriting addressParts[0] to the owner's address, 28 to quarantine.
			ResultSet rsResultSet = null;
			Statement stmt = null;
			
			// Stays null until the KEYMAILS row is read; it is then spliced unquoted into the
			// USERS/DOMAINS join as a numeric id.
			String userid = null;
			String username = addressParts[1];
			String domainname = addressParts[2];
			String fr = keymail_info.senderId;
			String fr_domain = keymail_info.senderDomain;
			String Org_sender = keymail_info.originalSender;
			
			String keymailid = username + "@" + domainname;
			try {
				// One Statement serves every query below, and each executeQuery on it closes the
				// previous ResultSet, so rsResultSet is reassigned rather than kept.
				stmt = MailDatabase.connection.createStatement();
				rsResultSet = stmt.executeQuery("SELECT REPLACE_KEYMAIL,"
						+ "USERID, STATUSID, APPROVALID FROM KEYMAILS WHERE" 
						+ " KEYMAILID='" + escapeSql(keymailid) + "'" );
	
				// With no matching row the address is not a keymail; control leaves the try and
				// the method returns 0.
				if (rsResultSet.next() ) {
					// Header slots are filled only on a match; slot 0 is set later by the status
					// branch.
					keymail_info.headers[keymail_info.currentIndex][1] = 
						"X_TitanKey_Reason: User/Keymail/Friend";
					keymail_info.headers[keymail_info.currentIndex][2] = 
						"X_TitanKey_Keymail: Found";
					keymail_info.headers[keymail_info.currentIndex][3] = 
						"X_TitanKey_From: " + Org_sender ;
					keymail_info.headers[keymail_info.currentIndex][4] = 
						"X_TitanKey_To: " + keymailid;
					keymail_info.headers[keymail_info.currentIndex][5] = "-1";
					
					MailDatabase.appendLog(mailBuff, "KEYMAIL FOUND");
					
					// Only a value equal to "1" sets replaceKeymail; null or any other value
					// leaves the existing flag unchanged rather than resetting it.
					if(rsResultSet.getString("REPLACE_KEYMAIL") != null) {
						if(rsResultSet.getString("REPLACE_KEYMAIL").toUpperCase()
								.equals("1")) {
							
							keymail_info.replaceKeymail[keymail_info.currentIndex] = true;
						}
					}
					
					userid = rsResultSet.getString("USERID");
					String statusid = rsResultSet.getString("STATUSID");
					String APPROVALID = rsResultSet.getString("APPROVALID");
					
					// Limit and expiry are checked before the status, so a keymail over its limit
					// or past expiry returns 2 whatever its status. An error inside either check
					// also yields 0 there and so becomes a rejection. Passing ifcount 0 makes the
					// limit check take the sender from keymail_info.
					if (checkMaxLimit(mailBuff, keymail_info,keymailid, addressParts, 0) == 0) {
						 logKeymailAction(mailBuff, keymail_info, keymailid, APPROVALID,"Reject");
						MailDatabase.appendLog(mailBuff, "Keymail Limit is Over".toUpperCase());
						return 2;
					}
					
					if (checkKeymailExpiry(mailBuff, keymailid, keymail_info, addressParts, 0) == 0) {
						logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
						MailDatabase.appendLog(mailBuff, "Keymail Date is Expired".toUpperCase());
						return 2;
					}
					
					
					// A null STATUSID makes equals throw here; the generic catch logs it and the
					// method returns 0.
					if (statusid.equals("2")) {
						// status 2: locked
						rsResultSet = stmt.executeQuery("SELECT * FROM KEYMAILLIST WHERE KEYMAIL = '" + escapeSql(keymailid) + "' AND "
								+ " SENDER_ID = '" + escapeSql(fr) + "' AND "
								+ " SENDER_DOMAIN = '" + escapeSql(fr_domain) + "'");
						// Locked keymails pass only senders already recorded in KEYMAILLIST for
						// this keymail and sender domain; a first-time sender is rejected with 2.
						if (rsResultSet.next() ){
						    keymail_info.headers[keymail_info.currentIndex][0] = 
						    	"X_TitanKey_Status: Locked";
						    // The owner lookup builds the forwarding address and reads U.KEYMAILS
						    // into userOverride, defaulting a null to "2".
						    rsResultSet=stmt.executeQuery("SELECT U.EMAIL_USERNAME,D.DOMAINNAME, " + 
						    	"U.KEYMAILS FROM USERS U, DOMAINS D " +
							" WHERE  U.USERID = " + userid + 
							" AND  D.DOMAINID = U.DOMAINID");
						    if ( rsResultSet.next() ) {
						    	logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Accept");
						    	
							String uname = rsResultSet.getString(1);
							String domainname2 = rsResultSet.getString(2);
							String useroverride = rsResultSet.getString(3);
							keymail_info.userOverride = useroverride;
							if ( keymail_info.userOverride == null ) {
							    keymail_info.userOverride = "2";
							}
							keymail_info.keymailTags[keymail_info.currentIndex] = "[" + keymailid +"]";
							
							// This overwrites the caller's array, so addressParts[0] holds the
							// owner's address after an accepted return.
							addressParts[0] = uname + "@" + domainname2;
							return 3;
						    }
						    else {
						    	logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
						    	return 2;
						    }
						}
						else {
							logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
							MailDatabase.appendLog(mailBuff, "Sender Comes First Time onKeyMail".toUpperCase());
							return 2;
						}
					}
					else if (statusid.equals("3") ) {
						// status 3: validate
						rsResultSet = stmt.executeQuery("SELECT * FROM KEYMAILLIST WHERE KEYMAIL = '" 
								+ escapeSql(keymailid) + "' AND "
								+ " SENDER_ID = '" + escapeSql(fr) + "' AND "
								+ " SENDER_DOMAIN = '" + escapeSql(fr_domain) + "'");
						// Validate mirrors the locked branch, but its rejections return 1 instead
						// of 2.
						if( rsResultSet.next() ) {
						    keymail_info.headers[keymail_info.currentIndex][0] = "X_TitanKey_Status: Validate";
	
						    rsResultSet = stmt.executeQuery("SELECT U.EMAIL_USERNAME,D.DOMAINNAME, " + 
						    	"U.KEYMAILS FROM USERS U, DOMAINS D " +
							" WHERE  U.USERID = " + userid + 
							" AND  D.DOMAINID = U.DOMAINID");
						    if ( rsResultSet.next() ) {
							logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Accept");
									
							String uname = rsResultSet.getString(1);
							String domainname2 = rsResultSet.getString(2);
							String useroverride = rsResultSet.getString(3);
							keymail_info.userOverride = useroverride;
							if ( keymail_info.userOverride == null) {
							    keymail_info.userOverride = "2";
							}
							keymail_info.keymailTags[keymail_info.currentIndex] = "[" + keymailid +"]";
	
							if( rsResultSet.next() ){
							    domainname2=rsResultSet.getString("DATA");
							}
	
							addressParts[0] = uname + "@" + domainname2;
							return 3;
						    }
						    else {
								logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
						    	return 1;
						    }
						}
						else {
							MailDatabase.appendLog(mailBuff, "Sender Comes First Time on KeyMail".toUpperCase());
							logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
							return 1;
						}
					}
					else if ( statusid.equals("4")) {
						// status 4: disabled
						MailDatabase.appendLog(mailBuff, "Keymail Status is Disabled".toUpperCase());
						logKeymailAction(mailBuff, keymail_info, keymailid,APPROVALID,"Reject");
						return 2;
					}
					else {
						// any other status: enabled
						keymail_info.headers[keymail_info.currentIndex][0] = "X_TitanKey_Status: Enabled";
						rsResultSet = stmt.executeQuery("SELECT U.EMAIL_USERNAME,D.DOMAINNAME, U.KEYMAILS" + 
								" FROM USERS U, DOMAINS D " +
								" WHERE U.UserId = " + userid + " AND"+
								"  D.DOMAINID = U.DOMAINID");
						// If the owner row is missing, addressParts[0] is not rewritten, yet flow
						// still reaches the accept log and the return below.
						if ( rsResultSet.next() ) {
							String uname = rsResultSet.getString(1);
							String domainname2 = rsResultSet.getString(2);
							String useroverride = rsResultSet.getString(3);
							keymail_info.userOverride = useroverride;
							if ( keymail_info.userOverride == null ) {
							    keymail_info.userOverride = "2";
							} 
							keymail_info.keymailTags[keymail_info.currentIndex] = "[" + keymailid +"]";
							addressParts[0] = uname + "@" + domainname2;

							// Recording the sender here on first contact is what later lets locked
							// and validate keymails admit it. It also feeds the counts in
							// checkMaxLimit and the oldest INSTANTIATED_DATE used for relative
							// expiry.
							rsResultSet = stmt.executeQuery("select * FROM KEYMAILLIST WHERE KEYMAIL = '" + escapeSql(keymailid) + 
									"' AND " + " SENDER_ID = '" + escapeSql(fr) + "' AND SENDER_DOMAIN = '" + escapeSql(fr_domain) + "'");
						
							// Inserting only when no row exists keeps one KEYMAILLIST row per
							// keymail, sender and sender domain.
							if( !rsResultSet.next()) {
								stmt.executeUpdate("INSERT INTO KEYMAILLIST(KEYMAIL,INSTANTIATED_DATE,SENDER_ID,SENDER_DOMAIN)" +
									" VALUES('" + escapeSql(keymailid) + "',now(),'" + escapeSql(fr) + "','" + escapeSql(fr_domain) + "')");
							}
						}
					}
					// Only the enabled branch gets here, because every other branch returns
					// earlier.
					logKeymailAction(mailBuff, keymail_info, keymailid, APPROVALID,"Accept");
					// Status 5 overwrites the "Enabled" header set above and returns 28 instead of
					// 3.
					if (statusid.equals("5")) {
						keymail_info.headers[keymail_info.currentIndex][0] = "X_TitanKey_Status: Quarantined";
						return 28;
					}
					return 3;
				}
			} catch(PSQLException pgEx) {	
				// database errors fall through to the default result
			} catch (Exception e) {
				// Only non-PSQLException errors are logged; a PSQLException returns 0 silently.
				MailDatabase.logError("Error in KeymailCheck " + e);
				MailDatabase.appendLog(mailBuff, "Error in KeymailCheck " + e.toString() );
			}
			finally {
				try {
					rsResultSet.close();
					stmt.close();
					rsResultSet = null;
					stmt = null;
				} catch(Exception ex) { ; }
				username = domainname = null;
				fr = fr_domain = Org_sender = null;
				keymailid = null;
			}
		// Reached when the keymail is unknown or an exception was caught.
		return 0;
	}

	
	
	/**
	 * Checks the sender limit of the keymail; returns 1 when the sender may pass, 0 otherwise.
	 * With ifcount 1 the sender is taken from addressParts instead of keymail_info.
	 */
	static int checkMaxLimit(StringBuffer mailBuff,
			KeymailContext keymail_info, 
			String keymailid,
			String[] addressParts, 
			int ifcount) {
		Statement stmt = null;
		ResultSet rs = null;
		String query="";
		
		// With ifcount 1 the sender comes from addressParts[1] and addressParts[2], so the address
		// parts then describe the sender, not the recipient.
		String FR = keymail_info.senderId;
		String FR_DOMAIN = keymail_info.senderDomain;
		if ( ifcount == 1) {
			FR = addressParts[1];
			FR_DOMAIN = addressParts[2];
		}
		
	try {
			int maxlimit_inkeymail=0;
			int domain_no = 0;
			int count_Db=0;
			String domain[] = null;
			
			stmt = MailDatabase.connection.createStatement();
			rs = stmt.executeQuery("SELECT APPROVALID,MAXLIMIT FROM KEYMAILS WHERE KEYMAILID='" 
					+ escapeSql(keymailid) + "'");
			// An unknown keymail returns 0, which checkKeymail treats as over the limit.
			if ( rs.next() ) {
				int approval = rs.getInt("APPROVALID");
				maxlimit_inkeymail = rs.getInt("MaxLimit");
			
				// -1 and values of 99 or more mean no limit
				if (maxlimit_inkeymail == -1 || maxlimit_inkeymail >= 99) { 
					return 1;
				}
				else if (maxlimit_inkeymail<99) { // check maxlimit
					
					if (approval == 3) { // limit on related sender domains
						
						// A sender domain that contains, or is contained in, any listed domain
						// passes at once; for example "mail.example.com" matches a listed
						// "example.com".
						query="SELECT SENDER_DOMAIN FROM KEYMAILLIST " + 
								"WHERE  KEYMAIL = '" + escapeSql(keymailid) + "'";
						
						System.out.println(query);
						
						rs = stmt.executeQuery(query);
						
						while ( rs.next() ) {
							String fromdomain =  rs.getString("SENDER_DOMAIN");
							
							System.out.println(fromdomain);
							
							if ( ( FR_DOMAIN.indexOf(fromdomain) != -1 ) ||
								( fromdomain.indexOf(FR_DOMAIN) != -1 ) ){
							    return 1; // domain already in list
							}
						}
						rs = stmt.executeQuery("SELECT count(DISTINCT SENDER_DOMAIN) FROM KEYMAILLIST " +
							"WHERE KEYMAIL = '" + escapeSql(keymailid) + "'");
						if ( rs.next() ) {
							domain_no = rs.getInt(1); // only domains count
						}
						
						// The array is sized from the distinct count and then filled by a separate
						// DISTINCT query.
						domain = new String[domain_no];
						
						rs = stmt.executeQuery("SELECT DISTINCT SENDER_DOMAIN FROM KEYMAILLIST " +
								"WHERE KEYMAIL = '" + escapeSql(keymailid) + "'");
					
						while ( rs.next() ) {
							domain[count_Db++] = rs.getString("SENDER_DOMAIN");
						}
					
						// The limit counts groups of related domains: with a limit of 2 and listed
						// {a.com, mail.a.com, b.org}, countRelatedDomains returns 2, so an
						// unrelated new domain is refused.
						if ( maxlimit_inkeymail <= countRelatedDomains(domain) ) {
							return 0; //max limit reached
						} 
						return 1; // limit not reached
					}
					
					else if (approval == 2) { /*approval = 2*/
						// Approval 2 compares domains exactly: a listed domain passes, and a new
						// one passes only while the distinct domain count is below the limit, e.g.
						// limit 3 with 3 listed domains gives 0.
						rs = stmt.executeQuery("SELECT SENDER_DOMAIN FROM KEYMAILLIST" +
							" WHERE SENDER_DOMAIN = '" + escapeSql(FR_DOMAIN) + "' AND"+
							" KEYMAIL = '" + escapeSql(keymailid) + "'");
						
						if ( rs.next() ) {
							return 1; // this domain is already in list
						} 
						else {
							rs = stmt.executeQuery("SELECT count(DISTINCT SENDER_DOMAIN) FROM KEYMAILLIST " +
								"WHERE KEYMAIL = '" + escapeSql(keymailid) + "'");
	
							if ( rs.next() ) {
							    count_Db = rs.getInt(1);
							    if ( count_Db >= maxlimit_inkeymail ) {
							    	return 0; // deny domain
							    } 
							    else {
							    	return 1; // allow this domain
							    }
							}
						}
					}
					else { /*other approval types: limit on senders*/
						// Other approval types limit senders: a known sender and domain pair
						// passes, and otherwise the keymail's non-null SENDER_ID rows are counted
						// against the limit.
						rs = stmt.executeQuery("SELECT SENDER_ID FROM KEYMAILLIST " + 
								"WHERE SENDER_ID = '" + escapeSql(FR) + "' AND"+
								" SENDER_DOMAIN = '" + escapeSql(FR_DOMAIN) + "' AND"+
								" KEYMAIL = '" + escapeSql(keymailid) + "' ");
						if ( rs.next() ) {
							return 1; // already entry
						}
						
						rs = stmt.executeQuery("SELECT count( SENDER_id) FROM KEYMAILLIST " +
								       "WHERE KEYMAIL = '" + escapeSql(keymailid) + "'");
							
						if ( rs.next() ) {
						    if ( rs.getInt(1) >= maxlimit_inkeymail ) {
						    	return 0;
						    }
						    else {
						    	return 1;
						    }
						}
					}
				} // MaxLimit end if (maxlimit_inkeymail <99) //
			} 
			else {
				return 0;
			}
		} catch(PSQLException pgEx) {
			// database errors fall through to the default result
		} catch (Exception e) {
			MailDatabase.appendLog(mailBuff, "Error During Checking of Max Limit ");
			MailDatabase.logError("Error During Checking of Max Limit");
		}
		finally {
				try {
				rs.close();
				stmt.close();
				query=null;
			} catch(Exception ex) { ; }
			FR = FR_DOMAIN = null;
		}
		// Reached after a caught exception, or when a count query returns no row.
		return 0;
	}
	
	/**
	 * Checks whether the keymail has expired; returns 1 while it is valid, 0 otherwise.
	 */
	static int checkKeymailExpiry(StringBuffer mailBuff, String keymailid,
			KeymailContext keymail_info, String[] addressParts, int ifcount) {
			Statement stmt1 = null;
			java.util.Date date = null;
	
			String query = null;
			java.sql.Date creationDate = null;
			int validtyDays = 0;
			String validityT = null;
			ResultSet rs1=null;
		
		try {
			stmt1 = MailDatabase.connection.createStatement();
		
			//Check keymail Instantiation Date, to check Relative date 
			rs1 = stmt1.executeQuery("SELECT INSTANTIATED_DATE FROM KEYMAILLIST WHERE KEYMAIL = '"
				+ escapeSql(keymailid) + "' " + " ORDER BY INSTANTIATED_DATE ASC" ); 
			// oldest entry first, so relative validity counts from the first entry of this keymail
			
			if (rs1.next() ) {
				// Stays null when the keymail has no KEYMAILLIST rows yet, which the relative
				// branch treats as a first arrival.
				date=rs1.getDate("INSTANTIATED_DATE"); 
			} 
			
			query = "SELECT CREATION_DATE,EXPIRATION_TYPE,EXPIRATION_DAYS " +
					"FROM KEYMAILS WHERE KEYMAILID = '" + escapeSql(keymailid) +"'";
			
			rs1 = stmt1.executeQuery(query);
			
			if ( rs1.next() ) {
				creationDate = rs1.getDate(1);
				validityT = rs1.getString(2);
				validtyDays = rs1.getInt(3);
				
				// 999 or more days never expire whatever the type; below that, a null
				// EXPIRATION_TYPE throws at trim and the generic catch returns 0.
				if ( validtyDays >= 999) {
					return 1;
				}
				else if ( validityT.trim().equals("N/A")) {
					/* never expire */
					return 1; 
				}
				else if ( validityT.trim().equals("A")) {
					/* absolute validity */
					String CD = MailDatabase.addDays(creationDate, validtyDays);
					
					// The text from MailDatabase.addDays is parsed by the deprecated Date(String)
					// constructor, which throws IllegalArgumentException on text it cannot parse;
					// that lands in the generic catch and returns 0.
					java.util.Date xDate = new java.util.Date(CD);
					
					if ( xDate.after(new java.util.Date()) ) {
						/* not expire */
						return 1;
					} 
					else {
						return 0;
					}
				}
				else if ( validityT.trim().equals("R") ) {
					/* relative validity */
					if ( date == null ) {
						// First Time Arrival of unknown user						
						return 1;
					}
					try {
						long oDate = date.getTime();
						java.util.Date date1 = new java.util.Date();
						long totalDays = date1.getTime() - oDate;
						// Integer division gives whole elapsed days, so 10.5 days counts as 10;
						// with 10 validity days that is already expired, while 9 days is still
						// valid.
						long diffDays = ( totalDays/( 1000 * 60 * 60 * 24));// difference between current date & date from db
						
						System.out.println("DiffDays" + " - exp=" + (diffDays-validtyDays) );
						// expired once the validity days have passed since the first entry
						if((diffDays-validtyDays) >= 0) {
							return 0;
						}
						else {
							return 1;
						}
						
					} catch(Exception e) {
						MailDatabase.logError("Error in Date Difference Checking ");
						// A failure while computing the difference counts as still valid.
						return 1;
					}	
				}
			}
			// An unrecognised expiration type, or no KEYMAILS row, counts as expired.
			return 0;
		} catch(PSQLException pgEx) {
			// database errors fall through to the default result
		} catch (Exception e) {
			MailDatabase.appendLog(mailBuff, "Error During Checking of Max Limit");
			MailDatabase.logError("Error During Checking of Max Limit");
		}
		finally {
			try {
				rs1.close();
				stmt1.close();
				validityT = query = null;
				date = null;
				rs1 = null;
				stmt1 = null;
			} catch(Exception ex) { ; }
			validtyDays = 0;
		}
		return 0;
	}

	// doubles single quotes so a value cannot end the SQL string literal it is placed in
	private static String escapeSql(String value) {
		// A null passes through, and string concatenation then writes it as the text null inside
		// the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	// counts the domains left after merging those where one name contains the other
	static int countRelatedDomains(String domain[])
	   {
	       int count=0;
	       int rdt=0;
	       int i,j;
	       // temp marks indices already merged into a counted group, so the outer loop skips them.
	       int temp[]=new int[domain.length];
	  outer:    for(i=0;i<domain.length;i++)
		{
		    if(temp[i] == 1)
			continue;

		    inner:    for(j=0;j<domain.length;j++)
			{
			    // Containment is tested both ways and j also reaches i itself. The net effect is
			    // that a domain is counted only if no earlier entry is related to it. For example
			    // ["ab","b","bc"] gives 1, since "bc" contains "b", which is already in the group
			    // of "ab". An empty array gives 0.
			    if( (domain[i].indexOf(domain[j]) != -1) || (domain[j].indexOf(domain[i])) != -1){
				if(temp[j]  != 1)
				    {
					temp[j]=1;
					temp[i]=1;                                    
					continue;
				    }

				temp[i]=1;
				rdt=1;
				break inner;
			    }

			}

		    // rdt records that the domain joined an already-counted group; it is reset before the
		    // next domain.
		    if(rdt==1){
			rdt=0;
			continue;
		    }

		    if(rdt!=1){
			count++;                                       
		    }
		}
return count;
	   }
	
	static void logKeymailAction(StringBuffer mailBuff,
			KeymailContext keymail_info,
			String keymailid,
			String APPROVALID,
			String action) {
		// A keymailid without '@' makes indexOf return -1, so substring(0) keeps the whole string.
		String domainname = keymailid.substring(keymailid.indexOf("@")+1);
		String FR_DOMAIN = keymail_info.senderDomain;
		String ORG_SENDERID = keymail_info.originalSender;
		
		try {
		// Values follow the KEYMAILLOG column order positionally. APPROVALID is written unquoted,
		// so a null from the row becomes SQL NULL.
		String query = "INSERT INTO KEYMAILLOG VALUES" +
				"('" + escapeSql(ORG_SENDERID) + " '," +
				"now(),'" + escapeSql(ORG_SENDERID) + "'," +
				"'" + escapeSql(keymailid) + "','','"+"new asl insertion"+"'," + APPROVALID +
				",'" + action + "'," +
				" '" + escapeSql(domainname) + "'," +
				"'" + escapeSql(FR_DOMAIN) + "'," +
				"'null')";				

		// the log entry is only queued when batching is switched on
		if ( MailDatabase.batchMode.equals("ON")) {
			MailDatabase.batchStatement.addBatch(query);
		}
		} catch (Exception e) {
		MailDatabase.logError("Error in Inserting Keymail Log");
		MailDatabase.appendLog(mailBuff, "Error in Inserting Keymail Log");
		}
		finally {
		domainname = null;
		keymailid=null;
		}
	}

}
