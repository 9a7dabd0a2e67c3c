/*
 * Logs in once as a newly created administrator and drives each server page through that one
 * shared Dashboard session. Tests post the form fields each page reads, then check both the HTML
 * answer and the database rows through Dashboard.value. Most actions are chosen by a flag field,
 * or by an action field made of a verb followed by a row id, such as UPDATEPOLICY and the id.
 * Tests insert their own rows, often with nanoTime-based names, and a test that changes shared
 * settings writes them back afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server administrator's pages, each driven through its main action. */
public class ServerPagesIT
{
	/**
	 * Shared by every test in the class, and logged in only once, so no test may end its session.
	 */
	static Dashboard admin;
	static String example;

	@BeforeClass
	public static void login() throws Exception
	{
		// nanoTime modulo 100000 gives a suffix of at most five digits, such as serverboss4217, so
		// repeated runs usually create a new account.
		admin = Dashboard.loggedIn("serverboss" + System.nanoTime() % 100000, 1);
		// Several tests post example.com's id as a form value or use it in a query, so it is read
		// once here.
		example = Dashboard.value("SELECT domainid FROM domains WHERE domainname='example.com'");
	}

	@Test
	public void addDomainStoresItsHostsAsHostPortSsl() throws Exception
	{
		// The SMTP field holds two hosts, and its stored value joins them with smtpport and
		// outssl. The antivirus host is joined with authport and authssl instead of popport and
		// inssl.
		String page = admin.post("ServerAddDomain.jsp", "flag", "ADD", "txtDomainName", "Added.Test", "txtSMTP", "mx1.added.test,mx2.added.test",
				"smtpport", "2525", "outssl", "N", "txtPOP", "pop.added.test", "popport", "110", "inssl", "N", "txtAnitvirus", "pop.added.test",
				"authport", "995", "authssl", "Y", "radAuthscheme", "0", "cmbAuthScheme", "s", "radValidation", "C", "txtValidationLink",
				"http://127.0.0.1:8080/validate.jsp", "radAllowExternal", "F", "radDefaultDomain", "F", "txtuserallowed", "5", "radRegistration", "open",
				"radBlockincoming", "NO", "cmbb", "AUTO", "gstart", "0", "gstop", "240", "cmbageing", "30", "taSubject", "Confirm");
		assertTrue(page.contains("Domain Successfully Added"));
		// The name is stored lower-cased, so Added.Test is found as added.test, and the hosts
		// become mx1.added.test,mx2.added.test:2525:N.
		assertEquals("mx1.added.test,mx2.added.test:2525:N", Dashboard.value("SELECT smtpforwarding_ip FROM domains WHERE domainname='added.test'"));
		assertEquals("pop.added.test:995:Y", Dashboard.value("SELECT antivirus_ip FROM domains WHERE domainname='added.test'"));
		// ADDED.test matches the stored name regardless of case and is refused.
		assertTrue(admin.post("ServerAddDomain.jsp", "flag", "ADD", "txtDomainName", "ADDED.test", "txtSMTP", "a", "txtAnitvirus", "b").contains("Domain Already Exists"));
		// An empty domain name is refused with the prompt even though other fields are set.
		assertTrue(admin.post("ServerAddDomain.jsp", "flag", "ADD", "txtDomainName", "", "txtSMTP", "a", "txtAnitvirus", "b").contains("Please enter"));
	}

	@Test
	public void addUserToAChosenDomain() throws Exception
	{
		String page = admin.post("ServerAddUser.jsp", "flag", "ADD", "cbodomains", example, "txtemailname", "Hired", "txtfname", "New", "txtlname", "Hire",
				"radauthority", "3", "radstatus", "2", "radautoapprove", "1", "txtemailsubject", "Hello");
		assertTrue(page.contains("User Successfully Added"));
		// The username is stored lower-cased as hired, and status holds the posted radstatus
		// value.
		assertEquals("2", Dashboard.value("SELECT status FROM users WHERE email_username='hired' AND domainid=" + example));
		// HIRED in the same domain counts as a duplicate of hired.
		assertTrue(admin.post("ServerAddUser.jsp", "flag", "ADD", "cbodomains", example, "txtemailname", "HIRED", "txtfname", "New", "txtlname", "Hire",
				"radauthority", "3", "radstatus", "2", "radautoapprove", "1", "txtemailsubject", "Hello").contains("User Already Exists"));
		assertTrue(admin.post("ServerAddUser.jsp", "flag", "ADD", "cbodomains", example, "txtemailname", "").contains("Please enter"));
	}

	@Test
	public void addWhiteListEntryAndChangeItInTheLists() throws Exception
	{
		assertTrue(admin.post("ServerAddWhiteList.jsp", "flag", "ADD", "mailerid", "Boss", "mailerdomain", "Partner.test", "conditionid", "1", "approvalid", "1")
				.contains("added to Whitelist"));
		// Entries are stored lower-cased, so the id is looked up by boss and partner.test.
		String id = Dashboard.value("SELECT adminaslid FROM adminasl WHERE mailerid='boss' AND mailerdomain='partner.test'");
		assertTrue(admin.post("ServerAddWhiteList.jsp", "flag", "ADD", "mailerid", "", "mailerdomain", "", "conditionid", "1", "approvalid", "1").contains("Please enter"));
		assertTrue(admin.get("serverviewall.jsp?conditionid=1").contains("partner.test"));
		// Only the 200 status is checked for this post.
		admin.post("serverviewall.jsp", "conditionid", "1", "minimum", "1000");
		assertEquals(200, admin.status);
		// The per-row field name ends in the id, and the action names the same row, so only that
		// row's conditionid changes to 2.
		admin.post("serverviewall.jsp", "conditionid", "1", "conditionid_" + id, "2", "action", "UPDATEPOLICY " + id);
		assertEquals("2", Dashboard.value("SELECT conditionid FROM adminasl WHERE adminaslid=" + id));
		assertTrue(admin.post("servercustomview.jsp", "searchtext", "partner", "scope", "0", "condition", "2").contains("boss"));
		admin.post("servercustomview.jsp", "approvalid_" + id, "2", "action", "UPDATESCOPE " + id);
		assertEquals("2", Dashboard.value("SELECT approvalid FROM adminasl WHERE adminaslid=" + id));
		// chkdelete lists the ids that DELETEALL removes. The list is filtered by conditionid 2,
		// the entry's condition after the update above.
		admin.post("serverviewall.jsp", "conditionid", "2", "chkdelete", id, "action", "DELETEALL");
		assertNull(Dashboard.value("SELECT adminaslid FROM adminasl WHERE adminaslid=" + id));
		// A date field that is not a date gets the dates prompt instead of a search.
		assertTrue(admin.post("servercustomview.jsp", "afterdate", "yesterday").contains("Please enter the dates"));
	}

	@Test
	public void allDomainsPagesAndChangesValidationType() throws Exception
	{
		// Eleven extra domains push the list past ten rows, so the page must link a further page,
		// Page('10','19','list').
		for (int i = 0; i < 11; i++)
			Dashboard.sql("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing) VALUES ('zz" + i + "-"
					+ System.nanoTime() + ".test', 'h:25:N', 'h:110:N', 'C', '', '30')");
		assertTrue(admin.get("serverviewalldomains.jsp").contains("Page('10','19','list')"));
		// UPDATEONE changes only the domain named in the action. UPDATEALL changes each id listed
		// in domainids, here just example.com, and sets it back to C.
		admin.post("serverviewalldomains.jsp", "radValidation_" + example, "N", "action", "UPDATEONE " + example);
		assertEquals("N", Dashboard.value("SELECT validationtype FROM domains WHERE domainid=" + example));
		admin.post("serverviewalldomains.jsp", "domainids", example, "radValidation_" + example, "C", "action", "UPDATEALL");
		assertEquals("C", Dashboard.value("SELECT validationtype FROM domains WHERE domainid=" + example));
		// The first extra domain, named zz0- followed by a number, is the one deleted.
		String doomed = Dashboard.value("SELECT domainid FROM domains WHERE domainname LIKE 'zz0-%'");
		assertTrue(admin.post("serverviewalldomains.jsp", "action", "DELETE " + doomed).contains("Domain Deletion Succeeded"));
		assertNull(Dashboard.value("SELECT domainid FROM domains WHERE domainid=" + doomed));
	}

	@Test
	public void allUsersFiltersByDomainAndMode() throws Exception
	{
		Dashboard.user("greyone", 3, 5);
		// The filter on example.com with status 5 and address '*' must list greyone and leave out
		// the admin of the same domain.
		String page = admin.post("serverviewallusers.jsp", "domain", example, "status", "5", "authority", "0", "address", "*");
		assertTrue(page.contains("greyone@example.com"));
		assertTrue(!page.contains("admin@example.com"));
	}

	@Test
	public void logsShowTheServersRows() throws Exception
	{
		// The incominglog row shows on the page without a filter; the sessionlog row is found
		// through log 5 by its id.
		Dashboard.sql("INSERT INTO incominglog VALUES ('log-in-1', now(), '10.1.1.1', 'a@outside.test', 'b@example.com', 'Delivered', 'example.com', 'outside.test', '')",
				"INSERT INTO sessionlog VALUES ('log-session-1', '127.0.0.1', now(), now(), 1, '')");
		assertTrue(admin.get("serverlog.jsp").contains("log-in-1"));
		assertTrue(admin.post("serverlog.jsp", "log", "5", "txtemail", "log-session-1").contains("log-session-1"));
		for (int i = 0; i < 11; i++)
			Dashboard.sql("INSERT INTO sessionlog VALUES ('log-paged-" + i + "', '10.9.9.9', now(), now(), 1, '')");
		// Eleven sessions from one address, with '*' as the start date, again run past ten rows
		// and must produce the second-page link.
		assertTrue(admin.post("serverlog.jsp", "log", "5", "txtto", "10.9.9.9", "txtDatefrom", "*").contains("Page('10','19','list')"));
		assertTrue(admin.post("serverlog.jsp", "log", "1", "txtfrom", "nobody-such").contains("No records"));
	}

	@Test
	public void importFillsTheServersList() throws Exception
	{
		// Of the three lines, only the two addresses are stored and the text line is skipped. Each
		// stored entry takes the posted conditionid 2.
		String page = admin.upload("uploadfiles.jsp?uploadtype=S", "importfile", "first@import.test\nnot an address\nsecond@import.test\n",
				"conditionid", "2", "approvalid", "1");
		assertTrue(page, page.contains("successfully added"));
		assertEquals("2", Dashboard.value("SELECT count(*) FROM adminasl WHERE mailerdomain='import.test' AND conditionid=2"));
		// An empty file is answered as missing; the apostrophe in that message arrives
		// HTML-escaped as &#39;.
		assertTrue(admin.upload("uploadfiles.jsp?uploadtype=S", "importfile", "", "conditionid", "1").contains("File doesn&#39;t Exists"));
	}

	@Test
	public void serverSettingsAreSaved() throws Exception
	{
		// The current subject is read first and written back in finally, because admindefaults is
		// shared by every page and test.
		String subject = Dashboard.value("SELECT defaultemail_subject FROM admindefaults");
		try
		{
			admin.post("serversettings.jsp", "flag", "SAVE", "txtsubject", "Changed subject", "txtbody", "b", "txtchallenge", "c", "txtapproval", "a",
					"txtalready", "r", "txtfailed", "f", "txtmaxu", "50", "cmbdate", "DD/MM/YYYY", "cmbRevdns", "N");
			assertEquals("Changed subject", Dashboard.value("SELECT defaultemail_subject FROM admindefaults"));
			assertTrue(admin.get("serversettings.jsp").contains("Changed subject"));
			// A non-numeric txtmaxu is refused with the prompt.
			assertTrue(admin.post("serversettings.jsp", "flag", "SAVE", "txtsubject", "x", "txtmaxu", "many").contains("Please enter"));
		}
		finally
		{
			Dashboard.sql("UPDATE admindefaults SET defaultemail_subject='" + subject + "'");
		}
	}
}
