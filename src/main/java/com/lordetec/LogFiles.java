package com.lordetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

//This class contains System Log Files in 5 Tree Sets
public class LogFiles
{
	/**
	 * Each set holds whole log lines in natural String order, so identical lines are kept once.
	 */
	public TreeSet AllInFile=new TreeSet();
	public TreeSet AllOutFile=new TreeSet();
	public TreeSet AllAliasFile=new TreeSet();
	public TreeSet AllKeymailFile=new TreeSet();
	public TreeSet AllSessionFile=new TreeSet();
	/**
	 * Static, so every instance sees the values last set by any SortOn call.
	 */
	public static boolean order=true;
	public static int column_no=1;
	
	/**This method returns the complete incoming log file
	*@return TreeSet
	*/
	public TreeSet getInFile()
	{
		return AllInFile;

	}//getInFile()

	
	/**This method returns the complete outgoing log file
	*@return TreeSet
	*/
	public TreeSet getOutFile()
	{
		return AllOutFile;

	}//getOutFile()

	
	/**This method returns the complete alias log file
	*@return TreeSet
	*/
	public TreeSet getAliasFile()
    {
		return AllAliasFile;

	}//getAliasFile()

	
	/**This method returns the complete keymail log file
	*@return TreeSet
	*/
	public TreeSet getKeymailFile()
	{
		return AllKeymailFile;

	}//getKeymailFile()

	
	/**This method returns the complete session log file
	*@return TreeSet
	*/
	public TreeSet getSessionFile()
	{
		return AllSessionFile;

	}//getSessionFile()

	 
	
	/**This method filters the log files on the basis of 
	*< i>SERVER <i>,
	*< i>SENDER <i>,
	*< i>RECEIPIENT <i> , 
	*< i>DOMAIN <i>,
    *< i>FROMDATE <i>,
    *< i>TODATE <i> 
	*and store is into the TreeSets
	*@param start_date
	*@param end_date
	*@param server
	*@param sender
	*@param recepient
	*@param domainname
	*/
	public void sort(Date start_date,Date end_date,String server,String sender,String recepient,String domainname)throws Exception
	{	

		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
		 
		//convertring date to string
		String startDate=date_format.format(start_date);
		 
		String endDate=date_format.format(end_date);
		

		String path=System.getProperty("logfiles.dir", "C:\\orion\\spamcontroller\\txtfiles");
		File file = new File(path);
		
		// When the path is not a directory, the sets are not cleared and keep their earlier
		// content.
		if(file.isDirectory())
		{
			String files[]=file.list();
			int i=0;
			String lineServer="";
			String lineSender="";
			String lineRecipient="";
			String lineDomain="";
			File f;
			FileReader fr;
			BufferedReader br=null;
			String temp;
			AllInFile.clear();
			AllOutFile.clear();
			AllAliasFile.clear();
			AllKeymailFile.clear();
			AllSessionFile.clear();
			//filter all txt files in the directory; each file is closed once read, or on an error
			try {
 			while(i<files.length)
			{
				//Logic to fetch incoming file from the directory and sort according to parameters
				if((files[i].indexOf("in")!=-1))
				{
					// File names must be at least 8 characters long, or substring throws. The
					// check is a string comparison of the name's yyyyMMdd prefix against the
					// formatted dates.
					if(((files[i].substring(0,8).compareTo(startDate))>=0) && ((files[i].substring(0,8).compareTo(endDate))<=0))
					{
						f=new File(file, files[i]);
	 				 	fr = new FileReader (f);
 						br = new BufferedReader(fr);
 						temp="";
 						while((temp=br.readLine())!=null)
 						{
 							// Fields in a line are separated by markers ",1,", ",2," and so on. If
 							// a line lacks a needed marker, substring throws and the exception
 							// leaves sort.
 							lineServer= temp.substring(0,temp.indexOf(",1,")).trim();
 							lineSender=temp.substring(temp.indexOf(",3,")+3,temp.indexOf(",4,")).trim();
 							lineRecipient=temp.substring(temp.indexOf(",4,")+3,temp.indexOf(",5,")).trim();
							// The domain is the text after '@' in the recipient. Without '@',
							// indexOf gives -1 and the whole recipient is used.
							lineDomain=lineRecipient.substring(lineRecipient.indexOf("@")+1);
							
							//code for sorting according to parameters
 							if(((lineServer.equalsIgnoreCase(server)) || (server.equals("*"))) && ((lineSender.equalsIgnoreCase(sender)) || (sender.equals("*"))) && ((lineRecipient.equalsIgnoreCase(recepient)) || (recepient.equals("*"))) && lineDomain.equalsIgnoreCase(domainname))
 								AllInFile.add(temp);
 						}
 						br.close();
 					}
 				}
 				
				//Logic to fetch outgoing file from the directory and sort according to parameters
			
 				if((files[i].indexOf("out")!=-1))
 				{
  					if(((files[i].substring(0,8).compareTo(startDate))>=0) && ((files[i].substring(0,8).compareTo(endDate))<=0))
 					{
 						f=new File(file, files[i]);
 				 		fr = new FileReader (f);
 						br = new BufferedReader(fr);
 						temp="";
 						while((temp=br.readLine())!=null)
 						{
 							lineServer= temp.substring(0,temp.indexOf(",1,")).trim();
 							lineSender=temp.substring(temp.indexOf(",2,")+3,temp.indexOf(",3,")).trim();
 							lineRecipient=temp.substring(temp.indexOf(",3,")+3,temp.indexOf(",4,")).trim();
							// For outgoing lines, the domain is taken from the sender instead.
							lineDomain=lineSender.substring(lineSender.indexOf("@")+1);
	
 							if(((lineServer.equalsIgnoreCase(server)) || (server.equals("*"))) && ((lineSender.equalsIgnoreCase(sender)) || (sender.equals("*"))) && ((lineRecipient.equalsIgnoreCase(recepient)) || (recepient.equals("*"))) && lineDomain.equalsIgnoreCase(domainname)) 
								AllOutFile.add(temp);	
 						}
 						br.close();
 					}//inner if
				}//outer if
					
				//Logic to fetch Aliases file from the directory and sort according to parameters

				if((files[i].indexOf("alias")!=-1))
 				{
 					if(((files[i].substring(0,8).compareTo(startDate))>=0) && ((files[i].substring(0,8).compareTo(endDate))<=0))
 					{
 						f=new File(file, files[i]);
 				 		fr = new FileReader (f);
 						br = new BufferedReader(fr);
 						temp="";
 						while((temp=br.readLine())!=null)
 						{
 							lineServer= temp.substring(0,temp.indexOf(",1,")).trim();
 							lineSender=temp.substring(temp.indexOf(",2,")+3,temp.indexOf(",3,")).trim();
 							// Alias and keymail lines are filtered by server and sender only.
 							if(((lineServer.equalsIgnoreCase(server)) || (server.equals("*"))) && ((lineSender.equalsIgnoreCase(sender)) || (sender.equals("*")))) 
								AllAliasFile.add(temp);	
 						}
 						br.close();
 					}//inner if
				}//outer if
					
				//Logic to fetch keymail file from the directory and sort according to parameters
					
				if((files[i].indexOf("keymail")!=-1))
 				{
 					if(((files[i].substring(0,8).compareTo(startDate))>=0) && ((files[i].substring(0,8).compareTo(endDate))<=0))
 					{
 						f=new File(file, files[i]);
 				 		fr = new FileReader (f);
 						br = new BufferedReader(fr);
 						temp="";
 						while((temp=br.readLine())!=null)
 						{
 							lineServer= temp.substring(0,temp.indexOf(",1,")).trim();
 							lineSender=temp.substring(temp.indexOf(",2,")+3,temp.indexOf(",3,")).trim();
 							if(((lineServer.equalsIgnoreCase(server)) || (server.equals("*"))) && ((lineSender.equalsIgnoreCase(sender)) || (sender.equals("*")))) 
								AllKeymailFile.add(temp);	
 						}
 						br.close();
 					}//inner if
				}//outer if

				i++;
			}//while(loop for filters)
			} finally { if(br!=null) br.close(); }
		}//if(file is directory)
		
	}//sort()
	
	 
		
	/**
	* This method will sort the log file chosen by name
	*  ("in", "out", "alias" or "keymail") on any column
	*@param logfile_type which logfile
	*@param column column no to be sorted on
	*@param ordering order in which 2 be sorted (ascending/descending)
	*/

	
	 	public void SortOn(String logfile_type,int column,boolean ordering)
	{
		order=ordering;
		column_no=column;	
		

		
		if(logfile_type.indexOf("in")!=-1)
		{	
			// A TreeSet with a comparator keeps just one of any lines that compare as equal, so
			// addAll can drop lines.
			TreeSet ts=new TreeSet(new First());
			ts.addAll(AllInFile);
			AllInFile=null;
			AllInFile=ts;
			ts=null;
			System.gc();
		}

		else if(logfile_type.indexOf("out")!=-1)
		{
			TreeSet ts=new TreeSet(new First());
			ts.addAll(AllOutFile);
			AllOutFile=null;
			AllOutFile=ts;
			ts=null;
			System.gc();
		}	
			else if(logfile_type.indexOf("alias")!=-1)
		{
			TreeSet ts=new TreeSet(new First());
			ts.addAll(AllAliasFile);
			AllAliasFile=null;
			AllAliasFile=ts;
			ts=null;
			System.gc();
		}
			else if(logfile_type.indexOf("keymail")!=-1)
		{
			TreeSet ts=new TreeSet(new First());
			ts.addAll(AllKeymailFile);
			AllKeymailFile=null;
			AllKeymailFile=ts;
			ts=null;
			System.gc();
		}

    }//SortOn(Temp)
		
		
}//LogFiles class
