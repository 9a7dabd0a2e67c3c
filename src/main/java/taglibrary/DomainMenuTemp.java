/*
 * Writes a left-hand navigation menu as an HTML table straight to the page output when the tag
 * starts, and never processes a body. Eleven entries each come in two forms, a plain link or an
 * unlinked label for the page being shown, chosen by comparing the showCurrPage attribute with
 * that entry's number. Three further entries are written unconditionally at the end. Any exception
 * while writing is printed, and the tag still skips its body.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DomainMenuTemp extends TagSupport {

	/**
	 * Number of the entry to show as the current page, 1 to 11 in the order the rows are written;
	 * the default 0, or any number outside that range, leaves every entry as a link.
	 */
	private int showCurrPage=0;
	public int getShowCurrPage() {
		return showCurrPage;
	}
	public void setShowCurrPage(int showCurrPage) {
		this.showCurrPage = showCurrPage;
	}
	/**
	 * Writes the table in one pass of println calls, so rows appear in exactly the order of the if
	 * blocks below, and the table is closed only if every write succeeds.
	 */
	public int doStartTag ()  throws JspException
	{		
		
		try
		{
			// Output goes to the page's current writer, so it lands where the tag sits in the JSP.
			JspWriter  jspw = pageContext.getOut ();
			jspw.println("<TABLE border=0 cellPadding=0 cellSpacing=0 width='100%'>");
			jspw.println("<TBODY>");							

			// Each entry follows this pattern: when it matches showCurrPage, the anchor gets a
			// bold style and no href, so the current page cannot be clicked; otherwise it links to
			// its page. For example, showCurrPage=2 renders Add User as bold text while Domain
			// DashBoard and the rest stay links.
			if(showCurrPage==1)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_Domdashboard style=FONT-WEIGHT: bold>Domain DashBoard</a> </TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_Domdashboard href=domainmain.jsp>Domain DashBoard</a> </TD>");
				jspw.println("</TR>");			
			}		
			// Each test compares against a different number, so at most one entry is rendered
			// unlinked.
			if(showCurrPage==2)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddUser style=FONT-WEIGHT: bold>Add User</a></TD>");
				jspw.println("</TR>");
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddUser href=adduserdomain.jsp>Add User</a></TD>");
				jspw.println("</TR>");
			}

			if(showCurrPage==3)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddWhitelist style=FONT-WEIGHT: bold>Add to Whitelist</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddWhitelist href=domainwhitelist.jsp>Add to Whitelist</a></TD>");
				jspw.println("</TR>");			
			}
			if(showCurrPage==4)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchUser style=FONT-WEIGHT: bold>Domain Users</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchUser href=viewdomainusers.jsp>Domain Users</a></TD>");
				jspw.println("</TR>");			
			}		
			if(showCurrPage==5)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<A class=nav id=DomainMenu_DomCustSearch style=FONT-WEIGHT: bold>Search Whitelist</A></TD>");
				jspw.println("</TR>");
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomCustSearch href=domaincustomview.jsp>Search Whitelist</a></TD>");
				jspw.println("</TR>");
			}					

			if(showCurrPage==6)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domPreApproved style=FONT-WEIGHT: bold>Pre-approved</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				// Pre-approved and Spammers both open domainviewall.jsp and differ only in the
				// conditionid query value, 1 here and 2 for Spammers.
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domPreApproved href=domainviewall.jsp?conditionid=1>Pre-approved</a></TD>");
				jspw.println("</TR>");
			}
			if(showCurrPage==7)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSpammer style=FONT-WEIGHT: bold>Spammers</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSpammer href=domainviewall.jsp?conditionid=2>Spammers</a></TD>");
				jspw.println("</TR>");			
			}
			

			if(showCurrPage==8)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchlog style=FONT-WEIGHT: bold>Logs</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchlog href=domainlog.jsp>Logs</a></TD>");
				jspw.println("</TR>");			
			}

			if(showCurrPage==9)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domimport style=FONT-WEIGHT: bold>Import</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				// The Import link passes uploadtype=D to the upload page.
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domimport href=uploadfiles.jsp?uploadtype=D>Import</a></TD>");
				jspw.println("</TR>");			
			}
			
			if(showCurrPage==10)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomSettings style=FONT-WEIGHT: bold>Domain Settings</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomSettings href=domainsettings.jsp>Domain Settings</a></TD>");
				jspw.println("</TR>");			
			}
			
			// Unlike entries 1 to 10, the current-page form of Add Temp ID drops the href but adds
			// no bold style.
			if(showCurrPage==11)
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_AddTempID>Add Temp ID</a></TD>");
				jspw.println("</TR>");			
			}
			else
			{
				jspw.println("<TR>");
				jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Logout href=domaintempusers.jsp>Add Temp ID</a></TD>");
				jspw.println("</TR>");			
			}
			// The last three rows, Getting Started, AutoAddSetting and Logout, are written
			// whatever showCurrPage holds.
			jspw.println("<TR>");
			// The link runs a page-level openHelp script function with the help file path instead
			// of navigating directly.
			jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav href=javascript:onclick=openHelp('help/GettingStartedDomain.htm')>Getting Started</A></TD>");
			jspw.println("</TR>");	
			
			jspw.println("<TR>");
			jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_AutoAddSetting href=autoaddsetting.jsp>AutoAddSetting</a></TD>");
			jspw.println("</TR>");
			
			jspw.println("<TR>");
			jspw.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Logout href=dashboardlogin.jsp>Logout</a></TD>");
			jspw.println("</TR>");	
			
			jspw.println("</TBODY>");		
			jspw.println("</TABLE>");
		}
		catch(Exception e)
		{
			// The exception is only printed to standard output; rows written before it stay in the
			// page, so the table can be left without its closing tags.
			System.out.println("Exception-->"+e);
		}
		// SKIP_BODY means any content between the tag's start and end is never evaluated.
		return SKIP_BODY;
	}
}
