/*
 * Runs one SMTP conversation per socket on its own thread. run() reads commands, MAIL FROM starts
 * a mail with a fresh KeymailContext, and each RCPT TO is checked and filtered at once into a
 * Recipient. DATA then reads the message and gives every kept recipient its own copy to relay,
 * quarantine or challenge. The recipients list, mailLog and keymails are per-mail state shared by
 * recipient(), filter() and data(), and reset() clears them after each mail or RSET. Outcomes go
 * to the INCOMINGLOG, OUTGOINGLOG, ALIASLOG, QUARANTINE and ASL tables and the server log, and the
 * session's own row goes to SESSIONLOG when it ends; relay() is also used by challenge(),
 * forward() and LicenseMailer.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One SMTP connection, served on its own thread. Recipients must belong to a hosted domain or one
 * of its aliases. In FailSafe Mode every accepted mail is relayed unfiltered to the mail hosts of
 * its recipients' domains. In running mode each recipient is filtered (keymail, alias, user,
 * sender lists, user status), and a known user of a hosted domain may also send to other domains.
 * The sender is answered 250 only after the mail hosts took the mail. "#FORWARD#id" delivers a
 * quarantined mail.
 */
class ClientSession implements Runnable
{
	/** Where quarantined mails are kept, one file named by its QUARANTINE id. */
	static final File INBOX = new File("/home/spamguard/server/InBox");
	/** The most recipients one mail may have. */
	static final int MAX_RECIPIENTS = 100;

	/** What happens to one recipient of the current mail. */
	static class Recipient
	{
		/** The address as given, lower-cased, and the user's address the mail goes to. */
		String address, target;
		/** The index in MailDatabase's lists of the domain whose hosts take the mail. */
		int index;
		/** Delivered, Quarantined, Challenged, Greylisted, Refused or Outgoing. */
		String status;
		/**
		 * Why the recipient was refused or greylisted, or the relay error once delivery failed; it
		 * stays empty otherwise, and outgoing() reads empty as success.
		 */
		String reason = "";
		/** The X_TitanKey_* lines of an accepted keymail. */
		String headers = "";
		/** For a keymail whose REPLACE_KEYMAIL is set: the To: header shows the owner's address. */
		boolean replaceKeymail;
		/** The alias the mail came through, if any. */
		String alias;
		/**
		 * The USERID of the user the mail is for, or of the sending user for Outgoing; it keys the
		 * ASL rows and the challenge text.
		 */
		int userId;
		/** For Outgoing: the sending user's AUTOADD, "1" to approve the recipient. */
		String autoAdd;
		/** For Challenged: the new unvalidated ASL row, 0 when one stood already. */
		int newAslId;
	}

	final Socket socket;
	final String sessionId = UUID.randomUUID().toString();
	final Date started = new Date();
	BufferedReader in;
	PrintWriter out;
	String sender;
	KeymailContext keymails;
	/**
	 * Per-mail entries from KeymailChecker, relay() and challenge(); each server log line of the
	 * mail ends with all the entries gathered so far.
	 */
	StringBuffer mailLog = new StringBuffer();
	/**
	 * Mails finished by DATA in this session; it numbers the EmailIDs and is stored as
	 * Num_Of_Sessions.
	 */
	int mails;
	/**
	 * The exception that ended the session, stored in SESSIONLOG; it stays empty for a normal end.
	 */
	String error = "";
	/**
	 * The kept recipients of the current mail, at most MAX_RECIPIENTS; a recipient's position here
	 * is also its keymails slot and the last part of its quarantine and outgoing ids.
	 */
	final List<Recipient> recipients = new ArrayList<Recipient>();

	ClientSession(Socket socket)
	{
		this.socket = socket;
		// The thread starts at once, so the socket must already be connected; from here run() owns
		// it and closes it.
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1));
			reply("220 " + socket.getLocalAddress().getHostAddress() + " SMTP ready");
			String line;
			while ((line = in.readLine()) != null)
			{
				// Commands are matched on the trimmed, upper-cased line, but addresses are read
				// from the raw line.
				String command = line.trim().toUpperCase();
				// The forward request is matched case-sensitively on the raw line; 9 is the length
				// of "#FORWARD#", and the session ends after its one answer.
				if (line.startsWith("#FORWARD#"))
				{
					forward(line.substring(9).trim());
					break;
				}
				else if (command.startsWith("HELO") || command.startsWith("EHLO"))
					reply("250 " + socket.getLocalAddress().getHostAddress());
				else if (command.startsWith("MAIL FROM:"))
				{
					// A new MAIL FROM drops any unfinished mail; the new KeymailContext has
					// MAX_RECIPIENTS slots, the same cap recipient() enforces, so a slot index
					// stays inside its arrays.
					reset();
					sender = address(line);
					keymails = new KeymailContext(sender, MAX_RECIPIENTS);
					reply("250 OK");
				}
				else if (command.startsWith("RCPT TO:"))
					recipient(address(line));
				else if (command.equals("DATA"))
					data();
				else if (command.equals("RSET"))
				{
					reset();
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
			// Any failure, including a connection closed inside DATA, ends the session; the text
			// is kept for the SESSIONLOG row.
			error = e.toString();
			MailDatabase.logError("Session with " + clientIp() + " ended: " + e);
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
			try
			{
				// One SESSIONLOG row per session with the count of finished mails; a failure here
				// is only logged, so the steps below still run.
				update("INSERT INTO SESSIONLOG (EmailID, Client_IP, Date_Start, Date_End, Num_Of_Sessions, ErrorMsg) VALUES (?, ?, ?, now(), ?, ?)",
						sessionId, clientIp(), new java.sql.Timestamp(started.getTime()), mails, error);
			}
			catch (Exception e)
			{
				MailDatabase.logError("Session log of " + sessionId + ": " + e);
			}
			// Runs keymail log rows queued during RCPT checks even when the session ended before
			// DATA.
			executeBatch();
			// These counters are shared by all session threads, so they change only under
			// MailDatabase's class lock.
			synchronized (MailDatabase.class)
			{
				MailDatabase.activeThreads--;
				MailDatabase.threadsStopped++;
			}
		}
	}

	void reply(String text)
	{
		// Lines end with CRLF as SMTP requires, not the platform separator println would use, and
		// each reply is flushed because the client waits for it.
		out.print(text + "\r\n");
		out.flush();
	}

	void reset()
	{
		// With sender null, RCPT TO answers 503 until the next MAIL FROM; keymails is left as it
		// is and replaced there.
		sender = null;
		recipients.clear();
		mailLog = new StringBuffer();
	}

	String clientIp()
	{
		return socket.getInetAddress().getHostAddress();
	}

	String emailId()
	{
		return sessionId + "." + mails;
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
		// Without an @ the whole string comes back, since indexOf gives -1 and the substring
		// starts at 0.
		return address.substring(address.indexOf('@') + 1);
	}

	static String localOf(String address)
	{
		return address.indexOf('@') == -1 ? address : address.substring(0, address.indexOf('@'));
	}

	static PreparedStatement prepare(String sql, Object... values) throws SQLException
	{
		PreparedStatement statement = MailDatabase.connection.prepareStatement(sql);
		// Values bind to the placeholders in order, JDBC's indexes starting at 1.
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	static int update(String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = prepare(sql, values))
		{
			return statement.executeUpdate();
		}
	}

	/** The first column of the first row of a query, or null when it has none. */
	static Object value(String sql, Object... values) throws SQLException
	{
		try (PreparedStatement statement = prepare(sql, values); ResultSet rs = statement.executeQuery())
		{
			// Later rows and columns are ignored, so a caller that needs a particular row relies
			// on its query's ORDER BY.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** The index in MailDatabase's lists of a hosted domain, or of the domain a domain alias stands for; -1 otherwise. */
	static int hostedIndex(String domain) throws SQLException
	{
		// domainNames holds lower-case names and callers pass lower-cased domains, so a plain
		// indexOf matches.
		int index = MailDatabase.domainNames.indexOf(domain);
		if (index != -1)
			return index;
		Object aliased = value("SELECT d.DOMAINNAME FROM DOMAINALIAS a, DOMAINS d WHERE a.DOMAINID = d.DOMAINID AND LOWER(a.DOMAINALIAS) = ?", domain);
		// An alias whose domain is not in the loaded lists also gives -1.
		return aliased == null ? -1 : MailDatabase.domainNames.indexOf(aliased.toString().toLowerCase());
	}

	static int domainId(int index)
	{
		// domainIds keeps DOMAINID as the string read from DOMAINS, so it is parsed for each
		// query.
		return Integer.parseInt((String) MailDatabase.domainIds.get(index));
	}

	void recipient(String address) throws Exception
	{
		if (sender == null)
		{
			reply("503 MAIL FROM first");
			return;
		}
		// The cap keeps recipients.size(), which filter() uses as the keymail slot, below the
		// length of the KeymailContext arrays.
		if (recipients.size() >= MAX_RECIPIENTS)
		{
			reply("452 Too many recipients");
			return;
		}
		int at = address.indexOf('@');
		// Rejects an address without an @ or one that starts or ends with it, such as "@x.org" or
		// "bob@".
		if (at <= 0 || at == address.length() - 1)
		{
			reply("501 <" + address + ">: bad address");
			return;
		}
		Recipient r = new Recipient();
		r.address = address;
		int index = hostedIndex(domainOf(address));
		if (index == -1)
		{
			// Mail to an outside domain is taken only from a known user of a hosted domain, and
			// never in FailSafe Mode; user() needs the exact hosted name, so a sender on an alias
			// domain does not qualify.
			Object[] user = MailDatabase.failSafeMode ? null : user(localOf(sender), domainOf(sender));
			if (user == null)
			{
				reply("550 " + address + ": relaying denied");
				return;
			}
			r.status = "Outgoing";
			r.target = address;
			// Outgoing mail leaves through the relay hosts of the sender's own domain.
			r.index = MailDatabase.domainNames.indexOf(domainOf(sender));
			r.userId = (Integer) user[0];
			r.autoAdd = (String) user[2];
		}
		else
		{
			r.index = index;
			// The target uses the hosted domain's own name, so bob at an alias domain becomes bob
			// at the domain it stands for.
			r.target = localOf(address) + "@" + MailDatabase.domainNames.get(index);
			r.status = "Delivered";
			if (!MailDatabase.failSafeMode)
				filter(r);
		}
		// Refused and greylisted recipients are logged and answered now and not kept, so they take
		// no slot and get no copy at DATA.
		if (r.status.equals("Refused") || r.status.equals("Greylisted"))
		{
			incomingLog(r);
			MailDatabase.writeLog("[MAIL] " + r.status + " " + sender + " to " + address + " " + r.reason + "; " + mailLog);
			// 451 is a temporary answer, so a greylisted sender retries later.
			reply(r.status.equals("Refused") ? "550 " + address + ": " + r.reason : "451 " + address + ": greylisted, try again later");
			return;
		}
		recipients.add(r);
		reply("250 OK");
	}

	/** The USERID, STATUS and AUTOADD of a user of a hosted domain, or null. */
	static Object[] user(String local, String domain) throws SQLException
	{
		// Only exact hosted domain names count here, not domain aliases.
		int index = MailDatabase.domainNames.indexOf(domain);
		if (index == -1)
			return null;
		try (PreparedStatement statement = prepare("SELECT USERID, STATUS, AUTOADD FROM USERS WHERE LOWER(EMAIL_USERNAME) = ? AND DOMAINID = ?",
				local, domainId(index)); ResultSet rs = statement.executeQuery())
		{
			// USERID and STATUS come back as Integers and AUTOADD as a String, matching the casts
			// recipient() and filter() make.
			return rs.next() ? new Object[] { rs.getInt(1), rs.getInt(2), rs.getString(3) } : null;
		}
	}

	/** Decides, for a recipient of a hosted domain, what the mail comes to. */
	void filter(Recipient r) throws Exception
	{
		// The slot is the index the recipient will have if kept; a refused recipient leaves it to
		// the next one, so its headers and flag are cleared first.
		int slot = recipients.size();
		keymails.currentIndex = slot;
		keymails.headers[slot] = new String[6];
		keymails.replaceKeymail[slot] = false;
		// KeymailChecker may rewrite element 0 to the address the keymail belongs to, which the
		// accepted case below reads back.
		String[] keymail = { r.target, localOf(r.target), domainOf(r.target) };
		int code = KeymailChecker.checkKeymail(mailLog, keymails, keymail);
		// Code 3 delivers and 28 quarantines to that address, 1 and 2 refuse, and any other code
		// goes on to the alias, user and sender list checks.
		if (code == 3 || code == 28)
		{
			r.target = keymail[0];
			r.index = MailDatabase.domainNames.indexOf(domainOf(r.target));
			// Only columns 0 to 4 are copied, each set one as its own header line placed before
			// the message at DATA.
			for (int i = 0; i < 5; i++)
				if (keymails.headers[slot][i] != null)
					r.headers += keymails.headers[slot][i] + "\r\n";
			r.status = code == 3 ? "Delivered" : "Quarantined";
			r.replaceKeymail = keymails.replaceKeymail[slot];
			return;
		}
		if (code == 1 || code == 2)
		{
			refuse(r, "refused by keymail");
			return;
		}
		// An address that is an alias goes to its user's address, and the alias is kept for
		// ALIASLOG; ALIAS_ADDR must match exactly.
		try (PreparedStatement statement = prepare("SELECT u.EMAIL_USERNAME, d.DOMAINNAME FROM ALIAS a, USERS u, DOMAINS d "
				+ "WHERE a.ALIAS_ADDR = ? AND u.USERID = a.USERID AND d.DOMAINID = u.DOMAINID", r.target);
				ResultSet rs = statement.executeQuery())
		{
			if (rs.next())
			{
				r.alias = r.target;
				r.target = rs.getString(1).toLowerCase() + "@" + rs.getString(2).toLowerCase();
				r.index = MailDatabase.domainNames.indexOf(domainOf(r.target));
			}
		}
		Object[] user = user(localOf(r.target), domainOf(r.target));
		if (user == null)
		{
			refuse(r, "no such user");
			return;
		}
		r.userId = (Integer) user[0];
		String senderId = keymails.senderId, senderDomain = keymails.senderDomain;
		// A row matches the sender's domain and either its exact mailer id or APPROVALID 2 or 3;
		// ORDER BY APPROVALID makes the lowest such row decide.
		String match = " MAILERDOMAIN = ? AND (MAILERID = ? OR APPROVALID IN (2, 3)) AND CONDITIONID IN (1, 2) ORDER BY APPROVALID";
		// The admin list is checked first, then the domain's, then the user's, and the first hit
		// decides: condition 2 refuses, condition 1 keeps Delivered and skips the checks below.
		Object condition = value("SELECT CONDITIONID FROM ADMINASL WHERE" + match, senderDomain, senderId);
		if (condition == null)
			condition = value("SELECT CONDITIONID FROM DOMAINSASL WHERE DOMAINID = ? AND" + match, domainId(r.index), senderDomain, senderId);
		if (condition == null)
			condition = value("SELECT CONDITIONID FROM ASL WHERE USERID = ? AND" + match, r.userId, senderDomain, senderId);
		if (condition != null)
		{
			if (((Number) condition).intValue() == 2)
				refuse(r, "sender blocked");
			return;
		}
		String unvalidated = "SELECT %s FROM ASL WHERE USERID = ? AND MAILERID = ? AND MAILERDOMAIN = ? AND CONDITIONID = 3";
		// Minutes since the sender's unvalidated ASL row was entered, or null when there is none;
		// EPOCH gives seconds, so a row 150 seconds old gives 2.5.
		Object waited = value(String.format(unvalidated, "EXTRACT(EPOCH FROM now() - DATE_OF_ENTRY) / 60"), r.userId, senderId, senderDomain);
		int status = (Integer) user[1];
		// Status 4 keeps Delivered and adds no ASL row.
		if (status == 4)
			return;
		if (status == 5)
		{
			Object greylistStart = value("SELECT GREYLIST_START FROM DOMAINS WHERE DOMAINID = ?", domainId(r.index));
			// Example with GREYLIST_START 10: the first try has no row, so it is greylisted and a
			// row is inserted below; a retry after 5 minutes is greylisted again with no new row;
			// one after 12 minutes stays Delivered. A null GREYLIST_START counts as 0.
			if (waited == null || ((Number) waited).doubleValue() < (greylistStart == null ? 0 : ((Number) greylistStart).doubleValue()))
			{
				r.status = "Greylisted";
				r.reason = "greylisted";
			}
		}
		else if (status == 1 && sender.isEmpty())
		{
			// An empty sender, as from "MAIL FROM:<>", has no one to challenge, so the mail is
			// quarantined and no ASL row is made.
			r.status = "Quarantined";
			return;
		}
		else if (status == 1)
			r.status = "Challenged";
		else if (status == 3)
			r.status = "Quarantined";
		else if (status != 2)
			return;
		// Statuses 1, 2, 3 and 5 reach here; a sender with no unvalidated row gets one, and
		// newAslId makes data() challenge only for a row made now.
		if (waited == null)
			try (PreparedStatement statement = prepare("INSERT INTO ASL (USERID, MAILERID, MAILERDOMAIN, DATE_OF_ENTRY, CONDITIONID, APPROVALID) "
					+ "VALUES (?, ?, ?, now(), 3, 1) RETURNING ASLID", r.userId, senderId, senderDomain); ResultSet rs = statement.executeQuery())
			{
				// RETURNING ASLID yields one row holding the new key.
				rs.next();
				r.newAslId = rs.getInt(1);
			}
	}

	void refuse(Recipient r, String reason)
	{
		r.status = "Refused";
		r.reason = reason;
	}

	void incomingLog(Recipient r) throws SQLException
	{
		update("INSERT INTO INCOMINGLOG (EmailID, Date_recv, Client_IP, e_from, e_toaddr, e_status, ToDomain, FromDomain, ErrorMsg) "
				+ "VALUES (?, now(), ?, ?, ?, ?, ?, ?, ?)", emailId(), clientIp(), sender, r.address, r.status,
				domainOf(r.target), domainOf(sender), r.reason);
	}

	void data() throws Exception
	{
		// A mail whose recipients were all refused or greylisted has none kept and gets 503.
		if (recipients.isEmpty())
		{
			reply("503 RCPT TO first");
			return;
		}
		reply("354 End data with <CR><LF>.<CR><LF>");
		StringBuilder text = new StringBuilder();
		String line;
		// Reads up to the lone "." line and drops the extra leading dot a client adds to lines
		// starting with one; relay() adds it back when sending.
		while ((line = in.readLine()) != null && !line.equals("."))
			text.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
		// A connection closed inside DATA ends the session through run()'s handler, and no
		// recipient gets the mail.
		if (line == null)
			throw new IOException("connection closed in DATA");
		String message = text.toString();
		boolean failed = false;
		for (Recipient r : recipients)
		{
			// Each recipient gets its own copy: its keymail header lines first, and the To: header
			// rewritten when replaceKeymail is set.
			String outcome = null, copy = r.headers + (r.replaceKeymail ? replaceKeymail(message, r.address, r.target) : message);
			// Delivered and Outgoing go to the mail hosts, one recipient per relay; Quarantined
			// and Challenged are stored for the user.
			if (r.status.equals("Delivered") || r.status.equals("Outgoing"))
				outcome = relay(r.index, sender, Arrays.asList(r.target), copy, mailLog);
			else
				quarantine(r, copy);
			// The challenge goes out after the copy is quarantined, and only when filter() made a
			// new unvalidated row.
			if (r.newAslId != 0 && r.status.equals("Challenged"))
				challenge(r);
			if (outcome != null)
			{
				// One failed recipient makes the whole reply 451, whatever happened to the others.
				failed = true;
				r.reason = outcome;
			}
			if (r.status.equals("Outgoing"))
				outgoing(r);
			else
			{
				// A failed incoming delivery is logged with status Failed and its relay error as
				// ErrorMsg.
				if (outcome != null)
					r.status = "Failed";
				incomingLog(r);
				// Quarantined recipients have no relay outcome, so their alias is logged too.
				if (r.alias != null && outcome == null)
					update("INSERT INTO ALIASLOG (EmailID, Date_rc, Alias_addr, e_from, ToDomain, FromDomain) VALUES (?, now(), ?, ?, ?, ?)",
							emailId(), r.alias, sender, domainOf(r.target), domainOf(sender));
			}
			MailDatabase.writeLog("[MAIL] " + (outcome == null ? r.status : "Failed") + " " + sender + " to " + r.address
					+ (r.address.equals(r.target) ? "" : " (" + r.target + ")") + " " + r.reason + "; " + mailLog);
		}
		executeBatch();
		// Counted after the logging, so every row of this mail used the same EmailID.
		mails++;
		reply(failed ? "451 Delivery failed, try again later" : "250 OK");
		// The session stays open for another MAIL FROM.
		reset();
	}

	/** Runs the KEYMAILLOG rows that KeymailChecker queued, in batch mode. */
	static void executeBatch()
	{
		// Outside batch mode this does nothing; the lock keeps two sessions from running the
		// shared statement at once.
		if ("ON".equals(MailDatabase.batchMode))
			synchronized (MailDatabase.batchStatement)
			{
				try
				{
					MailDatabase.batchStatement.executeBatch();
				}
				catch (SQLException e)
				{
					MailDatabase.logError("Keymail log batch: " + e);
				}
			}
	}

	/** The message with the keymail address in its To: header replaced by the owner's address. */
	static String replaceKeymail(String message, String keymail, String owner)
	{
		// Only the header block, up to the first blank line, is searched; the body is kept
		// unchanged.
		int end = message.indexOf("\r\n\r\n");
		// Matches each To: line in any case with its folded continuation lines; '.' stops before
		// CR, so folds are taken by the group.
		Matcher to = Pattern.compile("(?im)^To:.*(\r\n[ \t].*)*").matcher(end == -1 ? message : message.substring(0, end));
		StringBuffer text = new StringBuffer();
		while (to.find())
			to.appendReplacement(text, Matcher.quoteReplacement(to.group().replaceAll("(?i)" + Pattern.quote(keymail), Matcher.quoteReplacement(owner))));
		to.appendTail(text);
		return text + (end == -1 ? "" : message.substring(end));
	}

	/** Keeps the mail for r's user: its text in INBOX, a QUARANTINE row, and a report due. */
	void quarantine(Recipient r, String message) throws Exception
	{
		// The id is the EmailID plus the recipient's index, such as "<session>.0.2" for the third
		// recipient of the session's first mail; forward() finds the file by the same id.
		String id = emailId() + "." + recipients.indexOf(r);
		String subject = "";
		// Stops at the first empty line, the end of the headers; a folded Subject keeps only its
		// first line.
		for (String header : message.split("\r\n"))
		{
			if (header.isEmpty())
				break;
			if (header.toLowerCase().startsWith("subject:"))
				subject = header.substring(8).trim();
		}
		INBOX.mkdirs();
		Files.write(new File(INBOX, id).toPath(), message.getBytes(StandardCharsets.ISO_8859_1));
		// size is the character count, which equals the byte count in ISO-8859-1.
		update("INSERT INTO QUARANTINE (id, ip, session_id, to_id, from_id, subject, maildate, size, flag) VALUES (?, ?, ?, ?, ?, ?, now(), ?, 'n')",
				id, socket.getLocalAddress().getHostAddress(), sessionId, r.target, sender, subject, String.valueOf(message.length()));
		// The flag is set on the target user's row, marking a report as due.
		update("UPDATE USERS SET QUARAN_FLAG = 'T' WHERE USERID IN (SELECT u.USERID FROM USERS u, DOMAINS d "
				+ "WHERE d.DOMAINID = u.DOMAINID AND LOWER(u.EMAIL_USERNAME) || '@' || LOWER(d.DOMAINNAME) = ?)", r.target);
	}

	/** Sends the unknown sender the user's challenge, with the link that validates its ASL row. */
	void challenge(Recipient r) throws SQLException
	{
		try (PreparedStatement statement = prepare("SELECT u.EMAILSUBJECT, u.EMAILBODY, d.VALIDATIONLINK FROM USERS u, DOMAINS d "
				+ "WHERE u.USERID = ? AND d.DOMAINID = u.DOMAINID", r.userId); ResultSet rs = statement.executeQuery())
		{
			rs.next();
			// The challenge comes from the recipient's address and ends with the domain's
			// validation link carrying the new row's id, as in "...?id=42".
			String challenge = "From: " + r.target + "\r\nTo: " + sender + "\r\nSubject: " + rs.getString(1) + "\r\nDate: " + new Date()
					+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain\r\n\r\n" + rs.getString(2) + "\r\n" + rs.getString(3)
					+ "?id=" + r.newAslId + "\r\n";
			// A failed challenge is only noted in the mail's log and does not change the reply to
			// the client.
			String outcome = relay(r.index, r.target, Arrays.asList(sender), challenge, mailLog);
			MailDatabase.appendLog(mailLog, outcome == null ? "challenge sent to " + sender : "challenge not sent: " + outcome);
		}
	}

	/** Logs a mail sent out by a user and, where the user's AUTOADD is on, approves its recipient. */
	void outgoing(Recipient r) throws SQLException
	{
		// Outgoing_ID is the EmailID plus the recipient's index, one row per outside recipient.
		update("INSERT INTO OUTGOINGLOG (Outgoing_ID, date_entry, EmailID, e_from, to_addr, ToDomain, FromDomain, ErrorMsg) VALUES (?, now(), ?, ?, ?, ?, ?, ?)",
				emailId() + "." + recipients.indexOf(r), emailId(), sender, r.target, domainOf(r.target), domainOf(sender), r.reason);
		// Only a delivered mail, whose reason stayed empty, from a user whose AUTOADD is "1"
		// approves its recipient.
		if (r.reason.isEmpty() && "1".equals(r.autoAdd))
		{
			// An unvalidated row is raised to condition 1 first; the insert then adds a row only
			// when the user has none for that mailer, so a row of any other condition stays as it
			// is.
			update("UPDATE ASL SET CONDITIONID = 1 WHERE USERID = ? AND MAILERID = ? AND MAILERDOMAIN = ? AND CONDITIONID = 3",
					r.userId, localOf(r.target), domainOf(r.target));
			update("INSERT INTO ASL (USERID, MAILERID, MAILERDOMAIN, DATE_OF_ENTRY, CONDITIONID, APPROVALID) SELECT ?, ?, ?, now(), 1, 1 "
					+ "WHERE NOT EXISTS (SELECT 1 FROM ASL WHERE USERID = ? AND MAILERID = ? AND MAILERDOMAIN = ?)",
					r.userId, localOf(r.target), domainOf(r.target), r.userId, localOf(r.target), domainOf(r.target));
		}
	}

	/** Delivers the quarantined mail id to its recipient and answers one 250 or 550 line. */
	void forward(String id) throws Exception
	{
		// This answer stands unless both the QUARANTINE row and its file exist.
		String answer = "550 Unknown quarantine id " + id;
		try (PreparedStatement statement = prepare("SELECT to_id, from_id FROM QUARANTINE WHERE id = ?", id);
				ResultSet rs = statement.executeQuery())
		{
			File file = new File(INBOX, id);
			if (rs.next() && file.isFile())
			{
				String to = rs.getString(1);
				// Domain aliases resolve here too, and the mail goes out with its original sender.
				int index = hostedIndex(domainOf(to));
				String outcome = index == -1 ? "no hosted domain for " + to : relay(index, rs.getString(2), Arrays.asList(to),
						new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1), mailLog);
				answer = outcome == null ? "250 Mail " + id + " delivered to " + to : "550 " + outcome;
				MailDatabase.writeLog("[MAIL] " + (outcome == null ? "Forwarded " : "Failed forward ") + id + " to " + to + "; " + mailLog);
			}
		}
		// Exactly one line is answered, after which run() ends the session.
		reply(answer);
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
		// In LDAP mode the directory names a single host, reached in plain SMTP on the domain's
		// port; when none is found the list is empty.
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
		// Returned as it stands when the host list is empty.
		String outcome = "no mail host found for " + MailDatabase.domainNames.get(index);
		// Each call starts one host further on. Example: three hosts and counter 7 try hosts 1, 2,
		// then 0; floorMod keeps the index non-negative once the counter wraps below zero.
		int first = RoundRobinCounter.counter++;
		for (int i = 0; i < hosts.size(); i++)
		{
			String host = (String) hosts.get(Math.floorMod(first + i, hosts.size()));
			// Any failure, from connecting to the last reply, is caught below and the next host is
			// tried; the socket is closed either way.
			try (Socket socket = ssl.equals("N") ? new Socket() : MailDatabase.sslSocket())
			{
				// connectTimeout bounds the connect and readTimeout each wait for a reply, both in
				// milliseconds.
				socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), MailDatabase.connectTimeout);
				socket.setSoTimeout(MailDatabase.readTimeout);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1));
				expect(in, out, null, "220");
				expect(in, out, "HELO " + MailDatabase.domainNames.get(index), "250");
				expect(in, out, "MAIL FROM:<" + from + ">", "250");
				for (String recipient : to)
					expect(in, out, "RCPT TO:<" + recipient + ">", "250");
				expect(in, out, "DATA", "354");
				StringBuilder body = new StringBuilder();
				// A line starting with "." is sent with one more, so the server does not take it
				// for the end.
				for (String line : message.split("\r\n"))
					body.append(line.startsWith(".") ? "." : "").append(line).append("\r\n");
				// The body already ends with CRLF, so "." plus expect's CRLF forms the end line.
				expect(in, out, body + ".", "250");
				// The mail counts as taken once DATA is answered 250, so QUIT's reply is not
				// awaited.
				out.print("QUIT\r\n");
				out.flush();
				MailDatabase.appendLog(log, "relayed to " + host);
				return null;
			}
			catch (Exception e)
			{
				// Only the last host's error is returned; every failure is in the log.
				outcome = host + ":" + port + " " + e.getMessage();
				MailDatabase.appendLog(log, "relay " + outcome);
			}
		}
		return outcome;
	}

	static void expect(BufferedReader in, PrintWriter out, String command, String code) throws Exception
	{
		// A null command only reads, for the greeting.
		if (command != null)
		{
			out.print(command + "\r\n");
			out.flush();
		}
		// Multi-line replies are read to their last line, whose code is checked; null means the
		// peer closed.
		String answer = MailDatabase.readSmtpResponse("RELAY", in, out, null);
		if (answer == null || !answer.startsWith(code))
			throw new IOException((command == null ? "greeting" : command.split("\r\n")[0]) + " answered " + answer);
	}
}
