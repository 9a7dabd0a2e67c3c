/*
 * Checks whether a POP3 server accepts a user name and password, in three ways: through a JavaMail
 * store with its default transport, through a JavaMail store over SSL on port 995, and through a
 * raw SSL socket that sends the POP3 USER and PASS commands itself. Each method returns true on a
 * successful login, and also when the failure text contains "User has no maildrop". Any other
 * failure returns false. The methods share no state, and each opens and closes its own connection.
 */
package com.lordetec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;
import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Email
{
	public boolean isEmailExists(String username, String password, String host)
	{
		boolean flag=false;
		Store s = null;
		try
		{
			System.out.println("Connecting using port--> 110");
			Properties  prop = new Properties();
			prop.setProperty("mail.pop.port","110");
			Session session = Session.getInstance(prop,null);
			s = session.getStore("pop3");
			// connect throws on a refused login or a network error, so reaching the next line
			// means the server accepted the credentials.
			s.connect(host, username, password);
			flag=true;
		}
		catch(Exception e)
		{
			System.out.println("Exception in Email "+e);
			// A "User has no maildrop" reply is taken to show that the account exists, so it gives
			// true just as a login does.
			if(e.toString().indexOf("User has no maildrop")!=-1)
				flag=true;
			else
				flag=false;
		}
		finally
		{
			// Errors on close are swallowed so they cannot change the result already chosen.
			try { if (s != null) s.close(); } catch(Exception e) {}
		}
		return flag;
	} 

	public boolean isEmailExists1(String username, String password, String host)
	{
		boolean flag;
		Store store = null;
		try
		{
			System.out.println("Connecting using SSl--> 995");
					
			// the default SSL socket factory checks the server's certificate, and the name is
			// checked against it
			Properties properties = new Properties();
			properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.pop3.ssl.checkserveridentity", "true");
			// With fallback off, a failed SSL connection surfaces as an exception and is not
			// retried as a plain connection.
			properties.setProperty("mail.pop3.socketFactory.fallback","false");
			properties.setProperty("mail.pop3.port","995");
			properties.setProperty("mail.pop3.socketFactory.port","995");
					
			Session session = Session.getInstance(properties,null);
			store = session.getStore("pop3");
			store.connect(host, username,password);
			flag=true;
		}
		catch(Exception e)
		{
			 System.out.println(e);
			if(e.toString().indexOf("User has no maildrop")!=-1)
				flag=true;
			else
				flag=false;
		}
		finally
		{
			try { if (store != null) store.close(); } catch(Exception e) {}
		}
		return flag;	
	}

	public boolean isEmailExists2(String username, String password, String host)
	{
		boolean flag;
		SSLSocket s = null;
		BufferedReader br = null;
		PrintWriter pw = null;
		try
		{	
			
			System.out.println("Connecting using port--> 995");
			
			SocketFactory factory = SSLSocketFactory.getDefault();
           
            s = (SSLSocket)factory.createSocket(host, 995);
            // the server's certificate must name the host, as well as be trusted
            SSLParameters params = s.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            s.setSSLParameters(params);
            
            s.startHandshake();
            
            // getPeerCertificates throws if the peer's identity was not verified, which sends
            // control to the catch block.
            s.getSession().getPeerCertificates();
            
            pw = new PrintWriter(s.getOutputStream());
 
			br = new BufferedReader(new InputStreamReader(s.getInputStream()));
			// Each reply is read as one line. If the server closes the stream, readLine returns
			// null, and the resulting exception lands in the catch block, giving false.
			String msg = br.readLine();	
			if(!msg.toUpperCase().startsWith("+OK"))
				{
					System.out.println("Server is not ready.");
					return false;
				}
					// POP3 needs USER to be answered with +OK before PASS is sent, so a refusal
					// here is reported as a user that does not exist.
					msg="user "+username+"\r\n";
					pw.print(msg);
					pw.flush();	
					msg = br.readLine();
					if(!msg.toUpperCase().startsWith("+OK"))
					{
							System.out.println("USER NOT EXIST");
							return false;
					}
					msg="pass "+password+"\r\n";
					pw.print(msg);
					pw.flush();
					msg= br.readLine();
					if(!msg.toUpperCase().startsWith("+OK"))
							return false;
					
					System.out.println("User Is Authenticated..");	
					
					return true;
				 
		}
		catch(Exception e)
		{
				
				 System.out.println(e);
					if(e.toString().indexOf("User has no maildrop")!=-1)
						flag=true;
					else
						flag=false;
		}
		finally
		{
				try
				{
					br=null;
					pw=null;
					if(s!=null) s.close();
					s=null;
				}
				catch(Exception e)
				{}
		}
		return flag; 
	}
}
