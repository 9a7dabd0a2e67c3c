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

    // Checks whether the mail id s1 is still free in domain s, first in the database
    // and then by asking the domain's mail servers over SMTP.
    public String checkId(String s, String s1) {
        DBConnection dbconnection = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        String s2 = null;
        String s3;
        int i;
        String s4;
        try {
            SSF = (SSLSocketFactory) DummySSLSocketFactory.getDefault();
            dbconnection = new DBConnection();
            connection = dbconnection.getConnection();
            statement = connection.prepareStatement("Select keymailid from keymails where keymailid=?");
            statement.setString(1, s1);
            resultset = statement.executeQuery();
            if(resultset.next())
            {
                return "Not Available";
            }
            System.out.println((new StringBuffer()).append("Select keymailid from keymails where keymailid='").append(s1).append("'").toString());
            statement.close();
            statement = connection.prepareStatement("Select alias_addr from alias where alias_addr=?");
            statement.setString(1, s1);
            resultset = statement.executeQuery();
            if(resultset.next()) {
                return "Not Available";
            }
            System.out.println((new StringBuffer()).append("Select alias_addr from alias where alias_addr='").append(s1).append("'").toString());
            statement.close();
            statement = connection.prepareStatement("Select ANTIVIRUS_IP from domains where domainname=?");
            statement.setString(1, s);
            resultset = statement.executeQuery();
            if(resultset.next())
                s2 = resultset.getString(1);
            if(s2 == null)
            {
                return "IP Not Found";
            }
            // Format: host[,host...][:port:ssl flag]
            s4 = "N";
            i = 25;
            if(s2.indexOf(":") != -1) {
                s4 = s2.substring(s2.lastIndexOf(":") + 1);
                s2 = s2.substring(0, s2.lastIndexOf(":"));
                if(s2.indexOf(":") != -1) {
                    i = Integer.parseInt(s2.substring(s2.lastIndexOf(":") + 1));
                    s2 = s2.substring(0, s2.lastIndexOf(":"));
                } else {

                    s4 = "N";
                    i = 25;
                }
            }
            for(StringTokenizer stringtokenizer = new StringTokenizer(s2, ","); stringtokenizer.hasMoreTokens();) {
                s3 = checkid(stringtokenizer.nextToken(), s1, i, s4);
                if(s3.trim().startsWith("2")) {
                    // the server accepted the recipient, so the id is taken
                    return "Not Available";
                }
                if(s3.trim().startsWith("e")) {
                    return s3.substring(1);
                }
            }

            return "Available";
        } catch(Exception exception) {
            return exception.toString();
        } finally {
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
    String checkid(String s, String s1, int i, String s2) {
        Socket socket = null;
        SSLSocket sslsocket = null;
        PrintWriter printwriter = null;
        BufferedReader bufferedreader = null;
        try {
            // a line break in the id would end the RCPT command and start another
            if(s1.indexOf('\r') != -1 || s1.indexOf('\n') != -1) {
                return "eInvalid mail id";
            }
            if(s2.equals("N")) {
                socket = new Socket(s, i);
                printwriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                bufferedreader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            } else {
                sslsocket = (SSLSocket) SSF.createSocket();
                sslsocket.connect(new InetSocketAddress(s, i));
                try {
                    sslsocket.startHandshake();
                    sslsocket.getSession().getPeerCertificates();
                } catch(Exception exception) {
                }
                printwriter = new PrintWriter(new OutputStreamWriter(sslsocket.getOutputStream()));
                bufferedreader = new BufferedReader(new InputStreamReader(sslsocket.getInputStream()));
            }
            String s3 = PrepareForHello(bufferedreader, printwriter);
            System.out.println((new StringBuffer()).append("rst=").append(s3).toString());
            if(s3 != null && (s3.startsWith("220") || s3.startsWith("250"))) {
                printwriter.print((new StringBuffer()).append("HELO ").append((socket != null ? socket : sslsocket).getLocalAddress().getHostName()).append("\r\n").toString());
                printwriter.flush();
                String s4 = PrepareForHello(bufferedreader, printwriter);
                if(s4 != null && (s4.startsWith("220") || s4.startsWith("250"))) {
                    printwriter.print("Mail From: <sender@mail.example >\r\n");
                    printwriter.flush();
                    s3 = bufferedreader.readLine();
                    System.out.println((new StringBuffer()).append("rst=").append(s3).toString());
                    if(s3 != null && (s3.startsWith("220") || s3.startsWith("250"))) {
                        printwriter.print((new StringBuffer()).append("RCPT TO: <").append(s1).append(">\r\n").toString());
                        printwriter.flush();
                        s3 = bufferedreader.readLine();
                        System.out.println((new StringBuffer()).append("rst=").append(s3).toString());
                        if(s3 != null && (s3.startsWith("220") || s3.startsWith("250"))) {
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
            return (new StringBuffer()).append("e").append(exception1.toString()).toString();
        } finally {
            try {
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
            String s1 = bufferedreader.readLine();
            int i = ConvertToCode(s1);
            if(s1.length() > 3) {
                while(s1.substring(0, 4).equals("220-") || s1.substring(0, 4).equals("250-")) {
                    s1 = bufferedreader.readLine();
                    i = ConvertToCode(s1);
                    if(i != 250 && i != 220) {
                        printwriter.println("QUIT \r\n");
                        return s1;
                    }
                }
            }
            if(i == 250 || s1.substring(0, 3).equals("220"))
                return s1;
            printwriter.println("QUIT \r\n");
            return s1;
        }
        catch(Exception exception) {
            return null;
        }
    }

    static int ConvertToCode(String s) {
        int i;
        try {
            i = Integer.parseInt(s.substring(0, 3));
        }
        catch(Exception exception) {
            i = 0;
        }
        return i;
    }

    static SSLSocketFactory SSF;

}
