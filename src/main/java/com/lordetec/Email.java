package com.lordetec;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Store;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class Email
{
	public boolean isEmailExists(String username, String password, String host)
	{
		boolean flag=false;
int counter=0;
		try
		{
			System.out.println("Connecting using port--> 110");
			Properties  prop = new Properties();
			prop.setProperty("mail.pop.port","110");
			Session session = Session.getInstance(prop,null);
			Store s = session.getStore("pop3");
			s.connect(host, username, password);
			flag=true;
		}
		catch(Exception e)
		{
			System.out.println("Exception in Email "+e);
			if(e.toString().indexOf("User has no maildrop")!=-1)
				flag=true;
			else
				flag=false;
		}
		return flag;
	} 

	public boolean isEmailExists1(String username, String password, String host)
	{
		boolean flag;
int counter=0;
		try
		{
			System.out.println("Connecting using SSl--> 995");
					
			Properties properties = new Properties();
			Security.setProperty("ssl.SocketFactory.provider", "com.lordetec.DummySSLSocketFactory");
			properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.setProperty("mail.pop3.socketFactory.fallback","false");
			properties.setProperty("mail.pop3.port","995");
			properties.setProperty("mail.pop3.socketFactory.port","995");
					
			Session session = Session.getInstance(properties,null);
			Store store = session.getStore("pop3");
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
		return flag;	
	}

	public boolean isEmailExists2(String username, String password, String host)
	{
		boolean flag;
int counter=0;
		SSLSocket s = null;
		BufferedReader br = null;
		PrintWriter pw = null;
		try
		{	
			
			System.out.println("Connecting using port--> 995");
			
			SocketFactory factory = new DummySSLSocketFactory();
           
            s = (SSLSocket)factory.createSocket(host, 995);
            
            s.startHandshake();
            
            SSLSession session = s.getSession();
            
            Certificate[] cert = session.getPeerCertificates();
            
            pw = new PrintWriter(s.getOutputStream());
 
			br = new BufferedReader(new InputStreamReader(s.getInputStream()));
			String msg = br.readLine();	
			if(!msg.toUpperCase().startsWith("+OK"))
				{
					System.out.println("Server is not ready.");
					return false;
				}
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
					s=null;
				}
				catch(Exception e)
				{}
		}
		return flag; 
	}
}
