import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The user's pages, quarantine, sign-up, the validation page and the address check. */
public class UserPagesIT
{
	/**
	 * Shared by most tests and logged in once, so no test here may end its session.
	 */
	static Dashboard user;
	static String userId;

	@BeforeClass
	public static void login() throws Exception
	{
		user = Dashboard.loggedIn("member" + System.nanoTime() % 100000, 3);
		// The address is matched by joining email_username with '@example.com', so this only finds
		// a user of example.com.
		userId = Dashboard.value("SELECT userid FROM users WHERE email_username||'@example.com'='" + user.address + "'");
	}

	@Test
	public void keymailIsAddedEditedAndDeleted() throws Exception
	{
		// The posted name is mixed case. It is stored lower-cased with the user's domain appended,
		// as shop followed by the userId at example.com.
		assertTrue(user.post("addkeymail.jsp", "flag", "ADD", "newkeymailid", "Shop" + userId, "purposeid", "1", "expirationtype", "N/A",
				"expirationdays", "999", "approvalid", "1", "statusid", "1", "maxlimit", "-1", "comments", "shops", "replacekeymail", "0").contains("added to Keymails"));
		String keymail = "shop" + userId + "@example.com";
		assertEquals(userId, Dashboard.value("SELECT userid FROM keymails WHERE keymailid='" + keymail + "'"));
		// SHOP followed by the same id is refused as a duplicate despite the different case.
		assertTrue(user.post("addkeymail.jsp", "flag", "ADD", "newkeymailid", "SHOP" + userId).contains("already exists"));
		// A name containing a space is refused with the prompt.
		assertTrue(user.post("addkeymail.jsp", "flag", "ADD", "newkeymailid", "bad address").contains("Please enter"));
		// checkid.jsp answers with bare text, so trim removes the surrounding whitespace; a
		// keymail already taken reads Not Available.
		assertEquals("Not Available", user.get("checkid.jsp?address=" + keymail).trim());
		// The creation time and null comments are set directly so the page's date format and its
		// text for missing values can be checked. The expected text shows that time in
		// day/month/year and 12-hour form.
		Dashboard.sql("UPDATE keymails SET creation_date='2026-01-02 13:45', comments=NULL WHERE keymailid='" + keymail + "'");
		String page = user.post("viewkeymails.jsp", "keymail", keymail);
		assertTrue(page, page.contains("Senders that used it") && page.contains("Created 02/01/2026 01:45 PM") && page.contains("<b>never expires</B>"));
		// The flag picks the action, and statusid is stored as posted.
		user.post("viewkeymails.jsp", "keymail", keymail, "statusid", "4", "flag", "UPDATESTATUS");
		assertEquals("4", Dashboard.value("SELECT statusid FROM keymails WHERE keymailid='" + keymail + "'"));
		user.post("viewkeymails.jsp", "keymail", keymail, "flag", "DELETE");
		assertNull(Dashboard.value("SELECT keymailid FROM keymails WHERE keymailid='" + keymail + "'"));
	}

	/** A mail server that refuses every recipient, on a free port; returns the port. */
	static int refusingMailServer() throws Exception
	{
		// Port 0 takes a free port. The socket stays open for the life of the JVM and is served by
		// a daemon thread.
		ServerSocket server = new ServerSocket(0);
		Thread thread = new Thread(() -> {
			// Serves one client at a time, answering 550 to every RCPT and 250 to every other line
			// until QUIT or end of input; any exception ends the thread.
			while (true)
				try (Socket client = server.accept())
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
					PrintWriter out = new PrintWriter(client.getOutputStream(), true);
					// The greeting is written before anything is read, because an SMTP client
					// waits for it first.
					out.print("220 strict\r\n");
					out.flush();
					String line;
					while ((line = in.readLine()) != null && !line.toUpperCase().startsWith("QUIT"))
					{
						out.print((line.toUpperCase().startsWith("RCPT") ? "550 no such user" : "250 OK") + "\r\n");
						out.flush();
					}
				}
				catch (Exception e)
				{
					return;
				}
		});
		thread.setDaemon(true);
		thread.start();
		return server.getLocalPort();
	}

	@Test
	public void aliasIsCheckedAddedRenamedAndDeleted() throws Exception
	{
		int port = refusingMailServer();
		// antivirus_ip points at the refusing server on its free port, and the address check below
		// then reports an unused alias as Available.
		Dashboard.sql("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing, antivirus_ip, full_addr, auth_scheme) "
				+ "VALUES ('strict.test', '127.0.0.1:2525:N', '', 'C', '', '30', '127.0.0.1:" + port + ":N', '0', 'p')");
		Dashboard strict = new Dashboard();
		Dashboard.sql("INSERT INTO users (firstname, lastname, email_username, domainid, status, adminid, autoadd) SELECT 's', 't', 'owner', domainid, 1, 3, '0' "
				+ "FROM domains WHERE domainname='strict.test'");
		// The owner logs in with the mailbox password set at the mail host.
		Dashboard.mailHost.setUser("owner@strict.test", "owner@strict.test", "secret");
		assertEquals("usermain.jsp", strict.login("owner@strict.test", "secret"));
		assertEquals("Available", strict.get("checkid.jsp?address=sales@strict.test").trim());
		assertTrue(strict.post("addalias.jsp", "flag", "ADD", "alias_addr", "Sales").contains("added to Alias"));
		assertTrue(strict.post("addalias.jsp", "flag", "ADD", "alias_addr", "SALES").contains("already exists"));
		// Once stored, the same address checks as Not Available.
		assertEquals("Not Available", strict.get("checkid.jsp?address=sales@strict.test").trim());
		String id = Dashboard.value("SELECT aliasid FROM alias WHERE alias_addr='sales@strict.test'");
		// The alias_ field named by the id carries the new full address, and the action names the
		// same row.
		strict.post("viewalias.jsp", "alias_" + id, "orders@strict.test", "action", "UPDATE " + id);
		assertEquals("orders@strict.test", Dashboard.value("SELECT alias_addr FROM alias WHERE aliasid=" + id));
		// A value that is not an address is refused with the prompt.
		assertTrue(strict.post("viewalias.jsp", "alias_" + id, "no address", "action", "UPDATE " + id).contains("Please enter"));
		strict.post("viewalias.jsp", "action", "DELETE " + id);
		assertNull(Dashboard.value("SELECT aliasid FROM alias WHERE aliasid=" + id));
	}

	@Test
	public void sendersAreAddedListedChangedCopiedAndDeleted() throws Exception
	{
		assertTrue(user.post("addwhitelist.jsp", "flag", "ADD", "mailerid", "Friend", "mailerdomain", "Pals.test", "conditionid", "1", "approvalid", "1")
				.contains("added to ASL"));
		// Entries are stored lower-cased, and the userId keeps the lookup to this user's row.
		String id = Dashboard.value("SELECT aslid FROM asl WHERE mailerid='friend' AND mailerdomain='pals.test' AND userid=" + userId);
		assertTrue(user.post("addwhitelist.jsp", "flag", "ADD", "mailerid", "", "mailerdomain", "").contains("Please enter"));
		assertTrue(user.get("userviewall.jsp?conditionid=1&validate=0").contains("pals.test"));
		// COPY adds a row with the same mailer id and domain to domainsasl.
		user.post("userviewall.jsp", "conditionid", "1", "validate", "0", "action", "COPY " + id);
		assertNotNull(Dashboard.value("SELECT domainaslid FROM domainsasl WHERE mailerid='friend' AND mailerdomain='pals.test'"));
		// Only the entry named in the action takes its posted conditionid of 2.
		user.post("userviewall.jsp", "conditionid", "1", "conditionid_" + id, "2", "action", "UPDATEPOLICY " + id);
		assertEquals("2", Dashboard.value("SELECT conditionid FROM asl WHERE aslid=" + id));
		assertTrue(user.post("customview.jsp", "searchtext", "pals", "condition", "2").contains("friend"));
		// customview's DELETE action removes the entry by its id.
		user.post("customview.jsp", "action", "DELETE " + id);
		assertNull(Dashboard.value("SELECT aslid FROM asl WHERE aslid=" + id));
		// Each of the two imported addresses is stored as its own entry for this user.
		assertTrue(user.upload("uploadfiles.jsp?uploadtype=U", "importfile", "one@bulk.test\ntwo@bulk.test\n", "conditionid", "1", "approvalid", "1")
				.contains("successfully added"));
		assertEquals("2", Dashboard.value("SELECT count(*) FROM asl WHERE mailerdomain='bulk.test' AND userid=" + userId));
	}

	@Test
	public void settingsChangeTheUsersMode() throws Exception
	{
		// The posted status 4 is stored, and the settings page then reads 'mode Pass Through'.
		assertTrue(user.post("usersettings.jsp", "save", "SAVE", "txtfname", "Mem", "txtlname", "Ber", "status", "4", "approve", "1", "txtsubject", "Mine")
				.contains("Updated"));
		assertEquals("4", Dashboard.value("SELECT status FROM users WHERE userid=" + userId));
		assertTrue(user.get("usersettings.jsp").contains("mode Pass Through"));
		assertTrue(user.post("usersettings.jsp", "save", "SAVE", "txtsubject", "").contains("Please enter"));
		// Status is set back to 1 so later tests on this shared user find it at that value.
		Dashboard.sql("UPDATE users SET status=1 WHERE userid=" + userId);
	}

	/** Sends a mail through the mail server in running mode; returns its last answer. */
	static String mail(String from, String to, String subject) throws Exception
	{
		// Unlike smtp in MailServerTest, this sends no QUIT and keeps only the last reply, which
		// answers the message body.
		try (Socket socket = new Socket("127.0.0.1", MailDatabase.port))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			String answer = in.readLine();
			// The last element carries the header, the body and the closing dot in one write, so
			// its single reply is the acceptance of the whole mail.
			for (String line : new String[] { "HELO t", "MAIL FROM:<" + from + ">", "RCPT TO:<" + to + ">", "DATA", "Subject: " + subject + "\r\n\r\nhello\r\n." })
			{
				out.print(line + "\r\n");
				out.flush();
				answer = in.readLine();
			}
			return answer;
		}
	}

	@Test
	public void challengeLinkValidatesTheSender() throws Exception
	{
		// The user's own texts are set so each page the sender sees can be told apart by its
		// wording.
		Dashboard.sql("UPDATE users SET emailsubject='Confirm', emailbody='Click:', challengewebpage='Prove it', approvalwebpage='Welcome aboard', "
				+ "alreadyinwebpage='Known already' WHERE userid=" + userId);
		// failSafeMode is a static field shared with the server running in this JVM. Clearing it
		// here takes that server out of FailSafe Mode until finally sets it back.
		MailDatabase.failSafeMode = false;
		try
		{
			// The mail from the unknown sender is accepted with 250, and a challenge goes back to
			// that sender's address at the mail host.
			assertTrue(mail("newcomer@far.test", user.address, "hello there").startsWith("250"));
			String challenge = MailServerTest.receivedFor("newcomer@far.test", 1)[0].getContent().toString();
			// The link's id must be digits; group 1 is the relative path that Dashboard requests.
			Matcher link = Pattern.compile("http://127\\.0\\.0\\.1:8080/(validate\\.jsp\\?id=\\d+)").matcher(challenge);
			assertTrue(challenge, link.find());
			Dashboard sender = new Dashboard();
			// A GET shows the challenge page, a POST to the same link validates the sender and
			// shows the approval page, and a second GET shows the already-validated page.
			assertTrue(sender.get(link.group(1)).contains("Prove it"));
			assertTrue(sender.post(link.group(1)).contains("Welcome aboard"));
			assertTrue(sender.get(link.group(1)).contains("Known already"));
			// After validation, the sender appears in the user's list under validate=1.
			assertTrue(user.get("userviewall.jsp?conditionid=1&validate=1").contains("newcomer"));
			// An id with no matching row gets the server's default failed page, read from
			// admindefaults.
			assertTrue(sender.get("validate.jsp?id=999999999").contains(Dashboard.value("SELECT defaultfailedwebpage FROM admindefaults")));
		}
		finally
		{
			MailDatabase.failSafeMode = true;
		}
	}

	@Test
	public void quarantinedMailIsMovedToTheInboxOrDeleted() throws Exception
	{
		// The userId in each id keeps these rows apart from other users' quarantined mail.
		String[] ids = { "qm-" + userId + "-1", "qm-" + userId + "-2" };
		for (String id : ids)
		{
			Dashboard.sql("INSERT INTO quarantine VALUES ('" + id + "', '127.0.0.1', 'report-" + userId + "', '" + user.address + "', 'spammy@far.test', 'Offer " + id
					+ "', now(), '40', 'n')");
			// Each quarantined mail needs a raw file in ClientSession.INBOX named by its id. The
			// mail the move delivers carries that file's subject.
			ClientSession.INBOX.mkdirs();
			Files.write(new File(ClientSession.INBOX, id).toPath(), ("Subject: Offer " + id + "\r\n\r\nbuy\r\n").getBytes());
		}
		// A row with an empty sender must still be listed under its subject, Returned mail.
		Dashboard.sql("INSERT INTO quarantine VALUES ('qm-" + userId + "-bounce', '127.0.0.1', 'report-" + userId + "', '" + user.address
				+ "', '', 'Returned mail', now(), '40', 'n')");
		String page = user.get("quarantine.jsp");
		assertTrue(page.contains("Offer " + ids[0]) && page.contains("Returned mail"));
		assertTrue(user.post("quarantine.jsp", "qaction", "MOVE " + ids[0]).contains("Mail moved to inbox Successfully"));
		// A mail moved to the inbox keeps its row, with the flag set to a.
		assertEquals("a", Dashboard.value("SELECT flag FROM quarantine WHERE id='" + ids[0] + "'"));
		assertEquals("Offer " + ids[0], MailServerTest.receivedFor(user.address, 1)[0].getSubject());
		// BLOCK puts the sender's local part into the user's asl with conditionid 2, and the
		// blocked mail's subject is then found through customview.
		user.post("quarantine.jsp", "qaction", "BLOCK " + ids[1]);
		assertEquals("2", Dashboard.value("SELECT conditionid FROM asl WHERE mailerid='spammy' AND userid=" + userId));
		assertTrue(user.post("customview.jsp", "condition", "4", "searchtext", "spammy").contains("Offer " + ids[1]));
		// quarantineList.jsp is opened without logging in, by the report id in the link, just as
		// the report mail's link in MailServerTest gives it.
		Dashboard reader = new Dashboard();
		assertTrue(reader.get("quarantineList.jsp?id=report-" + userId).contains("Offer " + ids[1]));
		// DELETEALL for the report keeps the rows and sets the flag to d.
		reader.post("quarantineList.jsp", "id", "report-" + userId, "qaction", "DELETEALL report-" + userId);
		assertEquals("d", Dashboard.value("SELECT flag FROM quarantine WHERE id='" + ids[1] + "'"));
		// An id that does not match the report finds nothing to act on.
		assertTrue(reader.post("quarantineList.jsp", "id", "other", "qaction", "MOVE " + ids[0]).contains("No quarantined mail"));
	}

	@Test
	public void signUpChecksTheMailboxAndTheTemporaryId() throws Exception
	{
		// Sign-up checks the password against the mailbox at the mail host: the wrong one is
		// refused, and the right one signs the user up with adminid 3.
		Dashboard.mailHost.setUser("signedup@example.com", "signedup@example.com", "mailboxpw");
		Dashboard visitor = new Dashboard();
		assertTrue(visitor.post("signup.jsp", "txtemail", "signedup@example.com", "txtpwd", "wrong").contains("incorrect"));
		String page = visitor.post("signup.jsp", "txtemail", "signedup@example.com", "txtpwd", "mailboxpw");
		assertTrue(page, page.contains("You are signed up"));
		assertEquals("3", Dashboard.value("SELECT adminid FROM users WHERE email_username='signedup'"));
		// temp.test uses user_reg tempid with total_user 0. Its temp_user row, guest with G1,
		// allows sign-up for two more days and starts with status false.
		Dashboard.sql("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing, antivirus_ip, full_addr, user_reg, total_user, auth_scheme) "
				+ "VALUES ('temp.test', '127.0.0.1:2525:N', '', 'C', '', '30', '127.0.0.1:2525:N', '0', 'tempid', 0, 'p')",
				"INSERT INTO temp_user (temp_id, temp_pwd, signup_allowed, validation, status, domainid) SELECT 'guest', 'G1', now() + interval '2 days', 6, 'false', domainid "
						+ "FROM domains WHERE domainname='temp.test'");
		Dashboard.mailHost.setUser("guest@temp.test", "guest@temp.test", "pw");
		// A correct mailbox password in this domain leads to the temporary id prompt instead of a
		// sign-up.
		assertTrue(visitor.post("signup.jsp", "txtemail", "guest@temp.test", "txtpwd", "pw").contains("temporary id"));
		assertTrue(visitor.post("signup.jsp", "tempflag", "show", "txtemail", "guest@temp.test", "txtpwd", "pw", "tempid", "guest", "temppassword", "nope")
				.contains("Incorrect Temporary Password"));
		// With tempflag show and the right temporary password, the sign-up completes and the temp
		// row's status becomes true.
		assertTrue(visitor.post("signup.jsp", "tempflag", "show", "txtemail", "guest@temp.test", "txtpwd", "pw", "tempid", "guest", "temppassword", "G1")
				.contains("You are signed up"));
		assertEquals("true", Dashboard.value("SELECT status FROM temp_user WHERE temp_id='guest'"));
	}
}
