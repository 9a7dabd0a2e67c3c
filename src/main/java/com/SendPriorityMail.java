package com;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * The class which is used to send HTML mails to clients.
 * It will check for CC and BCC clients and send them accordingly.
 */
public class SendPriorityMail  
{
	String to ; //mail to address
	String from; //mail from
	
	String file1 = null;
	String file2 = null;
	
	String cc = null; //CC values comma seperated
	String bcc = null; //BCC values comma seperated
	String ticketno;
	
	boolean debug;
	boolean mailsend = true;
	
	private final String host = "smtp.mailhost.example";
	
	final String headerstring = "XGEN-MESSAGE-ID"; //header string for the ticket no

	public  SendPriorityMail()
	{		
	}
	  
	/**
	 * Sends the body as one text/html part through the fixed SMTP host. CC and BCC are set only
	 * when not null. Returns false only on MessagingException.
	 */
	public boolean SendHtmlMail(String to_str , String from_str ,String cc_str ,String bcc_str , String subject , String MultipartMessage)
	{
		to = to_str;
		from = from_str;
		cc = cc_str;
		bcc = bcc_str;
		String message = MultipartMessage;

		// cut off the trailing client signature, if present
		try
		{
		  // Keeps the text before the last signature; when the signature is absent, substring
		  // throws and the message is sent unchanged.
		  message = message.substring(0,message.lastIndexOf("Powered by Xgen(Next Generation Email Client)"));
		}
		catch(Exception exp){}
		
		debug = false;
		// These are the live system properties, so setting the host here changes them for the
		// whole JVM.
		Properties props = System.getProperties(); // Get system properties
		
		// Now set the host property used by mail. Here use the host of the smtp server
		props.put("mail.smtp.host", host);
		
		//Get session
		Session session = Session.getDefaultInstance(props, null);
		session.setDebug(debug);
		
		
		try
		    {
				// Create a message 
				MimeMessage msg = new MimeMessage(session);
				// Set the FROM address
				msg.setFrom(new InternetAddress(from));
				
				// Set the TO address
				InternetAddress[] address = InternetAddress.parse(to,false);
				msg.setRecipients(Message.RecipientType.TO, address);
				
				//Set the Address for CC recepients 
				if(cc !=null)
				{
					address = InternetAddress.parse(cc,false);
					msg.setRecipients(Message.RecipientType.CC,address);  
				}  
				//Set the Address for BCC recepients
				if(bcc !=null)
				{
					address = InternetAddress.parse(bcc,false);
					msg.setRecipients(Message.RecipientType.BCC,address);  
				}
				//Set the subject line
				
				msg.setSubject(subject);
				
				Multipart mp = null;
				
				//Set the body part
				
				mp = new MimeMultipart(); // Multipart-Message Object
				
				// Now compose the mail		
				MimeBodyPart mbp1 = new MimeBodyPart(); // Create body part
				ByteArrayDataSource bds = new ByteArrayDataSource(message.getBytes(),"text/html");
			  	mbp1.setDataHandler(new DataHandler(bds));
				mp.addBodyPart(mbp1);
				
				msg.setContent(mp);
				msg.setSentDate(new Date());
				
				// Sende Mail
				Transport.send(msg);
				mailsend = true;
		    }
		    catch (MessagingException mex)
			{
			    mex.printStackTrace();
			    Exception ex = null;
			    // Also prints the chained exception, if any.
			    if ((ex = mex.getNextException()) != null) 
				{
					ex.printStackTrace();
			  	}
				mailsend = false;
		    }
		return mailsend;
	  }	
}
