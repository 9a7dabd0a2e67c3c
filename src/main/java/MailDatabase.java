import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The mail server's shared state, set up by ServerBootstrap.init(), and the helpers its threads
 * share. The per-domain lists are parallel: index i of each describes the domain domainNames[i].
 */
class MailDatabase
{
	/** The server log that the dashboard's PerformanceLog reads. */
	static final String LOG_FILE = "/var/antispam.log";

	static boolean serviceStarted;
	static Date startTime;
	static int port;
	static volatile boolean failSafeMode;
	static String statusMessage;
	static Connection connection;

	/** Hours between quarantine reports; 0 turns them off. */
	static int reportInterval;
	/** 1 sends the nightly notice of unvalidated senders. */
	static int notifyFlag;

	static volatile int activeThreads, maxThreads, threadsStarted, threadsStopped;
	/** Milliseconds. */
	static int busySocketTimeout, idleSocketTimeout, connectTimeout, readTimeout;

	/** "ON" queues the KEYMAILLOG rows on batchStatement. */
	static String batchMode;
	static Statement batchStatement;

	static List domainNames = new ArrayList();
	static List domainIds = new ArrayList();
	/** ArrayLists of the relay host names of each domain. */
	static List domainSmtpHosts = new ArrayList();
	static List domainPorts = new ArrayList();
	/** "N" plain SMTP, anything else TLS. */
	static List domainUseSsl = new ArrayList();
	/** "LDAP" takes the relay host from the directory. */
	static List domainModes = new ArrayList();
	static List ldapServers = new ArrayList();
	static List ldapPorts = new ArrayList();
	static List ldapBindDns = new ArrayList();
	static List ldapPasswords = new ArrayList();
	static List ldapBaseDns = new ArrayList();
	static List ldapFilters = new ArrayList();
	static List ldapAttributes = new ArrayList();
	static List ldapUseSsl = new ArrayList();

	static SSLSocketFactory sslSocketFactory;

	/** An unconnected TLS socket whose peer's certificate must name the host it is connected to. */
	static SSLSocket sslSocket() throws IOException
	{
		SSLSocket socket = (SSLSocket) sslSocketFactory.createSocket();
		SSLParameters params = socket.getSSLParameters();
		params.setEndpointIdentificationAlgorithm("HTTPS");
		socket.setSSLParameters(params);
		return socket;
	}

	/** Writes one dated line, "yyyy/MM/dd HH:mm:ss text", to the server log. */
	static synchronized void writeLog(String text)
	{
		try (PrintWriter log = new PrintWriter(new FileWriter(LOG_FILE, true)))
		{
			log.println(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " " + text);
		}
		catch (Exception e)
		{
			System.out.println("Cannot write " + LOG_FILE + ": " + e);
		}
	}

	static void logError(String message)
	{
		writeLog("[ERROR] " + message);
	}

	/** Adds one entry to a mail's log buffer; the buffer is written as one line when the mail is done. */
	static void appendLog(StringBuffer mailLog, String text)
	{
		if (mailLog.length() > 0)
			mailLog.append("; ");
		mailLog.append(text);
	}

	/** The date days after date, in a form that new Date(String) parses. */
	static String addDays(Date date, int days)
	{
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(date.getTime() + days * 86400000L));
	}

	/**
	 * Reads one SMTP reply, passing over its "NNN-" continuation lines, and returns its last line,
	 * or null when the peer closed the connection.
	 */
	static String readSmtpResponse(String mode, BufferedReader in, PrintWriter out, StringBuffer log) throws Exception
	{
		String line = in.readLine();
		while (line != null && line.length() > 3 && line.charAt(3) == '-')
			line = in.readLine();
		return line;
	}

	/**
	 * Searches the directory below baseDn with filter and returns the first value of attribute,
	 * the domain's mail host, or null when there is none or the directory cannot be reached.
	 */
	static String lookupLdapMailHost(String server, String port, String bindDn, String password, String baseDn,
			String filter, String attribute, String useSsl, StringBuffer log)
	{
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, ("N".equalsIgnoreCase(useSsl) || useSsl.isEmpty() ? "ldap://" : "ldaps://") + server + ":" + port);
		if (!bindDn.isEmpty())
		{
			env.put(Context.SECURITY_PRINCIPAL, bindDn);
			env.put(Context.SECURITY_CREDENTIALS, password);
		}
		try
		{
			DirContext context = new InitialDirContext(env);
			try
			{
				SearchControls controls = new SearchControls();
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				controls.setReturningAttributes(new String[] { attribute });
				NamingEnumeration results = context.search(baseDn, filter, controls);
				while (results.hasMore())
				{
					Attribute host = ((SearchResult) results.next()).getAttributes().get(attribute);
					if (host != null && host.size() > 0)
						return host.get().toString();
				}
			}
			finally
			{
				context.close();
			}
		}
		catch (Exception e)
		{
			appendLog(log, "Ldap search failed on " + server + ":" + port + " " + e);
		}
		return null;
	}
}
