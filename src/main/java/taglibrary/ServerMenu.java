/*
 * Writes the server-side navigation menu as an HTML table, with one row per page link.
 * showCurrPage picks the current item: that item is drawn in bold with no href, and every other
 * item is a normal link. Values 1 through 12 map to the twelve toggled items in the order they
 * appear. Any other value, including the default 0, marks none as current. The Getting Started and
 * Logout rows are always links.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ServerMenu extends TagSupport {

	/**
	 * Number of the menu item to show as current; the default 0 highlights nothing.
	 */
	private int showCurrPage = 0;

	public int getShowCurrPage() {
		return showCurrPage;
	}

	public void setShowCurrPage(int val) {
		showCurrPage = val;
	}

	/**
	 * Writes the whole menu straight to the page writer at the start tag and returns SKIP_BODY, so
	 * any body placed inside the tag is ignored.
	 */
	public int doStartTag() throws JspException {

		try {
			JspWriter out = pageContext.getOut();

			out.println("<TABLE border=0 cellPadding=0 cellSpacing=0 width='100%'>");

			out.println("<TBODY>");

			// Item 1, Server DashBoard, shows a bold label when current and otherwise links to
			// servermain.jsp. Each following block repeats this pattern with its own number, id
			// and target page.
			if (showCurrPage == 1) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_Srvdashboard style=FONT-WEIGHT: bold>Server DashBoard</a> </TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_Srvdashboard href=servermain.jsp>Server DashBoard</a> </TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 2) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddDomain style=FONT-WEIGHT: bold>Add Domain</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddDomain href=ServerAddDomain.jsp>Add Domain</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 3) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddUser style=FONT-WEIGHT: bold>Add User</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddUser href=ServerAddUser.jsp>Add User</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 4) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddWhitelist style=FONT-WEIGHT: bold>Add to Whitelist</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAddWhitelist href=ServerAddWhiteList.jsp>Add to Whitelist</a></TD>");
				out.println("</TR>");
			}

			// Item 5 uses uppercase A tags. HTML tag names are case-insensitive, so it renders
			// like the others.
			if (showCurrPage == 5) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<A class=nav id=Menu1_SrvAllDomains style=FONT-WEIGHT: bold>All Domains</A></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAllDomains href=serverviewalldomains.jsp>All Domains</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 6) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAllUsers style=FONT-WEIGHT: bold>All Users</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvAllUsers href=serverviewallusers.jsp>All Users</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 7) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvsearchWhiteList style=FONT-WEIGHT: bold>Search Whitelist</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvsearchWhiteList href=servercustomview.jsp>Search Whitelist</a></TD>");
				out.println("</TR>");
			}

			// Items 8 and 9 link to the same page, serverviewall.jsp, and differ only in the
			// conditionid query parameter: 1 for Pre-approved and 2 for Spammers.
			if (showCurrPage == 8) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvPreApproved style=FONT-WEIGHT: bold>Pre-approved</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvPreApproved href=serverviewall.jsp?conditionid=1>Pre-approved</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 9) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvSpammers style=FONT-WEIGHT: bold>Spammers</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvSpammers href=serverviewall.jsp?conditionid=2>Spammers</a></TD>");
				out.println("</TR>");
			}

			// Item 10, Logs, links to serverlog.jsp. As with every item, the id stays the same
			// whether or not it is current; only the href versus bold style changes.
			if (showCurrPage == 10) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_Srvlogs style=FONT-WEIGHT: bold>Logs</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_Srvlogs href=serverlog.jsp>Logs</a></TD>");
				out.println("</TR>");
			}


			// Item 11 passes uploadtype=S to the upload page.
			if (showCurrPage == 11) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvImports style=FONT-WEIGHT: bold>Import</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvImports href=uploadfiles.jsp?uploadtype=S>Import</a></TD>");
				out.println("</TR>");
			}

			if (showCurrPage == 12) {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvSettings style=FONT-WEIGHT: bold>Server Settings</a></TD>");
				out.println("</TR>");
			} else {
				out.println("<TR>");
				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=Menu1_SrvSettings href=serversettings.jsp>Server Settings</a></TD>");
				out.println("</TR>");
			}


			// Getting Started has no current-page state. Its href is a javascript: URL that calls
			// openHelp with the help page path instead of navigating.
			out.println("<TR>");
			out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav href=javascript:onclick=openHelp('help/GettingStartedServer.htm')>Getting Started</A></TD>");
			out.println("</TR>");
	

			// Logout is always a plain link to dashboardlogin.jsp.
			out.println("<TR>");
			out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Logout href=dashboardlogin.jsp>Logout</a></TD>");
			out.println("</TR>");
				
			
			out.println("</TBODY>");	
			out.println("</TABLE>");

		} catch (Exception e) {
			// Write errors are printed rather than thrown. A failure partway through can leave a
			// partly written table on the page while the tag still returns normally.
			System.out.println("Exception-->" + e);
		}

		return SKIP_BODY;
	}

}
