/*
 * Integration tests that log in once as a domain administrator of example.com, drive each domain
 * page through its form, and check the effect in the database through Dashboard.value and
 * Dashboard.sql. Every test uses the one browser and the domain id set up in login, so that
 * class-level setup has to run first. Tests that lower the user quota or change LDAP settings save
 * the old values and restore them in finally blocks, so that other tests find the seeded state
 * whatever order they run in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The domain administrator's pages for example.com, each driven through its main action. */
public class DomainPagesIT
{
	/**
	 * Set once in login and shared by every test; the session cookie lives in its HttpClient.
	 */
	static Dashboard admin;
	static String example;

	@BeforeClass
	public static void login() throws Exception
	{
		// The suffix gives a fresh name on each run, so the insert in Dashboard.user doesn't meet
		// a row from an earlier run; a nanoTime ending in 12345 gives domainboss12345. The 2 is
		// stored as the user's adminid.
		admin = Dashboard.loggedIn("domainboss" + System.nanoTime() % 100000, 2);
		example = Dashboard.value("SELECT domainid FROM domains WHERE domainname='example.com'");
	}

	@Test
	public void addUserWithinTheDomainsQuota() throws Exception
	{
		// The name is posted as Joiner, but the check queries 'joiner', so the page is expected to
		// lower-case it. The posted radstatus 3 is then read back as the stored status.
		assertTrue(admin.post("adduserdomain.jsp", "flag", "ADD", "txtusername", "Joiner", "txtfname", "J", "txtlname", "Oiner", "radstatus", "3",
				"radauthority", "3", "radauto", "0").contains("User Successfully Added"));
		assertEquals("3", Dashboard.value("SELECT status FROM users WHERE email_username='joiner' AND domainid=" + example));
		// An empty username must bring back the validation message and add nothing.
		assertTrue(admin.post("adduserdomain.jsp", "flag", "ADD", "txtusername", "").contains("Please enter"));
		// Saved first, so the finally block can restore the quota even when an assertion in
		// between fails.
		String quota = Dashboard.value("SELECT total_user FROM domains WHERE domainid=" + example);
		try
		{
			// Setting the quota to the current count of users makes the very next add one too
			// many.
			Dashboard.sql("UPDATE domains SET total_user=(SELECT count(*) FROM users WHERE domainid=" + example + ") WHERE domainid=" + example);
			assertTrue(admin.post("adduserdomain.jsp", "flag", "ADD", "txtusername", "toomany").contains("reached its number of users"));
			// The refused add must leave no row behind.
			assertNull(Dashboard.value("SELECT userid FROM users WHERE email_username='toomany'"));
		}
		finally
		{
			Dashboard.sql("UPDATE domains SET total_user=" + quota + " WHERE domainid=" + example);
		}
	}

	@Test
	public void whiteListEntriesAreAddedChangedAndDeleted() throws Exception
	{
		// The domain is posted in mixed case and looked up as supplier.test, so it is expected to
		// be stored lower-cased; the mailer id is left empty.
		assertTrue(admin.post("domainwhitelist.jsp", "flag", "ADD", "mailerid", "", "mailerdomain", "Supplier.test", "conditionid", "2", "approvalid", "2")
				.contains("added to ASL"));
		String id = Dashboard.value("SELECT domainaslid FROM domainsasl WHERE mailerdomain='supplier.test' AND domainid=" + example);
		// The fixed timestamp lets the custom view's date format be checked below. The row with
		// domainid -1 holds the same mailer as the next add, whose success shows that an entry
		// under another domain id does not block adding it here.
		Dashboard.sql("UPDATE domainsasl SET date_insersion='2026-01-02 13:45' WHERE domainaslid=" + id,
				"INSERT INTO domainsasl (domainid, mailerid, mailerdomain, date_insersion, conditionid, approvalid) VALUES (-1, 'shared', 'both.test', now(), 1, 1)");
		assertTrue(admin.post("domainwhitelist.jsp", "flag", "ADD", "mailerid", "shared", "mailerdomain", "both.test", "conditionid", "1", "approvalid", "1")
				.contains("added to ASL"));
		// A mailer given with an empty domain must bring back the validation message.
		assertTrue(admin.post("domainwhitelist.jsp", "flag", "ADD", "mailerid", "x", "mailerdomain", "").contains("Please enter"));
		assertTrue(admin.get("domainviewall.jsp?conditionid=2").contains("supplier.test"));
		// The action carries the row id after the verb, and the new condition is read from the
		// field named conditionid_ plus that id.
		admin.post("domainviewall.jsp", "conditionid", "2", "conditionid_" + id, "1", "action", "UPDATEPOLICY " + id);
		assertEquals("1", Dashboard.value("SELECT conditionid FROM domainsasl WHERE domainaslid=" + id));
		assertTrue(admin.post("domaincustomview.jsp", "condition", "1", "searchtext", "supplier").contains("supplier.test"));
		// The stored timestamp must come out with the day first and a 12-hour clock with an AM/PM
		// marker.
		assertTrue(admin.post("domaincustomview.jsp", "condition", "1", "show", "ALL").contains("02/01/2026 01:45 PM"));
		// Same pattern as UPDATEPOLICY, but the value comes from the field approvalid_ plus the
		// id.
		admin.post("domaincustomview.jsp", "condition", "1", "approvalid_" + id, "3", "action", "UPDATESCOPE " + id);
		assertEquals("3", Dashboard.value("SELECT approvalid FROM domainsasl WHERE domainaslid=" + id));
		// Deleting through the view page must report success and remove the row, which the next
		// line checks by id.
		assertTrue(admin.post("domainviewall.jsp", "conditionid", "1", "action", "DELETE " + id).contains("Delete Opration Succeeded"));
		assertNull(Dashboard.value("SELECT domainaslid FROM domainsasl WHERE domainaslid=" + id));
	}

	@Test
	public void domainUsersFilterByMode() throws Exception
	{
		// Status 3 with adminid 3. Filtering by status 3 with the wildcard name must list this
		// user but not the domain's admin account.
		Dashboard.user("silentone", 3, 3);
		String page = admin.post("viewdomainusers.jsp", "rdostatus", "3", "txtusername", "*");
		assertTrue(page.contains("silentone@example.com"));
		assertFalse(page.contains("admin@example.com"));
		// On the main page, the row for this user is expected to show Silent and User in adjacent
		// cells.
		assertTrue(admin.get("domainmain.jsp").contains("<td>Silent</td><td>User</td>"));
		// Only the HTTP status is checked: a large minimum must still give a normal page and no
		// error.
		admin.post("viewdomainusers.jsp", "minimum", "1000");
		assertEquals(200, admin.status);
	}

	@Test
	public void domainLogShowsOnlyTheDomainsMailUnfiltered() throws Exception
	{
		// The inserts are positional, so the values follow each log table's column order. The two
		// incoming rows differ only in recipient and domain, which is what the domain filter has
		// to separate.
		Dashboard.sql("INSERT INTO incominglog VALUES ('dlog-mine', now(), '10.1.1.1', 'a@outside.test', 'b@example.com', 'Delivered', 'example.com', 'outside.test', '')",
				"INSERT INTO incominglog VALUES ('dlog-other', now(), '10.1.1.1', 'a@outside.test', 'b@other.test', 'Delivered', 'other.test', 'outside.test', '')",
				"INSERT INTO outgoinglog VALUES ('o1', now(), 'dlog-out', 'me@example.com', 'you@far.test', 'far.test', 'example.com', '')");
		// With * in both date fields, the seeded rows are expected to be listed whatever their
		// date.
		String page = admin.post("domainlog.jsp", "txtDatefrom", "*", "txtDateTo", "*");
		assertTrue(page.contains("dlog-mine"));
		assertFalse(page.contains("dlog-other"));
		// log 2 switches the same page to the outgoing log.
		assertTrue(admin.post("domainlog.jsp", "log", "2", "txtDatefrom", "*", "txtDateTo", "*").contains("dlog-out"));
		// Ten rows from one sender, matched on their own by the sender filter below.
		for (int i = 0; i < 10; i++)
			Dashboard.sql("INSERT INTO incominglog VALUES ('dlog-page" + i + "', now(), '10.1.1.1', 'p@outside.test', 'b@example.com', 'Delivered', 'example.com', 'outside.test', '')");
		page = admin.post("domainlog.jsp", "txtfrom", "p@outside.test", "txtDatefrom", "*", "txtDateTo", "31/12/2099 00:00");
		// The newest of the ten must appear, and there must be no link to a second page covering
		// 10 to 19, so exactly ten matches fit on one page.
		assertTrue(page.contains("dlog-page9") && !page.contains("Page('10','19','list')"));
	}

	@Test
	public void domainSettingsAndAliasesAreSaved() throws Exception
	{
		// A second domain has its own transformation entry, wrong.test, so that the settings page
		// has to show example.com's entry and not another domain's.
		Dashboard.sql("INSERT INTO domains (domainname, smtpforwarding_ip, pop3_ip, validationtype, passivetext, ageing) VALUES ('unjoined.test', '', '', 'C', '', '30')",
				"INSERT INTO domaintransformation SELECT domainid, 3, 0, 'wrong.test' FROM domains WHERE domainname='unjoined.test'");
		String page = admin.get("domainsettings.jsp");
		assertTrue(page.contains("name=\"txtTransDomain\" value=\"example.com\""));
		admin.post("domainsettings.jsp", "flag", "SAVE", "txtsmtp", "127.0.0.1", "txtsmtpport", "2525", "outssl", "N", "txtpop", "127.0.0.1",
				"txtpopport", "110", "inssl", "N", "txtAnitvirus", "127.0.0.1", "txtAnitvirusport", "2525", "authssl", "N", "radAuthscheme", "0",
				"cmbAuthScheme", "p", "txtTransDomain", "example.com", "radValidation", "C", "txtvalidationlink", "http://127.0.0.1:8080/validate.jsp",
				"radAllowExternal", "T", "radDefaultDomain", "T", "txtuserallowed", "1000", "radRegistration", "open", "radBlockincoming", "NO",
				"cmbb", "AUTO", "gstart", "7", "gstop", "240", "cmbageing", "30", "txtsubject", "Please confirm your e-mail", "txtbody", "Click");
		assertEquals("7", Dashboard.value("SELECT greylist_start FROM domains WHERE domainid=" + example));
		assertEquals("127.0.0.1:2525:N", Dashboard.value("SELECT smtpforwarding_ip FROM domains WHERE domainid=" + example));
		// greylist_start goes straight back to 0, the value FilteringTest also restores, so the
		// saved 7 does not carry into other tests.
		Dashboard.sql("UPDATE domains SET greylist_start=0 WHERE domainid=" + example);
		// An empty host and a non-numeric port must bring back the validation message.
		assertTrue(admin.post("domainsettings.jsp", "flag", "SAVE", "txtsmtp", "", "txtsmtpport", "x").contains("Please enter"));
		// The alias is looked up as example.net, so the page is expected to store it lower-cased.
		admin.post("domainsettings.jsp", "flag", "ADDALIAS", "txtdomainalias", "Example.net");
		String alias = Dashboard.value("SELECT daliasid FROM domainalias WHERE domainalias='example.net'");
		assertTrue(admin.get("domainsettings.jsp").contains("example.net"));
		// Deletion goes by the alias id read above, not by its name.
		admin.post("domainsettings.jsp", "flag", "DELETEALIAS", "domainaliasid", alias);
		assertNull(Dashboard.value("SELECT daliasid FROM domainalias WHERE daliasid=" + alias));
	}

	@Test
	public void ldapSettingsStoreTheStringInLoginOrder() throws Exception
	{
		String domain = Dashboard.value("SELECT domainid FROM domains WHERE domainname='example.com'");
		try
		{
			// The empty suffix is stored as a single space, as the expected string shows between
			// the port and the filter.
			admin.post("ldapsettings.jsp", "flag", "SAVE", "serverType", "LDAP", "ldaphost", "127.0.0.1", "ldapport", "389", "suffix", "",
					"filter", "(objectClass=mailRoute)", "attribute", "mailHost", "pattern", "simple", "basedn", "dc=example,dc=com", "ldapssl", "N",
					"autoadd", "1", "txtTransDomain", "");
			// The fields are joined by colons in the order host, port, suffix, filter, attribute,
			// pattern, base DN and SSL flag.
			assertEquals("127.0.0.1:389: :(objectClass=mailRoute):mailHost:simple:dc=example,dc=com:N",
					Dashboard.value("SELECT ldapstring FROM domains WHERE domainid=" + domain));
			assertEquals("1", Dashboard.value("SELECT autoadd FROM domains WHERE domainid=" + domain));
			// Changing the row directly shows that the page fills txtTransDomain from
			// domaintransformation.
			Dashboard.sql("UPDATE domaintransformation SET data='mail.example.com' WHERE domainid=" + domain);
			assertTrue(admin.get("ldapsettings.jsp").contains("name=\"txtTransDomain\" value=\"mail.example.com\""));
			assertTrue(admin.post("ldapsettings.jsp", "flag", "SAVE", "serverType", "LDAP", "ldaphost", "", "ldapport", "x").contains("Please enter"));
		}
		finally
		{
			// Restores the NORMAL server type, an empty LDAP string, autoadd 0 and the example.com
			// transformation that the settings test expects to see on its page.
			Dashboard.sql("UPDATE domains SET servertype='NORMAL', ldapstring='', autoadd=0 WHERE domainid=" + domain,
					"UPDATE domaintransformation SET data='example.com' WHERE domainid=" + domain);
		}
	}

	@Test
	public void autoAddTemplateUserIsSaved() throws Exception
	{
		// The check expects this to write a users row named auto in example.com with the posted
		// status 2; the posted subject is expected back on the page.
		admin.post("autoaddsetting.jsp", "flag", "SAVE", "txtfname", "auto", "txtlname", "template", "radstatus", "2", "radauthority", "3", "radauto", "1",
				"txtsubject", "Auto subject");
		assertEquals("2", Dashboard.value("SELECT status FROM users WHERE email_username='auto' AND domainid=" + example));
		assertTrue(admin.get("autoaddsetting.jsp").contains("Auto subject"));
	}

	@Test
	public void temporaryIdsAreWrittenAndListed() throws Exception
	{
		// The password is expected to be stored exactly as posted, case included.
		String page = admin.post("domaintempusers.jsp", "flag", "ADD", "tempid", "visitor1", "temppwd", "ABC123", "deadline", "2099-12-31", "validation", "6");
		assertTrue(page.contains("Temporary id visitor1 added"));
		assertEquals("ABC123", Dashboard.value("SELECT temp_pwd FROM temp_user WHERE temp_id='visitor1' AND domainid=" + example));
		assertTrue(admin.get("domaintempusers.jsp").contains("visitor1"));
		// An id containing a quote, together with a deadline that is not a date, must bring back
		// the validation message.
		assertTrue(admin.post("domaintempusers.jsp", "flag", "ADD", "tempid", "bad'id", "temppwd", "x", "deadline", "soon", "validation", "6")
				.contains("Please enter"));
	}

	@Test
	public void importAddsUsersToTheDomain() throws Exception
	{
		String quota = Dashboard.value("SELECT total_user FROM domains WHERE domainid=" + example);
		// The quota is set to 0 for the import; the finally block restores the saved value even if
		// the upload fails.
		Dashboard.sql("UPDATE domains SET total_user=0 WHERE domainid=" + example);
		try
		{
			// The file holds one bare name and one full example.com address, and both are expected
			// to become users.
			assertTrue(admin.upload("uploadfiles.jsp?uploadtype=D", "importfile", "imported1\nimported2@example.com\n", "import_user", "Y", "radstatus", "2")
					.contains("successfully added"));
		}
		finally
		{
			Dashboard.sql("UPDATE domains SET total_user=" + quota + " WHERE domainid=" + example);
		}
		// LIKE 'imported_' matches imported followed by exactly one character, so imported1 and
		// imported2 count and the result is 2.
		assertEquals("2", Dashboard.value("SELECT count(*) FROM users WHERE email_username LIKE 'imported_' AND domainid=" + example));
	}
}
