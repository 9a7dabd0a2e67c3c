package com;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;

public class ExtractField
{
	public int port;
   String connectionstring ;
   String username ;
   String password ;
	/**
	 * The filename argument is not used; serverconfig.xml is always read from the working
	 * directory. Any exception is printed and leaves the fields at 0 or null.
	 */
	public ExtractField(String filename)
	{
		try
		{
			
			BufferedReader reader = new BufferedReader(new FileReader("serverconfig.xml"));
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter("temp.txt")));
			boolean valid = false;
			String textln = "";
			String txt = "";
			// Only lines exactly equal to the section tags, with no surrounding spaces, open and
			// close it. The lines inside are trimmed and joined without separators, so the tag
			// searches below run on one string.
			while ((textln = reader.readLine()) != null)
			{
				if(textln.equals("<antispam-server>"))
				valid = true;
				if(textln.equals("</antispam-server>"))
				{
					valid = false;
					txt = txt + textln.trim();
					break;
				}
				if(valid ==true)
				{
					txt = txt+ textln.trim();	
				}
			}
			// write the extracted values as properties to a temporary file
			pw.println(extractPort(txt));	
			String str[] = extractDbString(txt);
			if(str != null)
			{
				for(int k=0;k<str.length;k++)
				pw.println(str[k]);	
				
			}	
			pw.close();
			reader.close();

			Properties p = new Properties();
			p.load(new FileInputStream("temp.txt"));
			// If the smtp-port tags are missing, the line written uses the key "port", so this
			// lookup gives null and port keeps its value; the fields below are read either way.
			if(p.getProperty("smtp-port") != null)
			port= Integer.parseInt(p.getProperty("smtp-port")); 
   			connectionstring = p.getProperty("dbstring"); 
			username = p.getProperty("dbuser-name"); 
			password = p.getProperty("dbpassword");
			new File("temp.txt").delete();
		}
		catch(Exception e)
		{
			System.out.println(e);
		} 
	}
	public static void main(String args[])throws Exception
	{
		ExtractField e = new ExtractField("serverconfig.xml");
		System.out.println(e.connectionstring);
		System.out.println(e.username);
		System.out.println(e.password);
	}
	String  extractPort(String txt) 
	{
		
        int startTag = 0;
        int endTag = 0;
        // Find the first-instance index for the start tag in txt.
        startTag = txt.indexOf("<smtp-port>");
        // Find the first-instance index for the end tag in txt.
        endTag = txt.indexOf("</smtp-port>");
        if ((startTag != -1)&&(endTag !=-1))
            return "smtp-port"+"="+txt.substring(startTag+11,endTag);
        else
            return "port"+"="+"null";
    }
	/** This method extracts the database string, user name and password contained
    in the connection-string tags of the text. 
    @param text - a string containing the data from an xml file.
    @return String[] - the values as key=value lines, or null if the connection-string tags are missing.
   */
   String [] extractDbString(String text) 
   {
        int startTag = 0;
        int endTag = 0;
		String dbfield[] = new String[3];
        
		startTag = text.indexOf("<connection-string>");
        // Find the first-instance index for the end tag in text.
        endTag = text.indexOf("</connection-string>");
        if ((startTag != -1)&&(endTag !=-1))
		{
			// 19 is the length of "<connection-string>"; 10, 13 and 12 below are the lengths of
			// the inner start tags.
			String temp = text.substring(startTag+19,endTag);
			int s1 = temp.indexOf("<dbstring>");  
			int e1 = temp.indexOf("</dbstring>");
			
			if ((s1 != -1)&&(e1 !=-1))
            dbfield[0] ="dbstring"+"="+temp.substring(s1+10,e1);
			else
			dbfield[0]="dbstring"+"="+"null";
			s1 = temp.indexOf("<dbuser-name>");  
			e1 = temp.indexOf("</dbuser-name>");
			if ((s1 != -1)&&(e1 !=-1))
            dbfield[1] ="dbuser-name"+"="+temp.substring(s1+13,e1);
			else
			dbfield[1]="dbuser-name"+"="+"null";
			s1 = temp.indexOf("<dbpassword>");  
			e1 = temp.indexOf("</dbpassword>");
			if ((s1 != -1)&&(e1 !=-1))
            dbfield[2] ="dbpassword"+"="+temp.substring(s1+12,e1);
			else
			dbfield[2]="dbpassword"+"="+"null";
			
		return dbfield;
		}
        else
            return null;
    }
}
