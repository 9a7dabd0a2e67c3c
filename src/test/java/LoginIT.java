/*
 * Drives the dashboard's login page through Dashboard clients, each holding its own session. The
 * tests check which main page each account lands on and that refused logins return null and show
 * the form again with a message. They also check that protected pages redirect when there is no
 * session or after leaving it. Every account here logs in with the password secret.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** Logging in to the dashboard as each kind of administrator, and the refusals. */
public class LoginIT
{
	@Test
	public void serverAdministratorSeesTheServerDashboard() throws Exception
	{
		// The mail host must be running before a mailbox can be set on it, which gives the admin
		// address a password to log in with.
		Dashboard.startMailHost();
		Dashboard.mailHost.setUser("admin@example.com", "admin@example.com", "secret");
		Dashboard browser = new Dashboard();
		assertEquals("servermain.jsp", browser.login("admin@example.com", "secret"));
		String page = browser.get("servermain.jsp");
		assertTrue(page.contains("Server DashBoard"));
		// The count is read from the database when the assertion runs, so the page must show
		// exactly the current number of incominglog rows.
		assertTrue(page.contains("<tr><td>Incoming mails</td><td>" + Dashboard.value("SELECT count(*) FROM incominglog") + "</td></tr>"));
		assertTrue(page.contains("No licence records"));
		assertTrue(page.contains("Validation Link"));
	}

	@Test
	public void domainAdministratorAndUserReachTheirPages() throws Exception
	{
		Dashboard.user("domainboss", 2, 1);
		Dashboard.user("aamember", 3, 2);
		Dashboard boss = new Dashboard();
		assertEquals("domainmain.jsp", boss.login("domainboss@example.com", "secret"));
		String page = boss.get("domainmain.jsp");
		assertTrue(page.contains("EXAMPLE.COM") && page.contains("aamember@example.com"));
		Dashboard member = new Dashboard();
		assertEquals("usermain.jsp", member.login("aamember@example.com", "secret"));
		assertTrue(member.get("usermain.jsp").contains("Mode: Passive"));
		// A user-level session that asks for the server page is redirected with 302 instead of
		// being shown it.
		member.get("servermain.jsp");
		assertEquals(302, member.status);
	}

	@Test
	public void wrongOrMissingCredentialsShowTheFormAgain() throws Exception
	{
		Dashboard.user("careful", 3, 1);
		Dashboard browser = new Dashboard();
		assertNull(browser.login("careful@example.com", "wrong"));
		assertTrue(browser.post("dashboardlogin.jsp", "txtemail", "careful@example.com", "txtpwd", "wrong").contains("Login failed"));
		assertTrue(browser.post("dashboardlogin.jsp", "txtemail", "", "txtpwd", "secret").contains("Please enter"));
		assertTrue(browser.post("dashboardlogin.jsp", "txtemail", "careful@example.com", "txtpwd", "").contains("Please enter"));
		assertNull(browser.login("nobody@example.com", "secret"));
		// a password file in the working directory is no master password
		Path sys = Paths.get("sys.txt");
		// The file is deleted in finally, so a failing assertion does not leave it in place for
		// later logins.
		Files.write(sys, "master\n".getBytes());
		try
		{
			assertNull(browser.login("careful@example.com", "master"));
		}
		finally
		{
			Files.delete(sys);
		}
	}

	@Test
	public void pagesNeedASessionAndLogoutEndsIt() throws Exception
	{
		Dashboard.user("leaving", 3, 1);
		Dashboard browser = new Dashboard();
		// Without a session, the page answers 302 with a Location ending in the login page.
		browser.get("usermain.jsp");
		assertTrue(browser.status == 302 && browser.location.endsWith("dashboardlogin.jsp"));
		assertEquals("usermain.jsp", browser.login("leaving@example.com", "secret"));
		browser.get("usermain.jsp");
		assertEquals(200, browser.status);
		// Visiting the login page again ends the session, so the protected page that follows
		// redirects.
		browser.get("dashboardlogin.jsp");
		browser.get("usermain.jsp");
		assertEquals(302, browser.status);
	}
}
