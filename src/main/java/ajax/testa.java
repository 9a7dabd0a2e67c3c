/*
 * Decides whether a mail id can still be handed out. checkId looks the id up in the keymails and
 * alias tables, then reads the domain's host list from the domains table and asks each host in
 * turn, over plain or SSL SMTP, whether it would accept the id as a recipient. checkid runs one
 * greeting, HELO, MAIL FROM and RCPT TO exchange and encodes the outcome as a one-character prefix
 * that checkId interprets. PrepareForHello and ConvertToCode read and classify reply lines. The
 * static sslSocketFactory is shared: checkId assigns it, and checkid reads it for SSL hosts.
 */
package ajax;

import com.DBConnection;
import com.lordetec.DummySSLSocketFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class testa {

    public static void main(String args[]) {
    }

    // Checks whether the mail id address is still free in domain, first in the database
    // and then by asking the domain's mail servers over SMTP.
    public String checkId(String domain, String address) {
        DBConnection dbconnection = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        String hosts = null;
        String reply;
        int port;
        String ssl;
        try {
            // This is set before any host is contacted because checkid reads this static field for
            // every host whose ssl flag is not N.
            sslSocketFactory = (SSLSocketFactory) DummySSLSocketFactory.getDefault();
            dbconnection = new DBConnection();
            connection = dbconnection.getConnection();
            statement = connection.prepareStatement("Select keymailid from keymails where keymailid=?");
            statement.setString(1, address);
            resultset = statement.executeQuery();
            // Any matching row means the id is already taken. The early return skips the alias and
            // SMTP checks, and the finally block still runs.
            if(resultset.next())
            {
                return "Not Available";
            }
            System.out.println("Select keymailid from keymails where keymailid='" + address + "'");
            statement.close();
            statement = connection.prepareStatement("Select alias_addr from alias where alias_addr=?");
            statement.setString(1, address);
            resultset = statement.executeQuery();
            if(resultset.next()) {
                return "Not Available";
            }
            System.out.println("Select alias_addr from alias where alias_addr='" + address + "'");
            statement.close();
            statement = connection.prepareStatement("Select ANTIVIRUS_IP from domains where domainname=?");
            statement.setString(1, domain);
            resultset = statement.executeQuery();
            // Only the first matching domain row is used. No row, or a null column, leaves hosts
            // null.
            if(resultset.next())
                hosts = resultset.getString(1);
            if(hosts == null)
            {
                return "IP Not Found";
            }
            // Format: host[,host...][:port:ssl flag]
            ssl = "N";
            port = 25;
            // For a:587:Y, the last colon gives ssl Y and leaves a:587, whose last colon gives
            // port 587 and hosts a. With one colon only, as in a:Y, the tail is dropped and ssl
            // and port fall back to N and 25. A non-numeric port throws and comes back as
            // exception text.
            if(hosts.indexOf(":") != -1) {
                ssl = hosts.substring(hosts.lastIndexOf(":") + 1);
                hosts = hosts.substring(0, hosts.lastIndexOf(":"));
                if(hosts.indexOf(":") != -1) {
                    port = Integer.parseInt(hosts.substring(hosts.lastIndexOf(":") + 1));
                    hosts = hosts.substring(0, hosts.lastIndexOf(":"));
                } else {

                    ssl = "N";
                    port = 25;
                }
            }
            // Hosts are tried in listed order, and a 1 (rejected) moves on to the next host. So
            // the result is Available only when no host accepts the id and none fails.
            for(StringTokenizer stringtokenizer = new StringTokenizer(hosts, ","); stringtokenizer.hasMoreTokens();) {
                reply = checkid(stringtokenizer.nextToken(), address, port, ssl);
                if(reply.trim().startsWith("2")) {
                    // the server accepted the recipient, so the id is taken
                    return "Not Available";
                }
                if(reply.trim().startsWith("e")) {
                    // This strips the e marker so the caller gets just the message. The first
                    // failing host ends the loop without trying the rest.
                    return reply.substring(1);
                }
            }

            return "Available";
        } catch(Exception exception) {
            // Database and parsing errors are returned as text rather than thrown, so callers can
            // tell outcomes apart only by the string value.
            return exception.toString();
        } finally {
            // The three closes share one try, so an exception from one skips those after it. Such
            // errors are ignored and never replace the returned value.
            try {
                resultset.close();
                statement.close();
                connection.close();
            } catch(Exception exception1) {
            }
        }
    }

    // Returns "2" if the server accepts the recipient, "1" if it rejects it,
    // or "e" followed by an error message.
    String checkid(String host, String address, int port, String ssl) {
        Socket socket = null;
        SSLSocket sslsocket = null;
        PrintWriter printwriter = null;
        BufferedReader bufferedreader = null;
        try {
            // a line break in the id would end the RCPT command and start another
            if(address.indexOf('\r') != -1 || address.indexOf('\n') != -1) {
                return "eInvalid mail id";
            }
            // Only the exact flag N selects a plain socket. Any other value, including lowercase
            // n, goes through SSL.
            if(ssl.equals("N")) {
                socket = new Socket(host, port);
                printwriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                bufferedreader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } else {
                sslsocket = (SSLSocket) sslSocketFactory.createSocket();
                sslsocket.connect(new InetSocketAddress(host, port));
                // Handshake and certificate errors are swallowed here, so the exchange below
                // proceeds and any later I/O failure reaches the outer catch.
                try {
                    sslsocket.startHandshake();
                    sslsocket.getSession().getPeerCertificates();
                } catch(Exception exception) {
                }
                printwriter = new PrintWriter(new OutputStreamWriter(sslsocket.getOutputStream()));
                bufferedreader = new BufferedReader(new InputStreamReader(sslsocket.getInputStream()));
            }
            // The greeting may span several lines. PrepareForHello returns the last line it read,
            // or null when reading fails.
            String reply = PrepareForHello(bufferedreader, printwriter);
            System.out.println("rst=" + reply);
            if(reply != null && (reply.startsWith("220") || reply.startsWith("250"))) {
                // HELO names the host of the socket's local address, using whichever of the two
                // sockets was opened.
                printwriter.print("HELO " + (socket != null ? socket : sslsocket).getLocalAddress().getHostName() + "\r\n");
                printwriter.flush();
                String heloReply = PrepareForHello(bufferedreader, printwriter);
                if(heloReply != null && (heloReply.startsWith("220") || heloReply.startsWith("250"))) {
                    printwriter.print("Mail From: <sender@mail.example >\r\n");
                    printwriter.flush();
                    // The MAIL FROM and RCPT TO replies are each read with a single readLine
                    // rather than through PrepareForHello.
                    reply = bufferedreader.readLine();
                    System.out.println("rst=" + reply);
                    if(reply != null && (reply.startsWith("220") || reply.startsWith("250"))) {
                        printwriter.print("RCPT TO: <" + address + ">\r\n");
                        printwriter.flush();
                        reply = bufferedreader.readLine();
                        System.out.println("rst=" + reply);
                        // Any other reply counts as a rejection and returns 1, including a 4xx
                        // code or a closed stream giving null.
                        if(reply != null && (reply.startsWith("220") || reply.startsWith("250"))) {
                            return "2";
                        } else {
                            return "1";
                        }
                    } else
                    {
                        return "eThere is some connection problem";
                    }
                } else
                {
                    return "eThere is some connection problem";
                }
            } else {
                return "eThere is some connection problem";
            }

        } catch(Exception exception1) {
            return "e" + exception1.toString();
        } finally {
            try {
                // The null checks cover failures that happen before the streams or sockets exist.
                if(printwriter != null) printwriter.close();
                if(bufferedreader != null) bufferedreader.close();
                if(socket != null) socket.close();
                if(sslsocket != null) sslsocket.close();
            } catch(Exception exception2) {
            }
        }
    }

    // Reads a (possibly multi-line) SMTP reply; sends QUIT if the reply is not 220/250.
    static String PrepareForHello(BufferedReader bufferedreader, PrintWriter printwriter) {
        try
        {
            // On a closed stream, line is null: ConvertToCode gives 0, then line.length() throws,
            // and the catch returns null.
            String line = bufferedreader.readLine();
            int code = ConvertToCode(line);
            if(line.length() > 3) {
                // Continuation lines carry a dash after the code, and the loop reads until a line
                // without one. For example, 250-a then 250 b returns 250 b, while 250-a then 421 x
                // sends QUIT and returns 421 x.
                while(line.substring(0, 4).equals("220-") || line.substring(0, 4).equals("250-")) {
                    line = bufferedreader.readLine();
                    code = ConvertToCode(line);
                    if(code != 250 && code != 220) {
                        // QUIT is written but not flushed here. It goes out when checkid closes
                        // the writer.
                        printwriter.println("QUIT \r\n");
                        return line;
                    }
                }
            }
            // A 250 code or a line starting with 220 is returned as is, and anything else gets a
            // QUIT first. A line under three characters throws in substring, so the method returns
            // null.
            if(code == 250 || line.substring(0, 3).equals("220"))
                return line;
            printwriter.println("QUIT \r\n");
            return line;
        }
        catch(Exception exception) {
            return null;
        }
    }

    /**
     * The first three characters are parsed as the reply code; a null, short or non-numeric line
     * gives 0. For example, 550 x gives 550.
     */
    static int ConvertToCode(String line) {
        int code;
        try {
            code = Integer.parseInt(line.substring(0, 3));
        }
        catch(Exception exception) {
            code = 0;
        }
        return code;
    }

    /**
     * Being static, this field is shared by all instances and threads, and each checkId call
     * replaces it.
     */
    static SSLSocketFactory sslSocketFactory;

}
