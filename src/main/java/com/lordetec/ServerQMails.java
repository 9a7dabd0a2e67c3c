/*
 * Counts the entries of the server inbox directory by running ls on it and counting the lines it
 * prints; on any error it returns the count reached so far, 0 if ls didn't start.
 */
package com.lordetec;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ServerQMails
{
	String Cmd = "ls " + "/home/spamguard/server/InBox/ ";
	String line = "";
	Process p ;BufferedReader input;
	int TotalQueuedMails = 0;

	public int ShowServerQValues()
	{
		try
		{
			TotalQueuedMails = 0;
			p = Runtime.getRuntime().exec(Cmd);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// each line of the listing is one queued mail
			while ((line = input.readLine()) != null)
			{
				TotalQueuedMails = TotalQueuedMails + 1; 
			}
		}catch(Exception e)
		{
		}
		return TotalQueuedMails;
	}



}
