package com;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

public class PerformanceLog
{
	/**
	 * Returns "min,max#total$avg". Min and max are mail counts per group of timegap minutes, total
	 * is the number of matching lines, and avg is total over the whole groups, with two decimals.
	 * Null when the log cannot be read or holds more distinct minutes than there are slots.
	 */
	public String mailSummary(String debuglogtype,int noofslots,int timegap,Date raisedate , Date closedate , int fromtime,int endtime)
    {
       String applogline= "[APPLICATION]";
       String logpath = "/var/antispam.log";
       String debugline = "";
       int timeflag = 1;
       int applogflag = 0;
	   float avg=0;
       float minslot=1000;
   	   float maxslot=0;
       float totlmails = 0;
	   int pslot = 0;
	   int cslot = 0;
	   int tempcount = 0;
	   int slot = 0;
	   Date logdate = new Date();
	   // per minute: [0] = minute of day, [1] = number of mails in that minute
	   float slotArr[][]= new float[noofslots][2];
	   float slotAvg[] = new float[noofslots];
       try
	   {
		  File logfile = new File(logpath);
		  FileReader log = new FileReader(logfile);
		  BufferedReader logreader = new BufferedReader(log);
		  while((debugline = logreader.readLine())!= null )
		   {
               if(debugline.indexOf(applogline)!= -1)
               {
				   applogflag = 1;
			   }
			   
			   // Lines before the first [APPLICATION] line are skipped, and so are lines that do not
			   // start with a date and time. Empty lines and the MX challenge line keep the previous
			   // date and minute.
			   if(applogflag!=0&&debugline.length()!=0&&debugline.indexOf("Mx Record not Found Challenge") == -1)
               {
				  try
				  {
				  logdate = new Date(debugline.substring(0,10));
                  // Minute of day from the hh:mm at offsets 11 to 16, e.g. "09:30" gives 570.
                  tempcount = Integer.parseInt(debugline.substring(11,13))*60+Integer.parseInt(debugline.substring(14,16));
				  }
				  catch(RuntimeException e)
				  {
					  continue;
				  }
			   }
			   if( ((logdate.after(raisedate) && logdate.before(closedate))||(logdate.equals(raisedate) && (tempcount>=fromtime && tempcount<=endtime))||(logdate.equals(closedate) && (tempcount>=fromtime && tempcount<=endtime))||(logdate.equals(raisedate) && logdate.before(closedate) && tempcount>=fromtime)||(logdate.after(raisedate) && logdate.equals(closedate) && tempcount<=endtime))&&( debugline.indexOf(debuglogtype)!=-1))
			   {
                  if(timeflag == 1)
                  {
                    pslot = tempcount;
                    slotArr[slot][0] = tempcount;
                    slotArr[slot][1] = 0;
                    timeflag = 0;
                  }
                  cslot = pslot;
                  pslot = tempcount;
                  if(cslot==pslot)
                  {
                     slotArr[slot][1] = slotArr[slot][1] + 1;
                  }
                  else
                  {
                     // One row per distinct minute in the order seen; slot must stay below
                     // noofslots.
                     slot++;
                     slotArr[slot][0] = pslot;
                     slotArr[slot][1] = 1;
                  }
                  totlmails++;
               }
		   }
		  logreader.close();
		  // sum the minutes into groups of timegap and track the smallest and largest group
		  for(int x=0;x<noofslots-noofslots%timegap;x+=timegap)
		  {
			  for(int y=0;y<timegap;y++)
			  {
				  slotAvg[x/timegap] = slotAvg[x/timegap] + slotArr[x+y][1];
			  }
			  if(slotAvg[x/timegap]<minslot)
			  minslot = slotAvg[x/timegap];
			  if(slotAvg[x/timegap]>maxslot)
			  maxslot = slotAvg[x/timegap];
		  }
		  // Integer division, e.g. 10/3 gives 3 groups.
		  avg = totlmails/(noofslots/timegap);
       }
	  catch(Exception e)
	  {
		  System.out.println("Mail summary: " + e);
		  return null;
	  }
       // Appending "00" gives at least two decimals before cutting, e.g. 2.5 becomes "2.500", then
       // "2.50".
       return minslot + "," + maxslot + "#" + totlmails + "$" + (avg+"00").substring(0,(avg+"00").indexOf(".")+3); 
    }
}
