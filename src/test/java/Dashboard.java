import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import com.DBConnection;
import com.icegreen.greenmail.util.GreenMail;

/**
 * A browser session against the dashboard that the build starts on port 8080, with GreenMail as
 * the seeded domain's mail host (SMTP 2525, POP3 110) for the logins, and the mail server.
 */
public class Dashboard
{
	static final String BASE = "http://127.0.0.1:8080/";
	static GreenMail mailHost;

	final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	/** The status and Location header of the last answer. */
	int status;
	String location;

	/** Starts GreenMail and the mail server (MailServerTest), which also serves "move to inbox". */
	static void startMailHost() throws Exception
	{
		MailServerTest.startServer();
		mailHost = MailServerTest.mailHost;
	}

	static void sql(String... statements) throws Exception
	{
		try (Connection con = new DBConnection().getConnection(); Statement st = con.createStatement())
		{
			for (String statement : statements)
				st.executeUpdate(statement);
		}
	}

	static String value(String query) throws Exception
	{
		try (Connection con = new DBConnection().getConnection(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query))
		{
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** A user of example.com with a mailbox at the mail host; returns its address. */
	static String user(String name, int adminId, int status) throws Exception
	{
		startMailHost();
		sql("INSERT INTO users (firstname, lastname, email_username, domainid, status, adminid, autoadd, quaran_flag) SELECT '"
				+ name + "', 'tester', '" + name + "', domainid, " + status + ", " + adminId + ", '0', 'F' FROM domains WHERE domainname='example.com'");
		mailHost.setUser(name + "@example.com", name + "@example.com", "secret");
		return name + "@example.com";
	}

	String send(HttpRequest.Builder request) throws Exception
	{
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		status = response.statusCode();
		location = response.headers().firstValue("Location").orElse(null);
		return response.body();
	}

	String get(String page) throws Exception
	{
		return send(HttpRequest.newBuilder(URI.create(BASE + page)));
	}

	/** Posts the form fields given as name, value, name, value, ... */
	String post(String page, String... fields) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
		return send(HttpRequest.newBuilder(URI.create(BASE + page)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
	}

	/** Posts a multipart form with one file field, the other fields given as name, value, ... */
	String upload(String page, String fileField, String content, String... fields) throws Exception
	{
		String boundary = "----dashboard" + System.nanoTime();
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"list.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n");
		return send(HttpRequest.newBuilder(URI.create(BASE + page)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
	}

	/** A browser logged in as a new user with the given authority; its address is in address. */
	static Dashboard loggedIn(String name, int adminId) throws Exception
	{
		Dashboard browser = new Dashboard();
		browser.address = user(name, adminId, 1);
		if (browser.login(browser.address, "secret") == null)
			throw new AssertionError("login of " + name + " failed");
		return browser;
	}

	String address;

	/** Logs in and returns the page the login sends to, or null when it showed the form again. */
	String login(String address, String password) throws Exception
	{
		post("dashboardlogin.jsp", "txtemail", address, "txtpwd", password);
		return status == 302 ? location.substring(location.lastIndexOf('/') + 1) : null;
	}
}
