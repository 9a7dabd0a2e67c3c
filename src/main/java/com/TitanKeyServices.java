/*
 * Runs ps -ax and scans its output line by line. One method collects every line mentioning java or
 * postgres:, and the other maps known command strings to Running or Stopped labels for three
 * servers. Both methods share the same fields, so results carry over between calls.
 */
package com;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TitanKeyServices
{
	String ServiceCmd = "ps -ax";
	/**
	 * Never cleared, so each TKJAllServices call appends to the lines from earlier calls.
	 */
	StringBuffer ServiceBuffer = new StringBuffer();
	String line = "";
	Process p;
	BufferedReader input;
	/**
	 * Each status starts as Stopped and is only ever changed to Running; nothing resets it between
	 * calls.
	 */
	String orionstatus = "Orion Server - Stopped #";
	String postgresstatus = "Postgres Server - Stopped #";
	String ttkserverstatus = "TKJ Server - Stopped #";


  public StringBuffer TKJAllServices()
  {
	  try
	  {
		  p = Runtime.getRuntime().exec(ServiceCmd);
		  input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                  while ((line = input.readLine()) != null)
                  {
                        if(line.indexOf("java")!=-1 || line.indexOf("postgres:")!=-1)
                        ServiceBuffer.append(line).append("#");
                  }
                  input.close();
	  }
	  catch(Exception e)
	  {
	  }
	  return ServiceBuffer;
  }
  public String TKJServiceStatus()
  {
	  try
	  {
		  p = Runtime.getRuntime().exec(ServiceCmd);
		  input = new BufferedReader(new InputStreamReader(p.getInputStream()));
		  while ((line = input.readLine()) != null)
		  {
			if(line.indexOf("java -jar orion.jar")!=-1 || line.indexOf("jetty:run")!=-1)
				orionstatus = "Orion Server - Running #";
			if(line.indexOf("postgres: stats buffer process")!=-1 || line.indexOf("postgres: stats collector process")!=-1 || line.indexOf("checkpointer")!=-1)
				postgresstatus = "Postgres Server - Running #";
			if(line.indexOf("java TKJStartSMTP")!=-1 || line.indexOf("java StartSMTP")!=-1 || line.indexOf("TitanKeyServer")!=-1)
				ttkserverstatus = "TKJ Server - Running #";
		  }
		  input.close();
	  }
	  catch(Exception e)
	  {
	  }
	  // Joins the three labels, each ending in #, into one string.
	  return orionstatus + postgresstatus + ttkserverstatus;
  }
}
