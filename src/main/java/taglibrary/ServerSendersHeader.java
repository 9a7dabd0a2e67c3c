/*
 * Implements a JSP custom tag that writes one HTML table header row for one of four grids, chosen
 * by condition. Each grid reads its own pair of fields: the column it is sorted on and the sort
 * order. A sortable header cell becomes a link that calls a page-side JavaScript sort function
 * with the next order and the column. The cell that matches the current sort also gets an up or
 * down arrow image. Setters store the tag's attributes, and doStartTag writes the row and then
 * skips the tag body.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class ServerSendersHeader extends TagSupport
{
	/**
	 * Selects the grid: 1, 2, 3 or 4 each write a row, and any other value, including the default
	 * 0, writes nothing at all.
	 */
	private int condition=0;
	/**
	 * Used only when condition is 1, and compared with exact, case-sensitive equals, so "MailerId"
	 * matches no column and every cell gets its plain link.
	 */
	private String columnnamepre="";
	/**
	 * Only "desc" and "asc" give an arrow; any other value, such as the default empty string, is
	 * treated as unsorted.
	 */
	private String orderpre="";
	/**
	 * Column and order for condition 2; they work like the pre pair but feed the sortSpam links.
	 */
	private String columnnamespam="";
	private String orderspam="";
	/**
	 * Column and order for condition 3, where only the domainname column is sortable.
	 */
	private String columnnamedomain="";
	private String orderdomain="";
	/**
	 * Column and order for condition 4, where firstname and email_username are the sortable
	 * columns.
	 */
	private String columnnameuser="";
	private String orderuser="";
	/**
	 * Compared without regard to case against "serverviewall" in conditions 1 and 2 to choose
	 * between a select-all checkbox and a plain Delete heading.
	 */
	private String requestpage="";
	
	public int getCondition()
	{	return condition;	}

	/**
	 * Stores its argument as the grid selector; the parameter name does not change what is stored.
	 */
	public void setCondition(int column)
	{	condition = column;	}
	
	public String getColumnnamepre()
	{	return columnnamepre;	}
	
	public void setColumnnamepre(String columnnamepre)
	{	this.columnnamepre = columnnamepre;}

	public String getOrderpre()
	{	return orderpre;	}
	
	public void setOrderpre(String orderpre)
	{	this.orderpre = orderpre;}
	
	public String getColumnnamespam()
	{	return columnnamespam;	}
	
	public void setColumnnamespam(String columnnamespam)
	{	this.columnnamespam = columnnamespam;}
	
	public String getOrderspam()
	{	return orderspam;	}
	
	public void setOrderspam(String orderspam)
	{	this.orderspam = orderspam;}
	
	public String getColumnnamedomain()
	{	return columnnamedomain;	}
	
	public void setColumnnamedomain(String columnnamedomain)
	{	this.columnnamedomain = columnnamedomain;}
	
	public String getOrderdomain()
	{	return orderdomain;	}
	
	public void setOrderdomain(String orderdomain)
	{	this.orderdomain = orderdomain;}

	public String getColumnnameuser()
	{	return columnnameuser;	}
	
	public void setColumnnameuser(String columnnameuser)
	{	this.columnnameuser = columnnameuser;}
	
	public String getOrderuser()
	{	return orderuser;	}
	
	public void setOrderuser(String orderuser)
	{	this.orderuser = orderuser;}
	
	public String getRequestpage()
	{	return requestpage;	}

	public void setRequestpage(String requestpage)
	{	this.requestpage = requestpage;	}

	// Writes the header row of the grid chosen by condition, with sort links on the sortable columns
	public int doStartTag() throws JspException
	{
		// An exception while writing is caught below and printed to standard output, and the page
		// goes on. An IOException from the writer is one case; another is a NullPointerException
		// when a field used here was set to null, since equals is called on the field itself.
		// Anything already written stays in the output, so the row can be left half written.
		try
		{
			// The page's current writer, so the row appears at the tag's place in the output.
			JspWriter out =pageContext.getOut();
			
			// Grid 1 has six cells, whose widths 24, 29, 22, 7, 11 and 7 percent add up to 100.
			if(condition==1)
			{
				out.println("<TR class=2nd_griditem_head style=FONT-WEIGHT: bold>");
				out.println("<TD style='WIDTH: 24%'>");
				// For example, with columnnamepre "mailerid" and orderpre "desc", the link calls
				// sortPre('asc','mailerid') and shows the down arrow, so a click flips the order.
				// With "asc" it calls sortPre('desc', ...) and shows the up arrow. An unsorted
				// column always asks for "desc" first.
				if(columnnamepre.equals("mailerid") && orderpre.equals("desc"))
					out.println("<a href=javascript:onclick=sortPre('asc','mailerid')>User Id<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");					
				else if(columnnamepre.equals("mailerid") && orderpre.equals("asc"))
					out.println("<a href=javascript:onclick=sortPre('desc','mailerid')>User Id<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");
				else
					out.println("<a href=javascript:onclick=sortPre('desc','mailerid')>User Id</a>");
				out.println("</TD>");			
				out.println("<TD style='WIDTH: 29%'>");
				// Same three-way choice for the domain column; only one column can match
				// columnnamepre, so at most one arrow appears in the row.
				if(columnnamepre.equals("mailerdomain") && orderpre.equals("desc"))
					out.println("<a href=javascript:onclick=sortPre('asc','mailerdomain')>Domain<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
				else if(columnnamepre.equals("mailerdomain") && orderpre.equals("asc"))
					out.println("<a href=javascript:onclick=sortPre('desc','mailerdomain')>Domain<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
				else
					out.println("<a href=javascript:onclick=sortPre('desc','mailerdomain')>Domain</a>");	
				out.println("</TD>");
				out.println("<TD style='WIDTH: 22%'>");
				// The column key is written into the link exactly as it is tested here, so the
				// page's sort handler receives "date_insersion" with this spelling.
				if(columnnamepre.equals("date_insersion") && orderpre.equals("desc"))
	    			out.println("<a href=javascript:onclick=sortPre('asc','date_insersion')>Date of Entry<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
	    		else if(columnnamepre.equals("date_insersion") && orderpre.equals("asc"))
	    			out.println("<a href=javascript:onclick=sortPre('desc','date_insersion')>Date of Entry<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
	    		else
	    			out.println("<a href=javascript:onclick=sortPre('desc','date_insersion')>Date of Entry</a>");
				out.println("</TD>");	
				// Policy has no sort link and never shows an arrow.
				out.println("<TD style='WIDTH: 7%'>Policy</TD>");
				out.println("<TD style='WIDTH: 11%'>");
				// The Scope heading sorts on the approvalid key, so heading text and column key
				// differ here.
				if(columnnamepre.equals("approvalid") && orderpre.equals("desc"))
	    			out.println("<a href=javascript:onclick=sortPre('asc','approvalid')>Scope<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
	    		else if(columnnamepre.equals("approvalid") && orderpre.equals("asc"))
	    			out.println("<a href=javascript:onclick=sortPre('desc','approvalid')>Scope<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
	    		else
	    			out.println("<a href=javascript:onclick=sortPre('desc','approvalid')>Scope</a>");
				out.println("</TD>");	
				// On the view-all page the last cell holds a checkbox that calls checkAllDelete();
				// on any other page it is plain text.
				if(this.requestpage.equalsIgnoreCase("serverviewall"))
					out.println("<TD style='WIDTH: 7%'><p align='center'><INPUT class=chbox type=checkbox name=chkalldelete onclick='checkAllDelete()'><br>Delete All</p></TD>");
				else
					out.println("<TD style='WIDTH: 7%'>Delete</TD>");
				out.println("</TR>");
			}
			else if(condition==2)
			{
				// Grid 2 repeats the layout of grid 1, but it uses its own row class, the spam
				// field pair and sortSpam, so the two grids keep separate sort states.
				out.println("<TR class=2nd_griditem_head-spam style=FONT-WEIGHT: bold>");
				out.println("<TD style='WIDTH: 24%'>");
				if(columnnamespam.equals("mailerid") && orderspam.equals("desc"))
					out.println("<a href=javascript:onclick=sortSpam('asc','mailerid')>User Id<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");					
				else if(columnnamespam.equals("mailerid") && orderspam.equals("asc"))
					out.println("<a href=javascript:onclick=sortSpam('desc','mailerid')>User Id<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");
				else
					out.println("<a href=javascript:onclick=sortSpam('desc','mailerid')>User Id</a>");
				out.println("</TD>");			
				out.println("<TD style='WIDTH: 29%'>");
				if(columnnamespam.equals("mailerdomain") && orderspam.equals("desc"))
					out.println("<a href=javascript:onclick=sortSpam('asc','mailerdomain')>Domain<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
				else if(columnnamespam.equals("mailerdomain") && orderspam.equals("asc"))
					out.println("<a href=javascript:onclick=sortSpam('desc','mailerdomain')>Domain<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
				else
					out.println("<a href=javascript:onclick=sortSpam('desc','mailerdomain')>Domain</a>");	
				out.println("</TD>");
				out.println("<TD style='WIDTH: 22%'>");
				if(columnnamespam.equals("date_insersion") && orderspam.equals("desc"))
	    			out.println("<a href=javascript:onclick=sortSpam('asc','date_insersion')>Date of Entry<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
	    		else if(columnnamespam.equals("date_insersion") && orderspam.equals("asc"))
	    			out.println("<a href=javascript:onclick=sortSpam('desc','date_insersion')>Date of Entry<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
	    		else
	    			out.println("<a href=javascript:onclick=sortSpam('desc','date_insersion')>Date of Entry</a>");
				out.println("</TD>");	
				out.println("<TD style='WIDTH: 7%'>Policy</TD>");
				out.println("<TD style='WIDTH: 11%'>");
				if(columnnamespam.equals("approvalid") && orderspam.equals("desc"))
	    			out.println("<a href=javascript:onclick=sortSpam('asc','approvalid')>Scope<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");	
	    		else if(columnnamespam.equals("approvalid") && orderspam.equals("asc"))
	    			out.println("<a href=javascript:onclick=sortSpam('desc','approvalid')>Scope<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");	
	    		else
	    			out.println("<a href=javascript:onclick=sortSpam('desc','approvalid')>Scope</a>");
				out.println("</TD>");	
				// The same view-all test as grid 1, reading the shared requestpage field.
				if(this.requestpage.equalsIgnoreCase("serverviewall"))
					out.println("<TD style='WIDTH: 7%'><p align='center'><INPUT class=chbox type=checkbox name=chkalldelete onclick='checkAllDelete()'><br>Delete All</p></TD>");
				else
					out.println("<TD style='WIDTH: 7%'>Delete</TD>");
				out.println("</TR>");
			}
			else if(condition==3)
			{
				// Grid 3 makes only the Name cell a link, and that link is tied to the domainname
				// key.
				out.println("<TR class=2nd_griditem_head-user style=FONT-WEIGHT: bold>");
				out.println("<TD style='WIDTH: 33%'>");
				if(columnnamedomain.equals("domainname") && orderdomain.equals("desc"))
					out.println("<a href=javascript:onclick=sortDomain('asc','domainname')>Name<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");					
				else if(columnnamedomain.equals("domainname") && orderdomain.equals("asc"))
					out.println("<a href=javascript:onclick=sortDomain('desc','domainname')>Name<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");
				else
					out.println("<a href=javascript:onclick=sortDomain('desc','domainname')>Name</a>");
				out.println("</TD>");
				// The remaining cells of grid 3 are fixed headings with no sort links.
				out.println("<TD style='WIDTH: 20%'>SMTP IP</TD>");
				out.println("<TD style='WIDTH: 20%'>POP3 IP</TD>");
				out.println("<TD style='WIDTH: 15%'>Validation Type</TD>");
				out.println("<TD style='WIDTH: 5%'>Edit</TD>");
				out.println("<TD style='WIDTH: 7%'>Delete</TD>");
				out.println("<TD style='WIDTH: 7%'>Block Incoming</TD>");
				out.println("</TR>");		
			}
			else if(condition==4)
			{
				// Grid 4 has two sortable cells, Name on firstname and Email Address on
				// email_username, and both read the user field pair.
				out.println("<TR class=2nd_griditem_head-user style=FONT-WEIGHT: bold>");
				out.println("<TD style='WIDTH: 32%'>");
				if(columnnameuser.equals("firstname") && orderuser.equals("desc"))
					out.println("<a href=javascript:onclick=sortUser('asc','firstname')>Name<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");					
				else if(columnnameuser.equals("firstname") && orderuser.equals("asc"))
					out.println("<a href=javascript:onclick=sortUser('desc','firstname')>Name<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");
				else
					out.println("<a href=javascript:onclick=sortUser('desc','firstname')>Name</a>");
				out.println("</TD>");
				out.println("<TD style='WIDTH: 32%'>");
				if(columnnameuser.equals("email_username") && orderuser.equals("desc"))
					out.println("<a href=javascript:onclick=sortUser('asc','email_username')>Email Address<IMG border=0 src='images/sort_down_on.gif' width='7' height='4'></IMG></a>");					
				else if(columnnameuser.equals("email_username") && orderuser.equals("asc"))
					out.println("<a href=javascript:onclick=sortUser('desc','email_username')>Email Address<IMG border=0 src='images/sort_up_on.gif' width='7' height='4'></IMG></a>");
				else
					out.println("<a href=javascript:onclick=sortUser('desc','email_username')>Email Address</a>");
				out.println("</TD>");
				// Status, Authority and Delete are plain headings, and their widths with the two
				// 32 percent cells add up to 100.
				out.println("<TD style='WIDTH: 15%'>Status</TD>");
				out.println("<TD style='WIDTH: 14%'>Authority</TD>");
				out.println("<TD style='WIDTH: 7%'>Delete</TD>");
				out.println("</TR>");		
			}				
		}
		catch(Exception e)
		{
			System.out.println("Exception-->"+e);
		}
		// The tag body is skipped in every case, including when no grid matched or an exception
		// was caught.
		return SKIP_BODY;
	}
}
