/*
 * Renders a fixed left-hand navigation menu as an HTML table from a JSP custom tag. The page
 * passes the current entry number through the showCurrPage attribute setter before doStartTag
 * runs. doStartTag then writes one table row per menu entry to the page's JspWriter, always in the
 * same order. The entry whose number matches showCurrPage is written bold and without an href, so
 * the current page is shown but cannot be clicked; every other entry gets its normal link. The
 * last two rows, Getting Started and Logout, are written the same way on every page.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag handler with no body. Its only state is the current entry number, so each render depends on
 * the value the setter received before doStartTag.
 */
public class UserMenu extends TagSupport
{
	/**
	 * Number of the current menu entry, from 1 (DashBoard) to 14 (Quarantined). The default 0, or
	 * any value outside 1 to 14, matches no entry, so every row is written as a link.
	 */
	private int showCurrPage =0 ;
	public int getShowCurrPage() 
	{
		return showCurrPage;
	}
	/**
	 * The JSP container calls this for the tag's showCurrPage attribute; the value only takes
	 * effect if this call comes before doStartTag.
	 */
	public void setShowCurrPage(int showCurrPage) 
	{
		this.showCurrPage = showCurrPage;
	}
	
	/**
	 * Writes the whole menu when the tag starts and returns SKIP_BODY, so any body content inside
	 * the tag is not evaluated. An exception while writing, such as an IOException from the
	 * writer, is printed to standard output and not rethrown. The page therefore keeps rendering
	 * with only the part of the table already written.
	 */
	public int doStartTag()throws JspException
	{
		try
		{
			JspWriter out = pageContext.getOut();
			
			// Opens the table that holds every row below; the matching closing tags are written
			// after the Logout row.
			out.println("<TABLE border=0 cellPadding=0 cellSpacing=0 width='100%'>");
			out.println("<TBODY>");
			
	
			// Each entry follows the same pattern: if showCurrPage equals its number, the anchor
			// gets a bold style and no href; otherwise it links to that entry's page. For example,
			// with showCurrPage 2, DashBoard links to usermain.jsp and Add Keymail is plain bold
			// text.
			if(showCurrPage==1)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Usrdashboard style=FONT-WEIGHT: bold>DashBoard</a> </TD>");
				out.println("</TR>");	
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Usrdashboard href=usermain.jsp>DashBoard</a> </TD>");
				out.println("</TR>");	
			}

			
			if(showCurrPage==2)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addKeyMail style=FONT-WEIGHT: bold>Add Keymail</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addKeyMail href=addkeymail.jsp>Add Keymail</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==3)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addAlias style=FONT-WEIGHT: bold>Add Alias</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addAlias href=addalias.jsp>Add Alias</a></TD>");
				out.println("</TR>");
			}

			if(showCurrPage==4)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addWhiteList style=FONT-WEIGHT: bold>Add to Whitelist</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_addWhiteList href=addwhitelist.jsp>Add to Whitelist</a></TD>");
				out.println("</TR>");
			}
			
			
			if(showCurrPage==5)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<A class=nav id=UserMenu_search style=FONT-WEIGHT: bold>Search</A></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_search href=customview.jsp>Search</a></TD>");
				out.println("</TR>");
			}
			
			// Pre-approved, Unvalidated, Validated and Spammers all open userviewall.jsp. They
			// differ only in the conditionid and validate query values: 1 and 0, 3 and 0, 1 and 1,
			// and 2 and 0.
			if(showCurrPage==6)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Preapproved style=FONT-WEIGHT: bold>Pre-approved</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Preapproved href=userviewall.jsp?conditionid=1&validate=0>Pre-approved</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==7)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Unvalidated style=FONT-WEIGHT: bold>Unvalidated</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Unvalidated href=userviewall.jsp?conditionid=3&validate=0>Unvalidated</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==8)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Validated style=FONT-WEIGHT: bold>Validated</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Validated href=userviewall.jsp?conditionid=1&validate=1>Validated</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==9)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Spammer style=FONT-WEIGHT: bold>Spammers</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Spammer href=userviewall.jsp?conditionid=2&validate=0>Spammers</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==10)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_allKeymails style=FONT-WEIGHT: bold>Keymails</a></TD>");
				out.println("</TR>");	
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_allKeymails href=viewkeymails.jsp>Keymails</a></TD>");
				out.println("</TR>");
			}
			
			if(showCurrPage==11)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_allalias style=FONT-WEIGHT: bold>Aliases</a></TD>");
				out.println("</TR>");
			}		
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_allalias href=viewalias.jsp>Aliases</a></TD>");
				out.println("</TR>");
			}
			
			
			if(showCurrPage==12)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_uploadFile style=FONT-WEIGHT: bold>Import</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				// The Import link opens uploadfiles.jsp with uploadtype=U in the query string.
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_uploadFile href=uploadfiles.jsp?uploadtype=U>Import</a></TD>");
				out.println("</TR>");
			}
			
			
			if(showCurrPage==13)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_settings style=FONT-WEIGHT: bold>User Settings</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_settings href=usersettings.jsp>User Settings</a></TD>");
				out.println("</TR>");
			}
			
			
			if(showCurrPage==14)
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_settings style=FONT-WEIGHT: bold>Quarantined</a></TD>");
				out.println("</TR>");
			}
			else
			{
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_settings href=quarantine.jsp>Quarantined</a></TD>");
				out.println("</TR>");
			}
			
			// Getting Started has no current-page case. Its href runs the script function openHelp
			// with the path of the getting-started help page.
			out.println("<TR>");
			out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav href=javascript:onclick=openHelp('help/GettingStartedUser.htm')>Getting Started</A></TD>");
			out.println("</TR>");
			

			// Logout is always written as a plain link to dashboardlogin.jsp, whatever
			// showCurrPage holds.
			out.println("<TR>");
			out.println("<TD class=leftnav noWrap align=left><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Logout href=dashboardlogin.jsp>Logout</a></TD>");
			out.println("</TR>");

			out.println("</TBODY>");
			out.println("</TABLE>");
		}
		catch (Exception e)
		{
			// The exception text goes to the server's standard output rather than to the page, and
			// the method still returns SKIP_BODY below.
			System.out.println("Exception-->"+e);
		}
		return SKIP_BODY;
	}
}
