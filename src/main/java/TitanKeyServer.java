/*
 * Runs a server that loads or prompts for company details, checks a license, then accepts
 * connections on MailDatabase.port and hands each one to a ClientSession. Each pass of the accept
 * loop first does scheduled work: once per calendar date a license check that picks fail-safe or
 * running mode, purges aged quarantine rows per domain and mails a per-domain user-status report;
 * every ten hours a purge for status-5 users; quarantine reports every reportInterval hours; and a
 * nightly notifier. These checks run only when the loop comes round, that is, after a connection
 * has been accepted. State is shared through static MailDatabase fields such as failSafeMode and
 * the thread counters.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Mail Management Server Main driver class
 * This class is the main class and does all the resource Monitor,License Checking, Automatix quarantin Deletion and trafficStatitics sending to Server.
 **/
public class TitanKeyServer
{
	public static void main(String args[])
	{
		Statement st =null;
		ResultSet rs = null;
				// The outer loop runs while this flag is true, but the break at its end means a
				// single pass; any exception escaping the inner loop ends main.
				MailDatabase.serviceStarted=true;
		while(MailDatabase.serviceStarted)
		{
			try
			{
				System.out.println("\n\n\nTitan Key (Java) Version 1.1"+"\n...Initialising Service at "+new Date());
				MailDatabase.startTime=new Date();
				ServerBootstrap.init();
				SimpleDateFormat sdf =new SimpleDateFormat("yyyy:MM:dd");
				SimpleDateFormat sdfTime =new SimpleDateFormat("HH");
				Properties pr=null;
				String rdate=null,rresult[]=null;
				// On first run the details are asked for on the console and written as key=value
				// lines, so that a later run can read them back with Properties.
				File f=new File("information.txt");
				String email=null,company=null,owner=null,ipvalue=null;				
				int tflag = 0;
				long quarantineHour=-1,hourFlag=0;
				FileWriter fw=null;
				InputStreamReader in=null;
				BufferedReader br=null;
				PrintWriter pw=null;
				BufferedWriter bw=null;
				//to check if information about company is there or not 			
				if(!f.exists())
				{
					fw = new FileWriter("information.txt");
					bw = new BufferedWriter(fw);
					pw = new PrintWriter(bw);
					System.out.print("Enter Your Company Name   : ");
					in = new InputStreamReader(System.in);
					br=new BufferedReader(in);
					company = br.readLine();
					pw.println("company="+company);
					bw.flush();
					System.out.print("Enter Owners Name         : ");
					owner=br.readLine();
					bw.flush();
					pw.println("owner="+owner);
					System.out.print("Enter Your e-mail Address : ");
					email=br.readLine();
					pw.println("email="+email);
					bw.flush();
					
					System.out.print("Enter Ip Address : ");
					ipvalue=br.readLine();
					pw.println("ip="+ipvalue);
					bw.flush();
					
					pw.close();
					fw=null;bw=null;
				}				
				else
				{//fetch information about company from file 
					pr=new Properties();
					FileInputStream fis=new FileInputStream("information.txt");
					pr.load(fis);
					company=pr.getProperty("company");
					owner=pr.getProperty("owner");
					email=pr.getProperty("email");
					ipvalue=pr.getProperty("ip");
				}
				// The ip value is not required here, so it may be null when passed on to the
				// licence mailer.
				if((company==null)||(owner==null)||(email==null))
				{
					System.out.println("information.txt file is currupted delete this ");
					System.exit(0);
				}
				
				//start process on main loop
				ServerSocket localSocket = null;
				
				// A single argument is used as the local bind address; otherwise the socket
				// listens on all interfaces. Either way the backlog is 1.
				if(args.length == 1)
				{
					localSocket = new ServerSocket();
					localSocket.bind(new InetSocketAddress(args[0], MailDatabase.port), 1);
				}
				else
				{
					localSocket = new ServerSocket(MailDatabase.port,1);
				}
				
				new ResourceMonitor();
				
				System.out.println("\n\n\n\nSystem Initialised! at"+new Date());
				//keep the server life always to do the task
				while(true)
				{
					Socket activeSocket = null;				
					Date d1=new Date ();
					String fdate = sdf.format(d1);
					long sysDate=d1.getTime();
					
					try
					{
						// The date strings are zero-padded and ordered year, month, day, so string
						// comparison matches calendar order; this block runs on the first pass and
						// then on the first pass of each new date.
						if(rdate==null || (rdate.compareTo(fdate) < 0))
						{
							// Resetting tflag lets the nightly notifier fire again on the new day.
							tflag=0;
							System.out.println("Checking For Licensing................");
							try
							{	
								// rresult[0] holds the verdict (PERMIT or DENIED), and rresult[2]
								// holds the status text used below.
								rresult= LicenseChecker.check("/sbin/ifconfig",company,owner,email);
								System.out.println("result="+rresult[0]);
							}
							catch(Exception e)
							{
								System.out.println("Error in licensing"+e);
								MailDatabase.logError("Exception Error :  "+e.toString());
							}
							
							// Two denial messages stop the process outright; any other denial only
							// switches to fail-safe mode.
							if(rresult[0].toUpperCase().trim().equals("DENIED"))
							{
								if((rresult[2].toUpperCase().trim().indexOf("SNO ALREADY ACTIVE")!=-1) || (rresult[2].toUpperCase().trim().indexOf("BUILT EXPIRED")!=-1))
									{System.exit(0);}
							}
							
							if(rresult[0].toUpperCase().trim().equals("DENIED"))
							{
								MailDatabase.statusMessage = rresult[2];
								System.out.println("Server in FailSafe Mode ");
								MailDatabase.failSafeMode = true;
							}
							else if(rresult[0].trim().toUpperCase().equals("PERMIT"))
							{
								MailDatabase.statusMessage = rresult[2];
								System.out.println("Server in Running Mode ");
								MailDatabase.failSafeMode = false;
								String query="";
								try
								{
									st=MailDatabase.connection.createStatement();
									// Every user's quaran_flag is set to 'T' on each daily licence
									// pass.
									st.executeUpdate("update users set quaran_flag = 'T' ");
									rs=st.executeQuery("SELECT DOMAINID,autodeletion FROM DOMAINS");
									while(rs.next())
									{
										Object domid=rs.getObject("domainid");
										String delete = rs.getString("autodeletion");
										// An empty or null autodeletion value skips the domain.
										// "AUTO" keeps quarantine entries (CONDITIONID 3) for 30
										// days; otherwise the value is taken as a day count, so
										// "45" deletes entries more than 45 days old. A
										// non-numeric value throws at the BigDecimal step, and the
										// catch below then ends the loop for the remaining
										// domains.
										if(delete!=null && !delete.trim().equals(""))
										{
											boolean autoDelete=delete.toUpperCase().equals("AUTO");
											if(autoDelete)
											{
												query="delete from asl where CONDITIONID = 3 AND  to_date(to_char(now(),'dd/mm/yyyy'),'dd/mm/yyyy')  - to_date(to_char(date_of_entry,'dd/mm/yyyy'),'dd/mm/yyyy')>  30 and userid in (select userid from users where domainid=?)";
											}
											else
											{
												query="delete from asl where CONDITIONID = 3 AND  to_date(to_char(now(),'dd/mm/yyyy'),'dd/mm/yyyy')  - to_date(to_char(date_of_entry,'dd/mm/yyyy'),'dd/mm/yyyy')> ? and userid in (select userid from users where domainid=?)";
											}
											PreparedStatement ps=MailDatabase.connection.prepareStatement(query);
											try
											{
												int idx=1;
												// The bound index depends on the query shape: with a
												// day count the domain id is parameter 2, otherwise
												// parameter 1.
												if(!autoDelete)
												{
													ps.setObject(idx++, new BigDecimal(delete.trim()));
												}
												ps.setObject(idx, domid);
												ps.executeUpdate();
											}
											finally
											{
												ps.close();
											}
										}
									}
								}
								catch(Exception e)
								{
									System.out.println("del "+e+" "+query);	
								}
								
								try
								{
									// Produces one row per domain: its name, its total users, and
									// counts for statuses 1 to 5, shown as Active, Passive,
									// Silent, PassThrough and GrayList.
									rs=st.executeQuery("select  (select domainname from domains where domainid = u.domainid) as domainname, count(u.userid) AS TOTALUSER , (select count(status)"+
																" from users u1 where domainid = u.domainid and status =1)as ACTIVE , (select count(status)"+
																" from users u1 where domainid = u.domainid and status =2)AS PASSIVE"+
																",  (select count(status) from users u1 where domainid = u.domainid and status =3)AS SILENT"+
																",  (select count(status) from users u1 where domainid = u.domainid and status =4)AS PASSTHROUGH"+
																", (select count(status) from users u1 where domainid = u.domainid and status =5)as GRAYLIST  from users u group by domainid");
									if(rs.next())
									{
										// Builds an HTML table with one row per domain and hands
										// it, with the stored email, company and ip, to
										// LicenseMailer.
										String message="<html><table width=100% border = 1 cellspacing =1 cellpadding=1>"+
														"<tr bgcolor = lightblue ><td width=22%> Domain </td><td width=13%>Total</td><td width=13%>Active</td><td width=13%>Passive</td><td width=13%>Silent</td><td width=13%>PassThrough</td><td width=13%>GrayList</td></tr><br>";
										do
										{
											message+="<tr><td> "+rs.getString(1)+" </td><td> "+rs.getString(2)+" </td><td>"+rs.getString(3)+"</td><td>"+rs.getString(4)+"</td><td>"+rs.getString(5)+"</td><td>"+rs.getString(6)+"</td><td>"+rs.getString(7)+"</td></tr>";
										}
										while(rs.next());
										message+="</table></html>";									
										LicenseMailer lm=new LicenseMailer(email,"license@vendor.example",message,company,ipvalue);
									}
									else
									{
										System.out.println("No Domain Found");
									}
								}
								catch(Exception e)
								{
									System.out.println(e);
								}
								try
								{
									rs.close();st.close();
								}
								catch(Exception e)
								{}
								rs=null;
								st=null;
								pr=null;
							}
							else
							{
								System.out.println("There is some Licensing Problem");
								System.exit(0);
							}
							//start listining again
							if(localSocket == null)
							{
								if(args.length == 1)
								{
									localSocket = new ServerSocket();
									localSocket.bind(new InetSocketAddress(args[0], MailDatabase.port), 1);
								}
								else
								{
									localSocket = new ServerSocket(MailDatabase.port,1);
								}
							}
							// Recording today's date here keeps the licence block from running
							// again until the date changes.
							rdate=sdf.format(d1);
							System.out.println("Listining on Port : "+MailDatabase.port);
						}
					
					try
					{
						
						// hourFlag is 0 only before the first purge. Elapsed milliseconds are
						// divided down to whole hours, so 9.9 hours gives 9 and no purge. The
						// purge removes quarantine entries at least 240 minutes old for users with
						// status 5.
						if(hourFlag ==0 || ((sysDate - hourFlag)/(60*60*1000)) >= 10)
						{
							hourFlag=sysDate;
							st=MailDatabase.connection.createStatement();
							st.executeUpdate("delete from asl where CONDITIONID = 3 AND EXTRACT(EPOCH FROM current_timestamp-date_of_entry)/60 >= 240 and USERID  IN (SELECT USERID FROM USERS WHERE STATUS = 5)");
							st.close();st=null;
							
						}
						if(MailDatabase.reportInterval!=0)
						{
							// -1 means no report has been scheduled yet, so one is sent at once.
							// -2 means reporting was switched off, so when it is switched back on
							// only the next hour is scheduled.
							if(quarantineHour==-1||quarantineHour==-2)
							{
								if(quarantineHour==-1)
								{
									new QuarantineReportSender();
								}
								// Rounds up to the next multiple of reportInterval and wraps at
								// 24: hour 13 with interval 4 gives 16, and hour 22 gives 24,
								// which wraps to 0.
								quarantineHour=(((Integer.parseInt(sdfTime.format(new Date())))/MailDatabase.reportInterval)+1)*MailDatabase.reportInterval;
								quarantineHour%=24;
							}
						}
						if(MailDatabase.reportInterval!=0)
						{
							// This fires only if a loop pass happens during the target hour; if no
							// connection arrives in that hour, the report waits a full day until
							// the hour comes round again.
							if((Integer.parseInt(sdfTime.format(new Date())))==quarantineHour)
							{
								new QuarantineReportSender();
								quarantineHour=(((Integer.parseInt(sdfTime.format(new Date())))/MailDatabase.reportInterval)+1)*MailDatabase.reportInterval;quarantineHour%=24;
							}
						}
						if(MailDatabase.reportInterval==0)
						{
							quarantineHour=-2;
						}
					}
					catch(Exception e)
					{
						System.out.println(e);
					}
					//Checking Unvalidate for company
					if(  (MailDatabase.notifyFlag==1)&&!MailDatabase.failSafeMode && (sdfTime.format(new Date())).equals("23")&&(tflag==0) )
					{
						tflag = 1;
						new UnvalidateNotifier(email,company);	
						if(MailDatabase.reportInterval!=0)
						{
							new QuarantineReportSender();
						}
					}
					//check if the thread count has been exceeded
					boolean dothread=true;
					// This loop only waits; it does not lower activeThreads itself. Fail-safe mode
					// skips the limit entirely, and the warning is printed once per wait.
					while(!MailDatabase.failSafeMode&&(MailDatabase.activeThreads >= MailDatabase.maxThreads) )
					{
						if(dothread)
						{
							System.out.println("Warning: Threads MaxLimit(defined in ServerConfig.txt) Reached!" + MailDatabase.activeThreads + " Total Thread Started & " +MailDatabase.threadsStarted +" Stoped" +MailDatabase.threadsStopped);
							dothread=false;
						}
						//stopped untill number becomes less than max threads allowed
						try
						{
							Thread.sleep(2000);
						}
						catch(Exception ethread)
						{}
					}
					
					System.out.println("...Waiting for activity on port Total Thread Started & "+ MailDatabase.threadsStarted +" Stopped "+MailDatabase.threadsStopped);
					//start listining
					activeSocket = localSocket.accept();
					// At half of maxThreads or more the busy timeout applies; with maxThreads 10,
					// five active sessions already count as busy. Integer division makes a limit
					// of 1 always busy.
					if(MailDatabase.activeThreads >= (MailDatabase.maxThreads /2) )
					{
						activeSocket.setSoTimeout(MailDatabase.busySocketTimeout);
					}
					else
					{
						activeSocket.setSoTimeout(MailDatabase.idleSocketTimeout);
					}
					// The counters are raised before the session is created, so the next pass's
					// limit check already counts this connection.
					MailDatabase.threadsStarted++;
					MailDatabase.activeThreads++;
					new ClientSession(activeSocket);					
					}
					catch(InterruptedIOException io)
					{
						// A timeout closes the accepted socket if there is one; the inner loop
						// then carries on with its next pass.
						System.out.println("Exception Error :  "+io);
						MailDatabase.logError("Exception Error :  "+io.toString());
						//The socket timed out so clean up
						try
						{
							if(activeSocket != null)
							{
								activeSocket.close();
								activeSocket = null;
								System.gc();
							}
						}
						catch(Exception eio)
						{
							System.out.println("!!!Critical Error: Exception closing Socket" +eio);
							MailDatabase.logError("Exception Error :  "+io.toString());
						}
					}
				}//end main loop
			}//end try for Net.Bind Exception
			catch(BindException be)
			{
				// A failed bind lands here, and the break that follows ends main.
				System.out.println("Exception Error : Net.BindException " +be);
				System.out.println("!!!Critical Error: Terminating Abnormally" +be);
				MailDatabase.logError("Exception Error :  "+be.toString());
			}//end catch for Server Socket
			catch(Exception e)
			{
				System.out.println("Exception Error :  "+e);
				MailDatabase.logError("Exception Error :  "+e.toString());
			}
			break;
		}//end Service Started

	}//end main

}//end TitanKey class
