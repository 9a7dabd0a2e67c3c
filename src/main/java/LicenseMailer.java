import java.util.Arrays;
import java.util.Date;

/**
 * Sends the statistics mail, on its own thread, from email to to through the relay hosts of the
 * first hosted domain.
 */
class LicenseMailer implements Runnable
{
	final String email, to, htmlMessage, company, ip;

	LicenseMailer(String email, String to, String htmlMessage, String company, String ip)
	{
		this.email = email;
		this.to = to;
		this.htmlMessage = htmlMessage;
		this.company = company;
		this.ip = ip;
		new Thread(this).start();
	}

	public void run()
	{
		StringBuffer log = new StringBuffer();
		String message = "From: " + email + "\r\nTo: " + to + "\r\nSubject: Statistics of " + company
				+ (ip == null ? "" : " (" + ip + ")") + "\r\nDate: " + new Date()
				+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/html\r\n\r\n" + htmlMessage + "\r\n";
		String outcome = MailDatabase.domainNames.isEmpty() ? "no hosted domain"
				: ClientSession.relay(0, email, Arrays.asList(to), message, log);
		MailDatabase.writeLog("[LICENSE] Statistics mail to " + to + (outcome == null ? " sent" : " not sent: " + outcome) + "; " + log);
	}
}
