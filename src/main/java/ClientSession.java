import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One SMTP connection, served on its own thread. Recipients must belong to a hosted domain. In
 * FailSafe Mode every accepted mail is relayed unfiltered to the mail hosts of its recipients'
 * domains, and the sender is answered 250 only after they took it.
 */
class ClientSession implements Runnable
{
	final Socket socket;
	BufferedReader in;
	PrintWriter out;
	String sender;
	final List<String> recipients = new ArrayList<String>();

	ClientSession(Socket socket)
	{
		this.socket = socket;
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
			reply("220 " + socket.getLocalAddress().getHostAddress() + " SMTP ready");
			String line;
			while ((line = in.readLine()) != null)
			{
				String command = line.trim().toUpperCase();
				if (command.startsWith("HELO") || command.startsWith("EHLO"))
					reply("250 " + socket.getLocalAddress().getHostAddress());
				else if (command.startsWith("MAIL FROM:"))
				{
					sender = address(line);
					recipients.clear();
					reply("250 OK");
				}
				else if (command.startsWith("RCPT TO:"))
					recipient(address(line));
				else if (command.equals("DATA"))
					data();
				else if (command.equals("RSET"))
				{
					sender = null;
					recipients.clear();
					reply("250 OK");
				}
				else if (command.equals("NOOP"))
					reply("250 OK");
				else if (command.equals("QUIT"))
				{
					reply("221 Bye");
					break;
				}
				else
					reply("500 Command not recognised");
			}
		}
		catch (Exception e)
		{
			MailDatabase.logError("Session with " + socket.getInetAddress().getHostAddress() + " ended: " + e);
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
			synchronized (MailDatabase.class)
			{
				MailDatabase.activeThreads--;
				MailDatabase.threadsStopped++;
			}
		}
	}

	void reply(String text)
	{
		out.print(text + "\r\n");
		out.flush();
	}

	/** The lower-cased address between the angle brackets of a MAIL FROM or RCPT TO line. */
	static String address(String line)
	{
		String value = line.substring(line.indexOf(':') + 1).trim();
		if (value.indexOf('<') != -1 && value.indexOf('>') > value.indexOf('<'))
			value = value.substring(value.indexOf('<') + 1, value.indexOf('>'));
		return value.trim().toLowerCase();
	}

	static String domainOf(String address)
	{
		return address.substring(address.indexOf('@') + 1);
	}

	void recipient(String address)
	{
		if (sender == null)
			reply("503 MAIL FROM first");
		else if (address.indexOf('@') == -1 || MailDatabase.domainNames.indexOf(domainOf(address)) == -1)
			reply("550 " + address + ": relaying denied");
		else
		{
			recipients.add(address);
			reply("250 OK");
		}
	}

	void data() throws IOException
	{
		if (recipients.isEmpty())
		{
			reply("503 RCPT TO first");
			return;
		}
		reply("354 End data with <CR><LF>.<CR><LF>");
		StringBuilder message = new StringBuilder();
		String line;
		while ((line = in.readLine()) != null && !line.equals("."))
			message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
		if (line == null)
			throw new IOException("connection closed in DATA");
		StringBuffer log = new StringBuffer();
		MailDatabase.appendLog(log, "from " + sender + " to " + recipients);
		Map<Integer, List<String>> byDomain = new LinkedHashMap<Integer, List<String>>();
		for (String recipient : recipients)
		{
			Integer index = MailDatabase.domainNames.indexOf(domainOf(recipient));
			if (!byDomain.containsKey(index))
				byDomain.put(index, new ArrayList<String>());
			byDomain.get(index).add(recipient);
		}
		String failure = null;
		for (Map.Entry<Integer, List<String>> group : byDomain.entrySet())
		{
			String outcome = relay(group.getKey(), sender, group.getValue(), message.toString(), log);
			if (outcome != null)
				failure = outcome;
		}
		MailDatabase.writeLog("[MAIL] " + (failure == null ? "Relayed " : "Failed ") + log);
		reply(failure == null ? "250 OK" : "451 " + failure);
		recipients.clear();
	}

	/**
	 * Delivers message from sender to the recipients through the mail hosts of the domain at
	 * index, round robin over its relay hosts (the directory's host in LDAP mode), and returns
	 * null once one of them took it, or the reason none did.
	 */
	static String relay(int index, String from, List<String> to, String message, StringBuffer log)
	{
		String port = (String) MailDatabase.domainPorts.get(index);
		String ssl = (String) MailDatabase.domainUseSsl.get(index);
		List hosts = (List) MailDatabase.domainSmtpHosts.get(index);
		if (MailDatabase.domainModes.get(index).equals("LDAP"))
		{
			String host = MailDatabase.lookupLdapMailHost((String) MailDatabase.ldapServers.get(index),
					(String) MailDatabase.ldapPorts.get(index), (String) MailDatabase.ldapBindDns.get(index),
					(String) MailDatabase.ldapPasswords.get(index), (String) MailDatabase.ldapBaseDns.get(index),
					(String) MailDatabase.ldapFilters.get(index), (String) MailDatabase.ldapAttributes.get(index),
					(String) MailDatabase.ldapUseSsl.get(index), log);
			hosts = host == null ? new ArrayList() : Arrays.asList(host);
			ssl = "N";
		}
		String outcome = "no mail host found for " + MailDatabase.domainNames.get(index);
		int first = RoundRobinCounter.counter++;
		for (int i = 0; i < hosts.size(); i++)
		{
			String host = (String) hosts.get(Math.floorMod(first + i, hosts.size()));
			try (Socket socket = ssl.equals("N") ? new Socket() : MailDatabase.sslSocketFactory.createSocket())
			{
				socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), MailDatabase.connectTimeout);
				socket.setSoTimeout(MailDatabase.readTimeout);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
				expect(in, out, null, "220");
				expect(in, out, "HELO " + MailDatabase.domainNames.get(index), "250");
				expect(in, out, "MAIL FROM:<" + from + ">", "250");
				for (String recipient : to)
					expect(in, out, "RCPT TO:<" + recipient + ">", "250");
				expect(in, out, "DATA", "354");
				StringBuilder body = new StringBuilder();
				for (String line : message.split("\r\n"))
					body.append(line.startsWith(".") ? "." : "").append(line).append("\r\n");
				expect(in, out, body + ".", "250");
				out.print("QUIT\r\n");
				out.flush();
				MailDatabase.appendLog(log, "relayed to " + host);
				return null;
			}
			catch (Exception e)
			{
				outcome = host + ":" + port + " " + e.getMessage();
				MailDatabase.appendLog(log, "relay " + outcome);
			}
		}
		return outcome;
	}

	static void expect(BufferedReader in, PrintWriter out, String command, String code) throws Exception
	{
		if (command != null)
		{
			out.print(command + "\r\n");
			out.flush();
		}
		String answer = MailDatabase.readSmtpResponse("RELAY", in, out, null);
		if (answer == null || !answer.startsWith(code))
			throw new IOException((command == null ? "greeting" : command.split("\r\n")[0]) + " answered " + answer);
	}
}
