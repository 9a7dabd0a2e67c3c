/*
 * Tries a POP3 login through JavaMail with default session settings and returns true when the
 * server accepts it, or false on any exception; main runs one check against the host given in the
 * email1.host system property.
 */
package com.lordetec;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;

public class Email1
{
	public boolean isEmailExists(String username, String password, String host)
	{
		Store store = null;
				try
				{
				
		Properties properties = new Properties();
			Session session = Session.getInstance(properties,null);
			store = session.getStore("pop3");
			store.connect(host, username, password);
				return true;
			}
			catch(Exception e)
			{
								System.out.println("Error--> "+e);
				return false;
			}
			finally
			{
				try { if (store != null) store.close(); } catch(Exception e) {}
			}
	}
public static void main(String args[])
	{
		Email1 e = new Email1();
		System.out.println(e.isEmailExists("someone@mailhost.example", "PASSWORD", System.getProperty("email1.host", "203.0.113.6")));
	
	}
}
