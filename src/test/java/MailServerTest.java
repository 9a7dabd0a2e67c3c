import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Statement;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The mail server as TitanKeyServer starts it, against the seeded database, with GreenMail as the
 * domains' mail host on 127.0.0.1:2525. The licence stand-in refuses, so it runs in FailSafe Mode.
 */
public class MailServerTest
{
	/**
	 * Null until startServer first runs; receivedFor reads every mailbox through it.
	 */
	static GreenMail mailHost;

	/** Starts GreenMail and the server once for all the tests of the run. */
	@BeforeClass
	public static synchronized void startServer() throws Exception
	{
		// The null guard and synchronized stop a second call from starting another GreenMail or
		// server on the same ports.
		if (mailHost != null)
			return;
		mailHost = new GreenMail(new ServerSetup[] { new ServerSetup(2525, "127.0.0.1", "smtp"),
				new ServerSetup(110, "127.0.0.1", "pop3") });
		mailHost.start();
		// A default information.txt holding company, owner and email lines is written only when
		// none exists, so an existing file is kept.
		if (!new File("information.txt").exists())
			try (PrintWriter info = new PrintWriter(new FileWriter("information.txt")))
			{
				info.println("company=Example\nowner=Admin\nemail=admin@example.com");
			}
		// main runs on its own daemon thread, so this method can go on to wait and the JVM can
		// exit when the tests end.
		Thread server = new Thread(() -> TitanKeyServer.main(new String[] { "127.0.0.1" }));
		server.setDaemon(true);
		server.start();
		// Polls up to 100 times at 100 ms, about ten seconds, for the server to set failSafeMode;
		// if it never does, the assertion fails the whole class.
		for (int i = 0; i < 100 && !MailDatabase.failSafeMode; i++)
			Thread.sleep(100);
		assertTrue("the licence stand-in leaves the server in FailSafe Mode", MailDatabase.failSafeMode);
		Thread.sleep(300);
	}

	@Before
	public void licenceRefused()
	{
		// Other tests, such as the challenge test in UserPagesIT, switch failSafeMode off. Setting
		// it before each test keeps every test here in FailSafe Mode.
		MailDatabase.failSafeMode = true;
	}

	/** Runs an SMTP dialogue against the server and returns its last answer to each line. */
	static String[] smtp(String... lines) throws Exception
	{
		// Connects to the port held in MailDatabase.port on the loopback address.
		try (Socket socket = new Socket("127.0.0.1", MailDatabase.port))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			// Slot 0 holds the greeting and slot i+1 the reply to lines[i]. Each reply gets a
			// single readLine, so only its first line is kept.
			String[] answers = new String[lines.length + 1];
			answers[0] = in.readLine();
			for (int i = 0; i < lines.length; i++)
			{
				// Each line is sent with a CRLF ending. A DATA body passed as one string, with
				// embedded CRLFs and a closing dot, goes out as one message and gets one answer.
				out.print(lines[i] + "\r\n");
				out.flush();
				answers[i + 1] = in.readLine();
			}
			return answers;
		}
	}

	/** Waits for count mails in the mailbox of address at the mail host and returns them. */
	static MimeMessage[] receivedFor(String address, int count) throws Exception
	{
		// Up to 50 polls 100 ms apart, about five seconds. The user is retried while null because
		// GreenMail creates a mailbox only when mail first arrives.
		for (int i = 0; i < 50; i++)
		{
			GreenMailUser user = mailHost.getUserManager().getUserByEmail(address);
			if (user != null)
			{
				List<StoredMessage> mails = mailHost.getManagers().getImapHostManager().getInbox(user).getMessages();
				// At least count mails are required, not exactly count, so earlier mails to the
				// same address still satisfy the wait; callers index the newest expected mail.
				if (mails.size() >= count)
					return mails.stream().map(StoredMessage::getMimeMessage).toArray(MimeMessage[]::new);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no mail for " + address);
	}

	@Test
	public void failSafeModeRelaysToHostedDomainsOnly() throws Exception
	{
		// Reply slots: [0] greeting, [1] HELO, [2] MAIL FROM, [3] to [5] the three RCPTs, [6]
		// DATA, [7] the end of the body, [8] QUIT.
		String[] answers = smtp("HELO client", "MAIL FROM:<sender@outside.test>", "RCPT TO:<one@example.com>",
				"RCPT TO:<Two@Example.com>", "RCPT TO:<someone@elsewhere.test>", "DATA",
				"Subject: fail-safe\r\n\r\n..dotted line\r\n.", "QUIT");
		assertTrue(answers[0], answers[0].startsWith("220 "));
		assertEquals("250", answers[3].substring(0, 3));
		assertEquals("250", answers[4].substring(0, 3));
		// The recipient at elsewhere.test is refused with 550, while both example.com recipients,
		// one in mixed case, are accepted.
		assertEquals("550", answers[5].substring(0, 3));
		assertEquals("354", answers[6].substring(0, 3));
		assertEquals("250", answers[7].substring(0, 3));
		assertEquals("fail-safe", receivedFor("one@example.com", 1)[0].getSubject());
		assertTrue(((String) receivedFor("two@example.com", 1)[0].getContent()).startsWith(".dotted line"));
	}

	@Test
	public void reportNoticeAndStatisticsMailsAreDelivered() throws Exception
	{
		try (Statement st = MailDatabase.connection.createStatement())
		{
			// The quarantine flag T, user level 3 and status 1 set here make the report sender
			// pick this user up; the row takes example.com's domainid.
			st.executeUpdate("INSERT INTO users (firstname, lastname, email_username, domainid, status, adminid, quaran_flag) "
					+ "SELECT 'reported', 'tester', 'reported', domainid, 1, 3, 'T' FROM domains WHERE domainname='example.com'");
			st.executeUpdate("INSERT INTO quarantine VALUES ('q-report-1', '127.0.0.1', 'sess-1', 'reported@example.com', "
					+ "'spam@outside.test', 'offer', now(), '120', 'n')");
			// The time is now() minus one hour, truncated to the day, plus 13 h 05 min. This gives
			// 13:05:00 today, or yesterday just after midnight, and the notice must show that
			// time.
			st.executeUpdate("INSERT INTO asl (userid, mailerid, mailerdomain, date_of_entry, conditionid, approvalid) "
					+ "SELECT userid, 'stranger', 'outside.test', date_trunc('day', now() - interval '1 hours') + interval '13 hours 5 minutes', 3, 1 FROM users WHERE email_username='reported'");
		}
		// Each of these constructors sends its mail when it is called; the test then only waits
		// for the result to arrive.
		new QuarantineReportSender();
		MimeMessage report = receivedFor("reported@example.com", 1)[0];
		assertTrue(report.getContent().toString().contains("/quarantineList.jsp?id=sess-1"));
		new UnvalidateNotifier("admin@example.com", "example.com");
		// The notice is the second mail for this address, after the report, hence a count of 2 and
		// index 1.
		MimeMessage notice = receivedFor("reported@example.com", 2)[1];
		assertTrue(notice.getContent().toString().contains("stranger@outside.test"));
		assertTrue(notice.getContent().toString().contains("13:05:00"));
		for (MimeMessage mail : new MimeMessage[] { report, notice })
			assertNotNull(new java.util.Date(mail.getHeader("Date")[0]));
		new LicenseMailer("admin@example.com", "statistics@example.com", "<table>counts</table>", "Example", null);
		assertTrue(receivedFor("statistics@example.com", 1)[0].getContent().toString().contains("<table>counts</table>"));
	}

	@Test
	public void failedRelayIsAnswered451AndLoggedAsFailed() throws Exception
	{
		try (Statement st = MailDatabase.connection.createStatement())
		{
			st.executeUpdate("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing, servertype, ldapstring) "
					+ "VALUES ('down.test', '127.0.0.1:1:N', '', 'C', '', '30', 'NORMAL', '')");
		}
		// Domains are loaded from the table into the server, so a row inserted after start needs
		// this reload before mail to it is routed.
		ServerBootstrap.loadDomains();
		String[] answers = smtp("HELO client", "MAIL FROM:<sender@outside.test>", "RCPT TO:<user@down.test>", "DATA",
				"Subject: lost\r\n\r\nbody\r\n.", "QUIT");
		// answers[5] is the reply to the body. The failed relay is reported there as 451, and the
		// recipient's incominglog row is marked Failed.
		assertEquals("451", answers[5].substring(0, 3));
		assertEquals("Failed", ClientSession.value("SELECT e_status FROM incominglog WHERE e_toaddr='user@down.test'"));
	}

	@Test
	public void ldapDomainRelaysToTheDirectorysMailHost() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ldap,dc=test");
		// With no schema, the in-memory directory accepts the mailRoute object class and the
		// mailHost attribute without definitions for them.
		config.setSchema(null);
		// Port 0 takes a free port, which is read back with getListenPort for the domain row.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.add("dn: dc=ldap,dc=test", "objectClass: top", "objectClass: domain", "dc: ldap");
		directory.add("dn: cn=mail,dc=ldap,dc=test", "objectClass: top", "objectClass: mailRoute", "cn: mail",
				"mailHost: 127.0.0.1");
		directory.startListening();
		try
		{
			try (Statement st = MailDatabase.connection.createStatement())
			{
				// The fixed relay host is under the reserved .invalid name, so mail reaching
				// GreenMail shows that the host came from the directory's mailHost entry.
				st.executeUpdate("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing, servertype, ldapstring) "
						+ "VALUES ('ldap.test', 'relay.invalid:2525:N', '', 'C', '', '30', 'LDAP', '127.0.0.1:" + directory.getListenPort()
						+ ": :(objectClass=mailRoute):mailHost:simple:dc=ldap,dc=test:N')");
			}
			ServerBootstrap.loadDomains();
			String[] answers = smtp("HELO client", "MAIL FROM:<sender@outside.test>", "RCPT TO:<user@ldap.test>", "DATA",
					"Subject: directory\r\n\r\nbody\r\n.", "QUIT");
			assertEquals("250", answers[5].substring(0, 3));
			assertEquals("directory", receivedFor("user@ldap.test", 1)[0].getSubject());
		}
		finally
		{
			// shutDown(true) also closes open client connections, and it runs even when an
			// assertion fails.
			directory.shutDown(true);
		}
	}
}
