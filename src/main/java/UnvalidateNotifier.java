/*
 * Sends each user a daily HTML digest of senders held under condition 3. The constructor starts a
 * thread that runs the whole job once. run reads entries ordered by user and builds each user's
 * table in the shared bodyLines list. When the user id changes, and again after the last row, it
 * adds a footer with a dashboard link and passes the lines to sendUnvalidateMail. That method
 * connects to one of the domain's SMTP hosts, or to a host found through LDAP, walks the SMTP
 * dialogue and prints a log of the attempt.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLSocket;

class UnvalidateNotifier implements Runnable {
	/**
	 * Worker thread created and started by the constructor; run executes on it.
	 */
	Thread thread = null;

	/**
	 * fromAddress is used for MAIL FROM and the From header, and heloHost is the name sent with
	 * HELO.
	 */
	String fromAddress = null, heloHost = null;

	/**
	 * HTML lines of the message for the user now being grouped; run fills it, hands it to
	 * sendUnvalidateMail, clears it when a new user starts, and sets it to null when it finishes.
	 */
	ArrayList bodyLines = new ArrayList();

	/**
	 * Both fields are assigned before start(), so the new thread sees them; the job may begin
	 * before the caller gets the object back.
	 */
	UnvalidateNotifier(String fromAddress, String heloHost) {
		this.fromAddress = fromAddress;
		this.heloHost = heloHost;
		thread = new Thread(this);
		thread.start();
	}

	public void run() {

		Statement stmt = null, stmtIn = null;
		ResultSet rs = null, rsIn = null;
		ResultSet rsq = null;
		// Starts empty so that the first row, whose USERID is not empty, goes to the else branch,
		// where bodyLines is still empty and nothing is sent.
		String currentUserId = "";
		String currentDomainId = "";
		String doe = null;

		String dashBoardLink = null;

		try {
			// Two statements are needed: rs stays open during the whole loop, and running another
			// query on stmt would close it, so the per-group lookups use stmtIn.
			stmt = MailDatabase.connection.createStatement();
			stmtIn = MailDatabase.connection.createStatement();
			// Picks entries whose day equals the day of now minus one hour. A run at 00:20
			// therefore reports the previous day, and a run at 10:00 reports the same day.
			// Ordering by user id keeps each user's rows together, which the change-of-user
			// grouping below depends on.
			rs = stmt
					.executeQuery("SELECT ASLID, asl.USERID, MAILERID, MAILERDOMAIN,DOMAINID, to_char(date_of_entry, 'DD/MM/YYYY hh24:mi:ss') as doe "
							+ " FROM USERS,ASL WHERE ASL.USERID= USERS.USERID AND CONDITIONID = 3 AND   "
							+ "to_char(date_of_entry,'dd/mm/yyyy')  =to_char(now() - interval '1 hours','dd/mm/yyyy') order by asl.userid, date_of_entry ");
			while (rs.next()) {
				String iterUserId = rs.getString("USERID");
				String mailerAddress = rs.getString("MAILERID") + "@"
						+ rs.getString("MAILERDOMAIN");
				String iterDomainId = rs.getString("DOMAINID");
				doe = rs.getString("doe");

				// Same user as the previous row: only a new table row is added.
				if (iterUserId.equals(currentUserId)) {
					bodyLines.add("<tr>");
					bodyLines
							.add("<td width='187' height='20'><font size='2' face='Verdana'>"
									+ doe + "</font></td>");
					bodyLines
							.add("<td width='250' height='20'><font size='2' face='Verdana'>"
									+ escapeHtml(mailerAddress) + "</font></td>");
					bodyLines.add("</tr>");
				} else {
					// a new user starts: send the rows collected for the previous user

					if (bodyLines.size() > 0) {
						// Cuts the first domain's validation link at the first '/' found from
						// index 9. That index is past the "//" after "http:" or "https:", so what
						// remains is the scheme and host. If no row comes back, dashBoardLink
						// keeps its value from an earlier group.
						rsIn = stmtIn
								.executeQuery("SELECT VALIDATIONLINK FROM DOMAINS LIMIT 1");
						if (rsIn.next()) {
							String tempLink = rsIn.getString(1);
							dashBoardLink = tempLink.substring(0, tempLink
									.indexOf("/", 9));
						}
						rsIn = null;

						// Footer that closes the table and the HTML document, with the dashboard
						// link.
						bodyLines.add("<tr>");
						bodyLines
										.add("<td width='548' colspan='2' height='25' bgcolor='#E6FBFF'>");
						bodyLines
										.add("<p align='center'><b><font face='Verdana' size='2'>If  you want to receive emails from them, ");
						bodyLines
										.add("please log into the Dashboard and mark them as either Pre-Approved or Validated. Or you can just send them an email!.</font></b></td>");
						bodyLines.add("</tr>");
						bodyLines.add("<tr>");
						bodyLines
								.add("<td width='546' height='20' colspan='2'>");
						bodyLines
										.add("<p align='center'><i><b><font face='Verdana' size='2' color='#000080'>");
						bodyLines.add("<a href='" + dashBoardLink + "'>");
						bodyLines
										.add("Please Click here for Dashboard</a></font></b></i></td></tr></table></body></html>");
						// currentUserId still holds the previous user here, because it is updated
						// only at the end of this branch.
						rsq = stmtIn.executeQuery("select email_username from users where userid = "+ currentUserId+ " limit 1");
						// Index of the user's domain in MailDatabase's parallel per-domain lists.
						// It is -1 if the user row is missing or the domain is unknown, and then
						// nothing is sent and the collected lines are dropped at the clear below.
						int mailerIndex = rsq.next() ? MailDatabase.domainIds.indexOf(currentDomainId): - 1;
						ArrayList ipAddresses = mailerIndex == -1 ? null: (ArrayList) MailDatabase.domainSmtpHosts.get(mailerIndex);
						if (ipAddresses != null) {
								// The recipient is the user's email_username at the domain name
								// stored at the same index.
								sendUnvalidateMail(heloHost, ipAddresses,
										fromAddress,
										rsq.getString("email_username") + "@"
												+ MailDatabase.domainNames
														.get(mailerIndex),
										bodyLines, mailerIndex);
						}

						// Closed here because the next group runs new queries on stmtIn.
						try {
							rsq.close();
						} catch (Exception ex) {
						}

						rsq = null;
					}

					// Starts the new user's message: a banner, the column headers, and this row as
					// its first entry.
					bodyLines.clear();
					bodyLines
									.add("<html><body><table border=0 cellspacing=1 style='border-collapse: collapse' bordercolor='#111111' width='550' id='AutoNumber1' >");
					bodyLines.add("<tr>");
					bodyLines
									.add("<td width='548' colspan='2' height='25' >");
					bodyLines
									.add("<p align='center'><b><font face='Verdana' size='2'>* This is Auto generated Email From ");
					bodyLines
									.add("Antispam Server * </font></b></td>");
					bodyLines.add("</tr>");
					bodyLines.add("<tr>");
					bodyLines
									.add("<td width='548' colspan='2' height='25' >");
					bodyLines
									.add("<p align='center'><b><font face='Verdana' size='2'>Following Unknown Sender/s have tried to send email ");
					bodyLines
									.add("to you and their emails have not reached to you </font></b></td>");
					bodyLines.add("</tr>");
					bodyLines.add("</table>");
					bodyLines
									.add("<table border=1 cellspacing=1 style='border-collapse: collapse' bordercolor='#111111' width='550' id='AutoNumber1' >");
					bodyLines.add("<tr>");
					bodyLines
						.add("<td width='187' height='29' bgcolor='#D7D7FF'><b>");
					bodyLines
							.add("<font face='Verdana' size='2'>Date</font></b></td>");
					bodyLines
							.add("<td width='250' height='29' bgcolor='#D7D7FF'><b>");
					bodyLines
							.add("<font face='Verdana' size='2'>Email Address</font></b></td>");
					bodyLines.add("</tr>");
					bodyLines.add("<tr>");
					bodyLines
							.add("<td width='187' height='20'><font size='2' face='Verdana'>"
									+ doe + "</font></td>");
					bodyLines
							.add("<td width='250' height='20'><font size='2' face='Verdana'>"
									+ escapeHtml(mailerAddress) + "</font></td>");
					bodyLines.add("</tr>");
					// Recorded after the row is added, so the next row is compared against this
					// user.
					currentUserId = iterUserId;
					currentDomainId = iterDomainId;
				}
			}
			// Mail is sent only when the user changes, so the last group is still in bodyLines and
			// is sent here; with no rows at all, bodyLines is empty and nothing is sent.
			if (bodyLines.size() > 0) {
				rsIn = stmtIn
						.executeQuery("SELECT VALIDATIONLINK FROM DOMAINS LIMIT 1");

				if (rsIn.next()) {
					String tempLink = rsIn.getString("VALIDATIONLINK");
					dashBoardLink = tempLink.substring(0, tempLink
							.indexOf("/", 9));
				}
				rsIn = null;
				bodyLines.add("<tr>");
				bodyLines
							.add("<td width='548' colspan='2' height='25' bgcolor='#E6FBFF'>");
				bodyLines
							.add("<p align='center'><b><font face='Verdana' size='2'>If  you want to receive emails from them, ");
				bodyLines
							.add("please log into the Dashboard and mark them as either Pre-Approved or Validated. Or you can just send them an email!.</font></b></td>");
				bodyLines.add("</tr>");
				bodyLines.add("<tr>");
				bodyLines.add("<td width='546' height='20' colspan='2'>");
				bodyLines
								.add("<p align='center'><i><b><font face='Verdana' size='2' color='#000080'>");
				bodyLines.add("<a href='" + dashBoardLink + "'>");
				bodyLines
								.add("Please Click here for Dashboard</a></font></b></i></td></tr></table></body></html>");

				rsq = stmtIn.executeQuery("select email_username from users where userid = "+ currentUserId+ " limit 1");
				int mailerIndex = rsq.next() ? MailDatabase.domainIds.indexOf(currentDomainId) : -1;
				ArrayList ipAddresses = mailerIndex == -1 ? null: (ArrayList) MailDatabase.domainSmtpHosts.get(mailerIndex);
				if (ipAddresses != null) {
					sendUnvalidateMail(heloHost, ipAddresses, fromAddress, rsq
								.getString("email_username")
								+ "@"
								+ MailDatabase.domainNames.get(mailerIndex),
								bodyLines, mailerIndex);
				}

				try {
					rsq.close();
				} catch (Exception ex) {
				}

			}
		} catch (Exception exception) {
			// Any exception ends the whole run, and the groups not yet sent are skipped.
			System.out.println("harlow" + exception);
			return;
		} finally {
			// All four closes share one try, so an exception from one skips the closes after it.
			try {
				rs.close();
				stmt.close();
				rsq.close();
				stmtIn.close();
			} catch (Exception exception) {
			}

			rs = null;
			stmt = null;
			stmtIn = null;

			rsIn = null;
			rsq = null;

			currentUserId = null;

			bodyLines = null;
		}
	}

	/**
	 * Replaces &, <, >, " and ' with entities and copies all other characters; null gives null.
	 * For example, a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Tries one delivery of bodyLines to toAddress, using the port, SSL and mode settings stored
	 * at index in MailDatabase. Every failure path returns early, and no exception leaves the
	 * method. The outcome is only printed from the finally block.
	 */
	public void sendUnvalidateMail(String heloHost, ArrayList remoteSMTPIPS,
			String fromAddress, String toAddress, ArrayList bodyLines,
			int index) {
		Socket sock = null;
		SSLSocket sSock = null;
		PrintWriter writer = null;

		BufferedReader reader = null;
		String iterRemotePort = "25";
		String iterUseSSL = "N";
		String remoteMode = "0";
		String remoteHost = null; 
		int counter = 0;
		String msg = null;
		// Read by the finally block to choose between the failure and success log lines.
		int errorOccured = 1;
		// Formats the Subject date as day name, day, short month and year.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");

		int seqNum = 0;

		int arrayIndex = 0;

		StringBuffer errBuff = new StringBuffer();
		try {
			
			iterUseSSL = (String) MailDatabase.domainUseSsl.get(index);
			iterRemotePort = (String) MailDatabase.domainPorts.get(index);
			// start with the next host in round-robin order
			RoundRobinCounter.counter++;
			seqNum = RoundRobinCounter.counter % remoteSMTPIPS.size();

			// LDAP mode connects only to the host returned by the lookup. Setting remoteMode to
			// "L" skips the host loop below, and SSL is forced off so the finally block closes the
			// plain socket.
			if (((String) MailDatabase.domainModes.get(index)).equals("LDAP")) {
				iterUseSSL = "N";
				remoteMode = "L";
				remoteHost = MailDatabase.lookupLdapMailHost((String) MailDatabase.ldapServers .get(index), 
						(String) MailDatabase.ldapPorts.get(index),
						(String) MailDatabase.ldapBindDns.get(index), 
						(String) MailDatabase.ldapPasswords.get(index), 
						(String) MailDatabase.ldapBaseDns.get(index),
						(String) MailDatabase.ldapFilters.get(index), 
						(String) MailDatabase.ldapAttributes.get(index), 
						(String) MailDatabase.ldapUseSsl.get(index), errBuff);
				// A null host is only logged; remoteHost stays null, so the check after the loop
				// returns.
				if (remoteHost == null) {
					errBuff.append("Check Ldap Setting in Dashboard "+ MailDatabase.domainNames.get(index)+ "\r\n");
				} else {
					errBuff.append("Ldap Setting find, Mail will be forwarded to " + remoteHost+ "\r\n");
					
					// LDAP returned a host: connect to it directly
					try {
						sock = new Socket(remoteHost, Integer.parseInt(iterRemotePort));
						writer =new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
						reader =new BufferedReader(new InputStreamReader(sock.getInputStream()));
					} catch (Exception ex) {
						errBuff.append("Connection can not be open at "+ remoteHost + "[Reason:" + ex.toString()+ "]\r\n");
						remoteHost = null;
					}
				}
			}
			errorOccured = 0;
			// Tries each configured host at most once, starting at seqNum and wrapping around.
			// With 3 hosts and seqNum 2 the order is 2, 0, 1, and the loop stops at the first host
			// that connects.
			while (counter < remoteSMTPIPS.size() && !remoteMode.equals("L")) {
				remoteHost = (String) remoteSMTPIPS.get(seqNum);
				errBuff.append("Unvalidate -> ip:port:ssl "+ remoteHost+":"+iterRemotePort+ ":" + iterUseSSL+"\r\n");
				counter++;
				try {
					if (iterUseSSL.equals("N")) {
						sock = new Socket(remoteHost, Integer.parseInt(iterRemotePort));
						writer = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
						reader = new BufferedReader(new InputStreamReader(sock.getInputStream()));
					} else {
						sSock = MailDatabase.sslSocket();
						sSock.connect(new InetSocketAddress(remoteHost, Integer.parseInt(iterRemotePort)), MailDatabase.connectTimeout);
						try {
							sSock.startHandshake();
							sSock.getSession().getPeerCertificates();

						} catch (Exception ex) {
						}
						sSock.setSoTimeout(MailDatabase.readTimeout);
						writer = new PrintWriter(sSock.getOutputStream());
						reader = new BufferedReader(new InputStreamReader(sSock.getInputStream()));
					}
				} catch (Exception ex) {
					
					errBuff.append("Connection can not be open at "+ remoteHost + "[Reason:" + ex.toString()+ "]\r\n");
					remoteHost = null;
				}
				if (remoteHost != null) {
					break;
				}
				seqNum = (seqNum + 1) % remoteSMTPIPS.size();
			}
			// Null means no connection was opened: every host failed, or LDAP gave no host or its
			// connect failed.
			if (remoteHost == null) {
				msg = null;
				errorOccured = 1;
				return;
			}

			// Reads the server greeting, which must start with 220 or 250.
			msg = MailDatabase
					.readSmtpResponse("PREPARE_FOR_HELO", reader, writer,
							new StringBuffer()).trim();
			if (msg != null && !msg.startsWith("220")
					&& !msg.startsWith("250")) {
				errorOccured = 1;
				return;
			}
			if (msg == null) {
				msg = "remote host reject Connection before Helo";
				errorOccured = 1;
				return;
			}

			writer.print("HELO " + heloHost + "\r\n");
			writer.flush();

			msg = MailDatabase
					.readSmtpResponse("PREPARE_FOR_HELO", reader, writer,
							new StringBuffer()).trim();
			if (msg != null && !msg.startsWith("220")
					&& !msg.startsWith("250")) {
				errorOccured = 1;
				return;
			}
			if (msg == null) {
				msg = "remote host reject Connection in Helo";
				errorOccured = 1;
				return;
			}

			// From here on, each reply is read with a single readLine and checked by its leading
			// code.
			writer.print("MAIL FROM: <" + fromAddress + ">\r\n");
			writer.flush();
			msg = reader.readLine();

			if (!msg.startsWith("220") && !msg.startsWith("250")) {
				errorOccured = 1;
				return;
			}

			writer.print("RCPT TO: <" + toAddress + ">\r\n");
			writer.flush();
			msg = reader.readLine();

			if (!msg.startsWith("220") && !msg.startsWith("250")) {
				errorOccured = 1;
				return;
			}

			// DATA must be answered with 354 before headers and body may be sent.
			writer.print("DATA\r\n");
			writer.flush();
			msg = reader.readLine();

			if (!msg.startsWith("354")) {
				errorOccured = 1;
				return;
			}
			writer.print("Subject: Unvalidate Sender  For " + sdf.format(new Date()) + "\r\n");
			writer.flush();
			writer.print("To: " + toAddress + "\r\n");
			writer.flush();
			writer.print("From: " + fromAddress + "\r\n");
			writer.flush();
			writer.print("Date: " + new Date() + "\r\n");
			writer.flush();
			writer.print("MIME-Version: 1.0\r\n");
			writer.flush();
			writer.print("Content-Type: text/html\r\n");
			writer.flush();
			writer.print("Content-Transfer-Encoding: 7bit\r\n");
			writer.flush();
			// The empty line ends the headers; the body lines follow.
			writer.print("\r\n");
			writer.flush();
			arrayIndex = 0;
			while (arrayIndex < bodyLines.size()) {
				writer.print(bodyLines.get(arrayIndex++) +"\r\n");
				writer.flush();
			}
			// A line holding only "." ends the message data, and the server then answers with its
			// delivery reply.
			writer.print(".\r\n");
			writer.flush();
			msg = reader.readLine();

			if (!msg.startsWith("220") && !msg.startsWith("250")) {
				errorOccured = 1;
				return;
			}

			// The reply to QUIT is read but not checked, so the attempt counts as sent once the
			// data was accepted.
			writer.print("QUIT\r\n");
			writer.flush();
			msg = reader.readLine();
		} catch (Exception ex) {
			// The exception text becomes the reason shown in the failure log.
			msg = ex.toString();
			errorOccured = 1;
			return;
		} finally {
			if (errorOccured == 1) {
				errBuff.append("Unvalidate Sender's mail Can't be Sent from "
								+ fromAddress + " to " + toAddress + " due to"
								+ msg + "  " + remoteSMTPIPS + " " + iterRemotePort);
			} else {
				errBuff.append("Unvalidate Sender's mail  Sent from "
								+ fromAddress + " to " + toAddress);
			}
			try {
				writer.close();
				reader.close();
				// Closes whichever socket was opened, chosen by the SSL flag, which is "N" in LDAP
				// mode.
				if (iterUseSSL.equals("N")) {
					sock.close();
				} else {
					sSock.close();
				}

			} catch (Exception ex) {
			}
			writer = null;
			reader = null;
			sock = null;
			sSock = null;

			// The whole log of hosts tried and the result is printed once per call.
			System.out.println(errBuff.toString());

			counter = 0;
			msg = null;

			sdf = null;

			errorOccured = 0;

			remoteMode = "0";
			remoteHost = null;
			iterRemotePort = null;
			iterUseSSL = null;

			errBuff.delete(0, errBuff.length());
			errBuff = null;
		}
	}
}
