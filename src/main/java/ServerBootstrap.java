/*
 * Loads the server's settings into MailDatabase's static fields. init() opens the database
 * connection, reads the listen port and the tuning values, with a default for each missing key,
 * creates the shared batch statement and TLS factory, then calls loadDomains(). loadDomains()
 * rebuilds every per-domain list from DOMAINS, one row at a time in DOMAINID order, so index i of
 * each list describes the same domain.
 */
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

import com.DBConnection;
import com.ExtractField;
import com.lordetec.DummySSLSocketFactory;

/** Sets up MailDatabase from serverconfig.xml, ServerConfig.txt and the DOMAINS table. */
class ServerBootstrap
{
	static void init() throws Exception
	{
		// The connection comes first, since batchStatement and loadDomains() both use it.
		MailDatabase.connection = new DBConnection().getConnection();
		MailDatabase.port = new ExtractField("serverconfig.xml").port;
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("ServerConfig.txt"))
		{
			config.load(in);
		}
		// Values are trimmed and parsed, so a non-numeric one stops init() with
		// NumberFormatException.
		MailDatabase.maxThreads = Integer.parseInt(config.getProperty("maxThreads", "50").trim());
		MailDatabase.busySocketTimeout = Integer.parseInt(config.getProperty("busySocketTimeout", "30000").trim());
		MailDatabase.idleSocketTimeout = Integer.parseInt(config.getProperty("idleSocketTimeout", "120000").trim());
		MailDatabase.connectTimeout = Integer.parseInt(config.getProperty("connectTimeout", "30000").trim());
		MailDatabase.readTimeout = Integer.parseInt(config.getProperty("readTimeout", "60000").trim());
		MailDatabase.reportInterval = Integer.parseInt(config.getProperty("reportInterval", "0").trim());
		MailDatabase.notifyFlag = Integer.parseInt(config.getProperty("notifyFlag", "0").trim());
		MailDatabase.batchMode = config.getProperty("batchMode", "OFF").trim();
		MailDatabase.batchStatement = MailDatabase.connection.createStatement();
		MailDatabase.sslSocketFactory = new DummySSLSocketFactory();
		loadDomains();
		MailDatabase.writeLog("[APPLICATION] Server started, SMTP port " + MailDatabase.port);
	}

	/**
	 * Fills the per-domain lists from DOMAINS: relay hosts, port and TLS flag from
	 * SmtpForwarding_IP ("host[,host]:port:ssl"), the mode from servertype and the LDAP values
	 * from ldapstring ("host:port:suffix:filter:attribute:pattern:basedn:ssl").
	 */
	static synchronized void loadDomains() throws Exception
	{
		// All fourteen lists are cleared together, so a reload keeps them parallel and adds no
		// duplicates.
		for (java.util.List list : Arrays.asList(MailDatabase.domainNames, MailDatabase.domainIds,
				MailDatabase.domainSmtpHosts, MailDatabase.domainPorts, MailDatabase.domainUseSsl,
				MailDatabase.domainModes, MailDatabase.ldapServers, MailDatabase.ldapPorts,
				MailDatabase.ldapBindDns, MailDatabase.ldapPasswords, MailDatabase.ldapBaseDns,
				MailDatabase.ldapFilters, MailDatabase.ldapAttributes, MailDatabase.ldapUseSsl))
			list.clear();
		try (Statement st = MailDatabase.connection.createStatement();
				ResultSet rs = st.executeQuery("SELECT DOMAINID, DOMAINNAME, SMTPFORWARDING_IP, SERVERTYPE, LDAPSTRING FROM DOMAINS ORDER BY DOMAINID"))
		{
			while (rs.next())
			{
				String relay = rs.getString(3) == null ? "" : rs.getString(3).trim();
				String ssl = "N", port = "25";
				String[] parts = relay.split(":");
				// Port and TLS flag are taken only when the value has exactly three
				// colon-separated parts; otherwise the whole value is the host list, with port 25
				// and plain SMTP. Example: "a.example,b.example:587:Y" gives hosts a.example and
				// b.example, port 587 and TLS.
				if (parts.length == 3)
				{
					relay = parts[0];
					port = parts[1];
					ssl = parts[2];
				}
				MailDatabase.domainIds.add(rs.getString(1));
				// Lower-cased so ClientSession's lower-case lookups match.
				MailDatabase.domainNames.add(rs.getString(2).toLowerCase());
				MailDatabase.domainSmtpHosts.add(new ArrayList(Arrays.asList(relay.split(","))));
				MailDatabase.domainPorts.add(port);
				MailDatabase.domainUseSsl.add(ssl);
				MailDatabase.domainModes.add(rs.getString(4) == null ? "NORMAL" : rs.getString(4));
				String[] ldap = new String[8];
				// StringTokenizer skips empty fields, so an empty field shifts the ones after it;
				// fields past the end become empty strings.
				StringTokenizer tokens = new StringTokenizer(rs.getString(5) == null ? "" : rs.getString(5), ":");
				for (int i = 0; i < ldap.length; i++)
					ldap[i] = tokens.hasMoreTokens() ? tokens.nextToken().trim() : "";
				MailDatabase.ldapServers.add(ldap[0]);
				MailDatabase.ldapPorts.add(ldap[1]);
				// Bind DN and password stay empty, so lookupLdapMailHost sets no credentials;
				// fields 2 and 5 are not used.
				MailDatabase.ldapBindDns.add("");
				MailDatabase.ldapPasswords.add("");
				MailDatabase.ldapFilters.add(ldap[3]);
				MailDatabase.ldapAttributes.add(ldap[4]);
				MailDatabase.ldapBaseDns.add(ldap[6]);
				MailDatabase.ldapUseSsl.add(ldap[7]);
			}
		}
	}
}
