/*
 * Integration tests that start the mail server and GreenMail once and switch fail-safe mode off
 * before each test. Each test then speaks SMTP to the server's port and checks the outcome in
 * incominglog, the quarantine table and its files, the sender lists, and the mail GreenMail
 * received. Each test creates its own example.com user, whose status picks the filtering mode, and
 * inserts list rows through the server's own connection. send returns the reply to RCPT TO and the
 * reply to the end of DATA, so a test can tell a refusal at the recipient from an accepted mail.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Statement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Running mode, as behind a permitted licence: each recipient of the seeded domain is filtered,
 * with GreenMail as the domain's mail host.
 */
public class FilteringTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		MailServerTest.startServer();
	}

	@Before
	public void licencePermitted()
	{
		// The flag is a static shared with the server, so it is reset before every test; false
		// means full filtering.
		MailDatabase.failSafeMode = false;
	}

	static void sql(String... statements) throws Exception
	{
		// Runs on the connection the server itself holds, not a new one.
		try (Statement st = MailDatabase.connection.createStatement())
		{
			for (String statement : statements)
				st.executeUpdate(statement);
		}
	}

	static Object value(String query) throws Exception
	{
		return ClientSession.value(query);
	}

	/** A user of example.com with the given status; returns its address. */
	static String user(String name, int status) throws Exception
	{
		// Adminid 3, and autoadd '1' with a subject and body; the challenge test checks that the
		// body text appears in the challenge mail.
		sql("INSERT INTO users (firstname, lastname, email_username, domainid, status, adminid, autoadd, emailsubject, emailbody, quaran_flag) "
				+ "SELECT '" + name + "', 'tester', '" + name + "', domainid, " + status + ", 3, '1', 'Please confirm', 'Confirm here:', 'F' FROM domains WHERE domainname='example.com'");
		return name + "@example.com";
	}

	/** Sends one mail and returns the answers to RCPT TO and, where it was taken, to the end of DATA. */
	static String[] send(String from, String to, String subject) throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", MailDatabase.port))
		{
			// A 20-second read timeout turns a stalled server into a failed test instead of a
			// hang.
			socket.setSoTimeout(20000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			String[] answers = new String[2];
			// Reads and discards the greeting.
			in.readLine();
			// Headers, blank line, body and terminating dot go out as one line, so the one reply
			// read for it is the answer to the end of DATA.
			for (String line : new String[] { "HELO client", "MAIL FROM:<" + from + ">", "RCPT TO:<" + to + ">", "DATA",
					"To: " + to + "\r\nSubject: " + subject + "\r\n\r\nbody\r\n.", "QUIT" })
			{
				out.print(line + "\r\n");
				out.flush();
				String answer = in.readLine();
				// Slot 0 gets the RCPT reply and slot 1 the reply to the message; slot 1 stays
				// null when the dialogue stopped earlier.
				if (line.startsWith("RCPT"))
					answers[0] = answer;
				else if (line.startsWith("To:"))
					answers[1] = answer;
				// Any reply not starting with 2 or 3 ends the dialogue, so after a refused RCPT
				// neither DATA nor QUIT is sent and closing the socket ends the session.
				if (!answer.matches("(2|3)\\d\\d.*"))
					break;
			}
			return answers;
		}
	}

	static String status(String to) throws Exception
	{
		// The newest log status for that recipient, or null when no row exists.
		return (String) value("SELECT e_status FROM incominglog WHERE e_toaddr='" + to + "' ORDER BY date_recv DESC LIMIT 1");
	}

	@Test
	public void senderListsDeliverOrRefuse() throws Exception
	{
		String to = user("listed", 1);
		// The user's own list approves friend at known.test with condition 1, while a domain-wide
		// entry for spam.test with condition 2 is expected to refuse at RCPT.
		sql("INSERT INTO asl (userid, mailerid, mailerdomain, date_of_entry, conditionid, approvalid) SELECT userid, 'friend', 'known.test', now(), 1, 1 FROM users WHERE email_username='listed'",
				"INSERT INTO domainsasl (domainid, mailerid, mailerdomain, date_insersion, conditionid, approvalid) SELECT domainid, 'any', 'spam.test', now(), 2, 2 FROM domains WHERE domainname='example.com'");
		assertTrue(send("friend@known.test", to, "known")[1].startsWith("250"));
		assertEquals("known", MailServerTest.receivedFor(to, 1)[0].getSubject());
		assertEquals("Delivered", status(to));
		assertTrue(send("other@spam.test", to, "spam")[0].startsWith("550"));
		assertEquals("Refused", status(to));
		// A sender not on the list, writing to an address with no users row, is refused at RCPT.
		assertTrue(send("nobody@known.test", "unknown-user@example.com", "x")[0].startsWith("550"));
	}

	@Test
	public void activeUserChallengesAndQuarantines() throws Exception
	{
		String to = user("active", 1);
		assertTrue(send("stranger@outside.test", to, "first contact")[1].startsWith("250"));
		assertEquals("Challenged", status(to));
		// The first mail from an unknown sender adds that sender to the user's list with condition
		// 3, and the challenge link carries this list id.
		Object aslId = value("SELECT aslid FROM asl WHERE mailerid='stranger' AND conditionid=3 AND userid=(SELECT userid FROM users WHERE email_username='active')");
		assertNotNull(aslId);
		String challenge = MailServerTest.receivedFor("stranger@outside.test", 1)[0].getContent().toString();
		assertTrue(challenge, challenge.contains("Confirm here:") && challenge.contains("http://127.0.0.1:8080/validate.jsp?id=" + aslId));
		// The held copy is a file under INBOX named by the quarantine id, and its row has flag
		// 'n'.
		String id = (String) value("SELECT id FROM quarantine WHERE to_id='" + to + "' AND subject='first contact' AND flag='n'");
		assertTrue(new String(Files.readAllBytes(new File(ClientSession.INBOX, id).toPath())).contains("body"));
		assertEquals("T", value("SELECT quaran_flag FROM users WHERE email_username='active'"));
	}

	@Test
	public void bounceToAnActiveUserIsHeldWithoutChallenge() throws Exception
	{
		String to = user("bounced", 1);
		// An empty MAIL FROM is quarantined with an empty from_id; unlike the previous test, it
		// adds no list entry and so no challenge.
		assertTrue(send("", to, "returned")[1].startsWith("250"));
		assertEquals("Quarantined", status(to));
		assertNotNull(value("SELECT id FROM quarantine WHERE to_id='" + to + "' AND from_id=''"));
		assertNull(value("SELECT aslid FROM asl WHERE userid=(SELECT userid FROM users WHERE email_username='bounced')"));
	}

	@Test
	public void silentQuarantinesWithoutChallengeAndPassThroughDelivers() throws Exception
	{
		String silent = user("silent", 3), passing = user("passing", 4);
		assertTrue(send("quiet@outside.test", silent, "held")[1].startsWith("250"));
		assertEquals("Quarantined", status(silent));
		assertNotNull(value("SELECT id FROM quarantine WHERE to_id='" + silent + "' AND subject='held'"));
		// The sender still gets a condition 3 entry, yet GreenMail has no user for it, so no
		// challenge reached it.
		assertEquals(3, value("SELECT conditionid FROM asl WHERE mailerid='quiet'"));
		assertNull(MailServerTest.mailHost.getUserManager().getUserByEmail("quiet@outside.test"));
		assertTrue(send("loud@outside.test", passing, "through")[1].startsWith("250"));
		assertEquals("through", MailServerTest.receivedFor(passing, 1)[0].getSubject());
	}

	@Test
	public void greyListAnswers451ThenDelivers() throws Exception
	{
		String to = user("grey", 5);
		// Turns greylisting on for the domain; the finally block sets it back to 0.
		sql("UPDATE domains SET greylist_start = 1 WHERE domainname='example.com'");
		try
		{
			assertTrue(send("retry@outside.test", to, "later")[0].startsWith("451"));
			assertEquals("Greylisted", status(to));
			// A retry straight away is still deferred.
			assertTrue(send("retry@outside.test", to, "later")[0].startsWith("451"));
			// Moving the entry's date two minutes back has the effect of the wait, after which the
			// same mail is accepted.
			sql("UPDATE asl SET date_of_entry = now() - interval '2 minutes' WHERE mailerid='retry'");
			assertTrue(send("retry@outside.test", to, "later")[1].startsWith("250"));
			assertEquals("later", MailServerTest.receivedFor(to, 1)[0].getSubject());
		}
		finally
		{
			sql("UPDATE domains SET greylist_start = 0 WHERE domainname='example.com'");
		}
	}

	@Test
	public void aliasAndDomainAliasReachTheUser() throws Exception
	{
		String to = user("aliased", 4);
		sql("INSERT INTO alias (alias_addr, userid) SELECT 'sales@example.com', userid FROM users WHERE email_username='aliased'",
				"INSERT INTO domainalias (domainid, domainalias) SELECT domainid, 'example.org' FROM domains WHERE domainname='example.com'");
		assertTrue(send("buyer@outside.test", "sales@example.org", "order")[1].startsWith("250"));
		assertEquals("order", MailServerTest.receivedFor(to, 1)[0].getSubject());
		assertEquals("sales@example.com", value("SELECT alias_addr FROM aliaslog WHERE e_from='buyer@outside.test'"));
	}

	@Test
	public void keymailsDeliverOrQuarantineForTheirOwner() throws Exception
	{
		String owner = user("owner", 1);
		// Positional inserts. The three rows differ only in the seventh and the last value, which
		// the assertions below tie to delivery, quarantine and refusal.
		sql("INSERT INTO keymails VALUES ('shop@example.com', (SELECT userid FROM users WHERE email_username='owner'), now(), 'N/A', 999, 1, 1, 1, -1, '', 1)",
				"INSERT INTO keymails VALUES ('hold@example.com', (SELECT userid FROM users WHERE email_username='owner'), now(), 'N/A', 999, 1, 5, 1, -1, '', 0)",
				"INSERT INTO keymails VALUES ('shut@example.com', (SELECT userid FROM users WHERE email_username='owner'), now(), 'N/A', 999, 1, 4, 1, -1, '', 0)");
		assertTrue(send("vendor@outside.test", "shop@example.com", "receipt")[1].startsWith("250"));
		javax.mail.internet.MimeMessage mail = MailServerTest.receivedFor(owner, 1)[0];
		assertEquals("receipt", mail.getSubject());
		// A delivered keymail mail carries headers naming its status and the keymail address,
		// while To is rewritten to the owner.
		assertEquals("Enabled", mail.getHeader("X_TitanKey_Status")[0]);
		assertEquals("shop@example.com", mail.getHeader("X_TitanKey_To")[0]);
		assertEquals(owner, mail.getHeader("To")[0]);
		assertEquals("Accept", value("SELECT status FROM keymaillog WHERE keymail='shop@example.com'"));
		assertTrue(send("vendor@outside.test", "hold@example.com", "held offer")[1].startsWith("250"));
		String id = (String) value("SELECT id FROM quarantine WHERE to_id='" + owner + "' AND subject='held offer'");
		String held = new String(Files.readAllBytes(new File(ClientSession.INBOX, id).toPath()));
		assertTrue(held, held.contains("X_TitanKey_Status: Quarantined") && held.contains("To: hold@example.com"));
		assertTrue(send("vendor@outside.test", "shut@example.com", "closed")[0].startsWith("550"));
		// The log row may appear after the SMTP reply, so this polls up to 50 times at 100 ms,
		// about five seconds, before the check.
		for (int i = 0; i < 50 && value("SELECT status FROM keymaillog WHERE keymail='shut@example.com'") == null; i++)
			Thread.sleep(100);
		assertEquals("Reject", value("SELECT status FROM keymaillog WHERE keymail='shut@example.com'"));
	}

	@Test
	public void outgoingMailIsRelayedLoggedAndItsRecipientApproved() throws Exception
	{
		String from = user("writer", 1);
		// A local user's mail to an outside address is relayed, logged with the recipient's
		// domain, and the recipient is added to the list with condition 1.
		assertTrue(send(from, "partner@elsewhere.test", "hello partner")[1].startsWith("250"));
		assertEquals("hello partner", MailServerTest.receivedFor("partner@elsewhere.test", 1)[0].getSubject());
		assertEquals("elsewhere.test", value("SELECT todomain FROM outgoinglog WHERE e_from='" + from + "'"));
		assertEquals(1, value("SELECT conditionid FROM asl WHERE mailerid='partner' AND mailerdomain='elsewhere.test'"));
		// With neither sender nor recipient local, relaying is refused.
		assertTrue(send("stranger@outside.test", "partner@elsewhere.test", "relay")[0].startsWith("550"));
		// An empty recipient, or one with no local part, gets a 501 reply at RCPT.
		assertTrue(send(from, "", "nobody")[0].startsWith("501"));
		assertTrue(send(from, "@example.com", "no local part")[0].startsWith("501"));
	}

	static String forward(String id) throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", MailDatabase.port))
		{
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			// Instead of an SMTP dialogue, the server takes a line with #FORWARD# and a quarantine
			// id. It answers with a 220 greeting and then one line giving the outcome.
			out.print("#FORWARD#" + id + "\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			assertTrue(in.readLine().startsWith("220"));
			return in.readLine();
		}
	}

	@Test
	public void forwardDeliversAQuarantinedMail() throws Exception
	{
		String to = user("released", 3);
		assertTrue(send("held@outside.test", to, "release me")[1].startsWith("250"));
		String id = (String) value("SELECT id FROM quarantine WHERE to_id='" + to + "'");
		// The user with status 3 held the mail; forwarding it by id delivers it to GreenMail.
		assertTrue(forward(id).startsWith("250"));
		assertEquals("release me", MailServerTest.receivedFor(to, 1)[0].getSubject());
		// An unknown id is answered with 550.
		assertTrue(forward("no-such-id").startsWith("550"));
	}
}
