/*
 * A JSP custom tag that writes a fixed left-hand navigation table for the domain pages. The page
 * sets showCurrPage through the setter, and doStartTag then writes one table row per menu entry.
 * The entry whose number matches showCurrPage is shown as bold text with no link, and every other
 * entry is a link to its page. The Getting Started and Logout rows are written the same way
 * whatever showCurrPage holds, and the tag never evaluates a body.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DomainMenu extends TagSupport
{
	
	/**
	 * Number of the menu entry to highlight, from 1 (Domain DashBoard) to 12 (AutoAddSetting) in
	 * the order the rows are written. The default 0, or any number outside 1 to 12, leaves every
	 * entry as a link; for example, 3 turns only "Add to Whitelist" into plain bold text.
	 */
	private int showCurrPage = 0;
	
	

	 public int getShowCurrPage() {
		return showCurrPage;
	}


	/**
	 * When this is exposed as a tag attribute, the JSP container calls this setter before
	 * doStartTag, so the value is already in place when the menu is rendered.
	 */
	public void setShowCurrPage(int showCurrPage) {
		this.showCurrPage = showCurrPage;
	}


	     /**
	      * Builds the whole menu in one pass straight to the page output. Each entry is an
	      * independent if/else on showCurrPage, so at most one entry matches, and none match for
	      * values outside 1 to 12.
	      */
	     public int doStartTag() throws JspException
	      {
		 try
		 { 	 
		 	 	    	// pageContext is set by the container before doStartTag, so the writer is
		 	 	    	// taken here rather than kept in a field.
		 	 	    	JspWriter out=pageContext.getOut();	
		 	 	    
		 	 	    	out.println("<TABLE border=0 cellPadding=0 cellSpacing=0 width='100%'>");
		 	 	    	out.println("<TBODY>");

						// The matching branch writes an anchor with no href, so the current page's
						// entry cannot be clicked. The other branch writes the same text and id
						// with a link.
						if(showCurrPage ==1)
		 	            {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_Domdashboard style=FONT-WEIGHT: bold>Domain DashBoard</a> </TD>");
		 	 	    	out.println("</TR>");
		 	            }
						else
							{
			 	 	    	out.println("<TR>");
			 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_Domdashboard href=domainmain.jsp>Domain DashBoard</a> </TD>");
			 	 	    	out.println("</TR>");
							}

		 	 	    	if(showCurrPage ==2)
		 	            {
		 	    	out.println("<TR>");
		 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddUser style=FONT-WEIGHT: bold>Add User</a></TD>");
		 	    	out.println("</TR>");
		 	            }
		 	    	else
						{
			 	    	out.println("<TR>");
			 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddUser href=adduserdomain.jsp>Add User</a></TD>");
			 	    	out.println("</TR>");
						}

		 	    	if(showCurrPage ==3)
		 	        {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddWhitelist style=FONT-WEIGHT: bold>Add to Whitelist</a></TD>");
		 	 	    	out.println("</TR>");
					}
					else
							{
				 	 	    	out.println("<TR>");
				 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domAddWhitelist href=domainwhitelist.jsp>Add to Whitelist</a></TD>");
				 	 	    	out.println("</TR>");
							}

		 	 	       if(showCurrPage ==4)
		 	 	       {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchUser style=FONT-WEIGHT: bold>Domain Users</a></TD>");
		 	 	    	out.println("</TR>");
					  }
					else 
						 {
      				 	 	    	out.println("<TR>");
      				 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchUser href=viewdomainusers.jsp>Domain Users</a></TD>");
      				 	 	    	out.println("</TR>");
						 }

		 	 	    if(showCurrPage ==5)
		 	 	    {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<A class=nav id=DomainMenu_DomCustSearch style=FONT-WEIGHT: bold>Search Whitelist</A></TD>");
		 	 	    	out.println("</TR>");
					 }
					else 
							 {
        				 	 	    	out.println("<TR>");
        				 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomCustSearch href=domaincustomview.jsp>Search Whitelist</a></TD>");
        				 	 	    	out.println("</TR>");
							 }


		 	 	   if(showCurrPage ==6)
		 	 	   {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domPreApproved style=FONT-WEIGHT: bold>Pre-approved</a></TD>");
		 	 	    	out.println("</TR>");
				   }
					else 
		 	    	    {
		 	 	    	out.println("<TR>");
		 	 	    	// Pre-approved and Spammers both link to domainviewall.jsp and differ only
		 	 	    	// in the conditionid value, 1 here and 2 for Spammers.
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domPreApproved href=domainviewall.jsp?conditionid=1>Pre-approved</a></TD>");
		 	 	    	out.println("</TR>");
				    }

		 	 	 if(showCurrPage ==7)
		 	     {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSpammer style=FONT-WEIGHT: bold>Spammers</a></TD>");
		 	 	    	out.println("</TR>");
					 }
		 	 	 else
					{
	        				out.println("<TR>");
	        				out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSpammer href=domainviewall.jsp?conditionid=2>Spammers</a></TD>");
	        				out.println("</TR>");
					}

		 	    if(showCurrPage ==8)
		 	    {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchlog style=FONT-WEIGHT: bold>Logs</a></TD>");
		 	 	    	out.println("</TR>");
					}
		 	    else
					{
			 	    	out.println("<TR>");
			 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domSearchlog href=domainlog.jsp>Logs</a></TD>");
					    out.println("</TR>");
			 	}

		 	 	  if(showCurrPage ==9)
		 	 	  {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domimport style=FONT-WEIGHT: bold>Import</a></TD>");
		 	 	    	out.println("</TR>");
					}
					else
		 	 			       {
		 	 	    	out.println("<TR>");
		 	 	    	// The upload page is reached with the query parameter uploadtype=D.
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_domimport href=uploadfiles.jsp?uploadtype=D>Import</a></TD>");
		 	 	    	out.println("</TR>");
				    }
				    
				   
				    if (showCurrPage ==10)
		 	 	  {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomSettings style=FONT-WEIGHT: bold>Domain Settings</a></TD>");
		 	 	    	out.println("</TR>");
					}
					else
		 	 			       {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_DomSettings href=domainsettings.jsp>Domain Settings</a></TD>");
		 	 	    	out.println("</TR>");
				    }

			    if (showCurrPage ==11)
		 	 	  {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_LdapSettings style=FONT-WEIGHT: bold>Other Settings</a></TD>");
		 	 	    	out.println("</TR>");
					}
					else
		 	 			       {
		 	 	    	out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=DomainMenu_LdapSettings href=ldapsettings.jsp>Other Settings</a></TD>");
		 	 	    	out.println("</TR>");
				    }
				    
				    if (showCurrPage ==12)
			 	  {
			 	    	out.println("<TR>");
			 	    	// This entry and the Logout row use ids prefixed UserMenu_ instead of
			 	    	// DomainMenu_, so any script or style that selects by id has to use these
			 	    	// names.
			 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_AutoAddSetting style=FONT-WEIGHT: bold>AutoAddSetting</a></TD>");
			 	    	out.println("</TR>");
				}
				else
						       {
			 	    	out.println("<TR>");
			 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_AutoAddSetting href=autoaddsetting.jsp>AutoAddSetting</a></TD>");
			 	    	out.println("</TR>");
				    }
		 	 	     // Getting Started has no current-page branch; its href runs openHelp with the
		 	 	     // help page path instead of navigating to a JSP.
		 	 	     out.println("<TR>");
		 	 	    	out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav href=javascript:onclick=openHelp('help/GettingStartedDomain.htm')>Getting Started</A></TD>");
		 	 	    	out.println("</TR>");

		    	    out.println("<TR>");
		    	    // Logout is written on every call and links to dashboardlogin.jsp.
		    	    out.println("<TD class=leftnav noWrap><img src='images/bullet1.gif'>&nbsp;<a class=nav id=UserMenu_Logout href=dashboardlogin.jsp>Logout</a></TD>");
		    	    out.println("</TR>");
		    	    // Closing the body and table last keeps the markup balanced only when every
		    	    // println before it succeeded.
		    	    out.println("</TBODY>");
                    out.println("</TABLE>");
		 }

		 catch(Exception e)
		 {
		      // An exception thrown while writing, such as an IOException from the JspWriter, is
		      // printed to standard output and not rethrown. The page therefore carries on with
		      // whatever part of the table was already written.
		      System.out.println("Exception-->"+e);
		 }

	         // SKIP_BODY tells the container not to evaluate any content between the tag's start
	         // and end. It is returned after a caught exception as well.
	         return SKIP_BODY;

	      }
	         
	   }
