/*
 * Sends each recipient a daily HTML notice over SMTP that links to their list of quarantined mail.
 * Building the object starts a worker thread that runs run() once. It queries today's unflagged
 * quarantine rows for users whose quaran_flag is 'T' and groups them by session, recipient and
 * user. For each row it picks a relay from MailDatabase's per-domain lists, either by an LDAP
 * lookup or round-robin over the configured hosts (plain or TLS), then walks through HELO, MAIL
 * FROM, RCPT TO, DATA and QUIT. Outcome text is buffered and printed, and a finally block sets
 * quaran_flag to 'F' for every userid gathered.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLSocket;

class QuarantineReportSender implements Runnable {
    /**
     * Holds the thread that runs the whole report pass; nothing else reads it.
     */
    Thread worker = null;

    /**
     * Work begins as soon as the object is constructed, and run() executes on the new thread
     * rather than on the caller's.
     */
    QuarantineReportSender() {
        worker = new Thread(this);
        worker.start();
    }

    public void run() {
        Socket destination_mail_server_socket = null;
        PrintWriter pr = null;
        BufferedReader br = null;
        Statement updatest = null;
        Statement st = null;
        ResultSet rs = null;
        String intendedFor = null;
        String ip = null;
        // These locals carry state across rows: outCome and check describe the previous row, and
        // userids keeps growing over the whole pass.
        String outCome = "";
        String ssl = "N";
        String port = "25";
        // A value of 1 marks the current row as failed, and outCome holds the reason that gets
        // logged.
        int check = 0;
        // Starting with "-1" keeps the final IN list non-empty even when no row is read; after
        // users 7 and 9 it reads "-1,7,9".
        String userids = "-1";
        String validationLink = null;
        ResultSet linkRs = null;
        // "L" means the relay came from LDAP, and it keeps the round-robin host loop from running.
        String mode = "0";

        StringBuffer additional_logger = new StringBuffer();
            int ips_tried_count = 0;

            try {
                st = MailDatabase.connection.createStatement();
                updatest = MailDatabase.connection.createStatement();

                rs = st.executeQuery("select SESSION_ID,to_id,userid, count(*) as ct FROM quarantine, users, domains where domains.domainid = users.domainid and to_id = users.email_username||'@'||domains.domainname and  to_char(maildate,'YYYYMMDD') = to_char(now(),'YYYYMMDD')  and users.quaran_flag = 'T' and flag = 'n' group by SESSION_ID,to_id,userid ");
                // Each result row is one recipient and session, so it yields at most one notice.
                while (rs.next()) {
                    try {
                        // Closes the connection left by the previous row. On the first row nothing
                        // is open yet, and the empty catch lets that pass.
                        pr.close();
                        br.close();
                        destination_mail_server_socket.close();
                    } catch (Exception e2) {
                    }

                    destination_mail_server_socket = null;
                    pr = null;
                    br = null;
                    ips_tried_count = 0;
                    mode = "0";
                    // A failed row is reported at the start of the next row because every continue
                    // skips the end-of-row logging. The last row's failure is reported in finally.
                    if (check == 1)
                        additional_logger.append("Quarantine Report Can't be Sent  to " + intendedFor + " due to " + "\"" + outCome + "\"" + "\r\n");
                    System.out.println(additional_logger.toString());

                    additional_logger.delete(0, additional_logger.length());
                    check = 0;
                    outCome = null;

                    intendedFor = rs.getString("to_id");
                    String sessid = rs.getString("SESSION_ID");
                    // The number of quarantined messages in this group, which is quoted in the
                    // mail body.
                    String ct = rs.getString("ct");
                    userids = userids + "," + rs.getString("userid");

                    // The position of the domain in domainNames indexes the parallel lists
                    // domainSmtpHosts, domainUseSsl, domainPorts, domainModes and the ldap lists. Rows for domains that
                    // are not listed send nothing, but their userid was already added above.
                    int domainIndex = MailDatabase.domainNames.indexOf(intendedFor.substring(intendedFor.indexOf("@") + 1));

                    if (domainIndex != -1) {

                        try {

                            PreparedStatement linkst = MailDatabase.connection.prepareStatement("SELECT VALIDATIONLINK FROM DOMAINS where DOMAINNAME=?");
                            try {
                                linkst.setString(1, intendedFor.substring(intendedFor.indexOf("@") + 1));
                                linkRs = linkst.executeQuery();
                                if (linkRs.next()) {
                                    validationLink = linkRs.getString(1);
                                    validationLink = validationLink.substring(0, validationLink.indexOf("/", 9));
                                }
                            } finally {
                                linkst.close();
                            }

                            linkRs = null;

                            ArrayList iplist = (ArrayList) MailDatabase.domainSmtpHosts.get(domainIndex);

                            // pick the next relay of this domain in round-robin order
                            RoundRobinCounter.counter = RoundRobinCounter.counter + 1;
                            // The counter is static and shared, so successive rows spread over the
                            // hosts. With 3 hosts, a counter that becomes 7 selects index 1, the
                            // second host.
                            int selected_index = RoundRobinCounter.counter % iplist.size();

                            ssl = (String) MailDatabase.domainUseSsl.get(domainIndex);
                            port = (String) MailDatabase.domainPorts.get(domainIndex);
                            // In LDAP mode the relay host comes from a directory lookup instead of
                            // the configured list. TLS is turned off, but the domain's port is
                            // still used.
                            if (((String) MailDatabase.domainModes.get(domainIndex)).equals("LDAP")) {
                                ssl = "N";

                                mode = "L";

                                ip = MailDatabase.lookupLdapMailHost(
                                        (String) MailDatabase.ldapServers.get(domainIndex),
                                        (String) MailDatabase.ldapPorts.get(domainIndex),
                                        (String) MailDatabase.ldapBindDns.get(domainIndex),
                                        (String) MailDatabase.ldapPasswords.get(domainIndex),
                                        (String) MailDatabase.ldapBaseDns.get(domainIndex),
                                        (String) MailDatabase.ldapFilters.get(domainIndex),
                                        (String) MailDatabase.ldapAttributes.get(domainIndex),
                                        (String) MailDatabase.ldapUseSsl.get(domainIndex),
                                        additional_logger);

                                if (ip == null) {
                                    additional_logger.append("Check Ldap Setting in Dashboard for Domain " + MailDatabase.domainNames.get(domainIndex) + "\r\n");
                                } else {
                                    additional_logger.append("Ldap Setting find, Mail will be forwarded to " + ip + "\r\n");
                                    try {
                                        destination_mail_server_socket = new Socket();
                                        // If this connect fails, ip becomes null and the row ends
                                        // below as "All Ips busy".
                                        destination_mail_server_socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), MailDatabase.connectTimeout);
                                        destination_mail_server_socket.setSoTimeout(MailDatabase.readTimeout);
                                        pr = new PrintWriter(new OutputStreamWriter(destination_mail_server_socket.getOutputStream()));
                                        br = new BufferedReader(new InputStreamReader(destination_mail_server_socket.getInputStream()));
                                    } catch (Exception e) {
                                        additional_logger.append("Connection can not be open at " + ip + "[Reason:" + e.toString() + "]" + "\r\n");
                                        ip = null;
                                    }
                                }
                            }
                            //ldap search ends
                            while (ips_tried_count < iplist.size() && !mode.equals("L")) {
                                ip = (String) iplist.get(selected_index);
                                additional_logger.append("Quarantine -> ip:port:ssl " + ip + ":" + port + ":" + ssl + "\r\n");
                                ips_tried_count++;
                                try {
                                    // Only "N" means a plain socket; any other flag value opens a
                                    // TLS socket from MailDatabase.sslSocket().
                                    if (ssl.equals("N")) {
                                        destination_mail_server_socket = new Socket();
                                        destination_mail_server_socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), MailDatabase.connectTimeout);
                                        destination_mail_server_socket.setSoTimeout(MailDatabase.readTimeout);
                                        pr = new PrintWriter(new OutputStreamWriter(destination_mail_server_socket.getOutputStream()));
                                        br = new BufferedReader(new InputStreamReader(destination_mail_server_socket.getInputStream()));
                                    } else {
                                        SSLSocket c = MailDatabase.sslSocket();
                                        SocketAddress sockaddr = new InetSocketAddress(ip, Integer.parseInt(port));

                                        c.connect(sockaddr, MailDatabase.connectTimeout);

                                        // The handshake is forced here so a TLS failure, or a
                                        // certificate for another host, closes the socket and moves
                                        // on to the next address.
                                        // getPeerCertificates throws when the peer is not
                                        // authenticated.
                                        try {
                                            c.startHandshake();
                                            c.getSession().getPeerCertificates();
                                        } catch (Exception e) {
                                            try {
                                                c.close();
                                            } catch (Exception e3) {
                                            }
                                            throw e;
                                        }

                                        c.setSoTimeout(MailDatabase.readTimeout);

                                        pr = new PrintWriter((c.getOutputStream()));
                                        br = new BufferedReader(new InputStreamReader(c.getInputStream()));
                                    }
                                } catch (Exception e2) {
                                    additional_logger.append("Connection can not be open at " + ip + "[Reason:" + e2.toString() + "]" + "\r\n");
                                    // Clearing ip is the failure signal. It drives both the break
                                    // test below and the "All Ips busy" check after the loop.
                                    ip = null;
                                }
                                if (ip != null) {
                                    break;
                                }
                                selected_index = (selected_index + 1) % iplist.size();
                            }

                            // A null ip here means either every listed host refused or the LDAP
                            // host could not be reached or found.
                            if (ip == null) {
                                outCome = "All Ips busy";
                                check = 1;
                                // The open streams are not closed here; the next row's cleanup or
                                // the finally block closes them.
                                continue;
                            }

                            // Reads the server greeting. Both 220 and 250 count as acceptable here
                            // and at every later step except DATA.
                            String msg = MailDatabase.readSmtpResponse("PREPARE_FOR_HELO", br, pr, new StringBuffer()).trim();

                            if (msg != null) {
                                // An unexpected greeting marks the row failed, but the exchange
                                // still goes on to HELO.
                                if (!msg.startsWith("220") && !msg.startsWith("250")) {
                                    outCome = msg;
                                    check = 1;
                                }
                            } else {
                                outCome = "remote host reject Connection before Helo";
                                check = 1;
                                continue;
                            }

                            // The recipient's domain is sent as the HELO name.
                            pr.print("HELO " + intendedFor.substring(intendedFor.indexOf("@") + 1) + "\r\n");
                            pr.flush();

                            msg = MailDatabase.readSmtpResponse("PREPARE_FOR_HELO", br, pr, new StringBuffer()).trim();

                            if (msg != null) {
                                if ((msg.startsWith("220") || msg.startsWith("250"))) {
                                } else {
                                    outCome = msg;
                                    check = 1;
                                    continue;
                                }
                            } else {
                                outCome = "remote host reject Connection in Helo";
                                check = 1;
                                continue;
                            }

                            // The envelope sender is No_reply at the recipient's own domain.
                            pr.print("MAIL FROM: <No_reply@" + intendedFor.substring(intendedFor.indexOf("@") + 1) + ">\r\n");
                            pr.flush();
                            // From this point replies are read with readLine, so only the first
                            // line of each reply is checked.
                            msg = br.readLine();
                            if (!(msg.startsWith("220") || msg.startsWith("250"))) {
                                outCome = msg;
                                check = 1;
                                continue;
                            }

                            pr.print("RCPT TO: <" + intendedFor + ">\r\n");
                            pr.flush();

                            msg = br.readLine();
                            if (!(msg.startsWith("220") || msg.startsWith("250"))) {
                                outCome = msg;
                                check = 1;
                                continue;
                            }

                            pr.print("DATA\r\n");
                            pr.flush();

                            msg = br.readLine();
                            // Message content may only be sent after the 354 reply to DATA.
                            if (!msg.startsWith("354")) {
                                outCome = msg;
                                check = 1;
                                continue;
                            }

                            // Header lines come first. Each header is flushed on its own, and the
                            // empty line written after them separates the headers from the HTML
                            // body.
                            pr.print("Subject: Quarantined Mail List for " + (new Date()) + "\r\n");
                            pr.flush();
                            pr.print("To: " + intendedFor + "\r\n");
                            pr.flush();
                            pr.print("From: No_reply@" + intendedFor.substring(intendedFor.indexOf("@") + 1) + "\r\n");
                            pr.flush();
                            pr.print("Date: " + (new Date()) + "\r\n");
                            pr.flush();
                            pr.print("MIME-Version: 1.0\r\n");
                            pr.flush();
                            pr.print("Content-Type: text/html\r\n");
                            pr.flush();
                            pr.print("X-Mailer: Auto Generated Mail from Spamjadoo\r\n");
                            pr.flush();
                            pr.print("\r\n");
                            pr.flush();

                            pr.print("<html>Please <a href= '" + validationLink + "/quarantineList.jsp?id=" + sessid + "'>Click</a> here to see the quarantine list\r\n");
                            pr.flush();
                            pr.print("(you have " + ct + " Quarantined mail).</html>" + "\r\n");
                            pr.flush();

                            // A line holding only a dot ends the DATA content, and the server's
                            // 250 reply means it accepted the message.
                            pr.print(".\r\n");
                            pr.flush();
                            msg = br.readLine();
                            if (!(msg.startsWith("220") || msg.startsWith("250"))) {
                                outCome = msg;
                                check = 1;
                                continue;
                            }
                            pr.print("QUIT\r\n");
                            pr.flush();
                            // The reply to QUIT is read but never checked, so the row's success
                            // depends only on the reply to the final dot.
                            msg = br.readLine();

                        } catch (Exception e) {
                            // Any exception in this row, from the database, the connection or the
                            // I/O, marks the row failed, and the loop moves on to the next row.
                            check = 1;
                            outCome = e.toString();
                        }
                        // Only rows that reached the end without a failure are logged as sent,
                        // with an "(SSL)" prefix when TLS was used.
                        if (check == 0) {
                            if (ssl.equals("N")) {
                                additional_logger.append("Quarantine Report  Sent  to " + intendedFor + "\r\n");
                            } else {
                                additional_logger.append("(SSL)Quarantine Report  Sent  to " + intendedFor + "\r\n");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An error in the main query or in stepping through the rows ends the pass, but
                // the finally block still runs.
                System.out.println("Error in executing quarantine query: " + e);
            } finally {
                try {
                    // Resets the flag for every gathered userid, including users whose send failed
                    // or whose domain is not listed. Because the query requires quaran_flag = 'T',
                    // these users are skipped until the flag is set back.
                    updatest.executeUpdate("update users set quaran_flag = 'F' where userid in(" + userids + ")");
                    if (pr != null) pr.close();
                    if (br != null) br.close();
                    if (destination_mail_server_socket != null) destination_mail_server_socket.close();

                    if (rs != null) rs.close();
                    if (st != null) st.close();
                    if (linkRs != null) linkRs.close();
                    if (updatest != null) updatest.close();

                } catch (Exception e2) {
                }
                // Reports the last row's failure, since the loop-top logging never ran for it.
                if (check == 1)
                    additional_logger.append("Quarantine Report Can't be Sent  to " + intendedFor + " due to " + "\"" + outCome + "\"" + "\r\n");
                // Prints whatever the final row buffered, such as host attempts, LDAP messages and
                // the sent or failed line.
                System.out.println(additional_logger.toString());

                pr = null;
                br = null;
                outCome = null;
                intendedFor = null;
                st = null;
                rs = null;
                destination_mail_server_socket = null;
                ip = null;
                port = null;

                additional_logger.delete(0, additional_logger.length());
                additional_logger = null;
                ssl = null;
            }
    }
}
