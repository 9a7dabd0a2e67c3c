/*
 * Simple tag that prints the opening HTML of one sender grid chosen by condition and validated: a
 * title row, then a row whose cell starts a bordered table with its column-heading row. condition
 * 1 gives pre-approved senders, or validated senders when validated is 1; 2 gives spammers; 3
 * unvalidated senders. The table, its body and enclosing cell are left open, so rows written after
 * the tag fall inside the grid.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class LayoutSenders extends TagSupport{
	/**
	 * Only compared with 3; any other value, including the default 0, adds the Copy column in the
	 * pre-approved and spammer grids.
	 */
	private int adminid;  
	/**
	 * Any value other than 1, 2 or 3, including the default 0, writes nothing.
	 */
	private int condition;
	/**
	 * 1 selects a grid only together with condition 1; conditions 2 and 3 need 0.
	 */
	private int validated;
	
	public LayoutSenders(){
		this.adminid = 0;
		this.condition = 0;
		this.validated = 0;
	}
	
	public int getAdminid(){
		return adminid;
	}
	public void setAdminid(int adminid){
		this.adminid = adminid;
	}
	
	public int getCondition(){
		return condition;
	}
	public void setCondition(int condition){
		this.condition = condition;
	}
	
	public int getValidated(){
		return validated;
	}	
	public void setValidated(int validated){
		this.validated = validated;
	}
	public int doStartTag() throws JspException
	{
		  try
        {
               JspWriter writer = pageContext.getOut();
			   // white list
			   if(condition == 1 && validated == 0){ 
			   	   // Title spans two columns; each grid uses its own DIV and heading-row class
			   	   // suffix (none, -purple, -spam, -gray).
			   	   writer.println("<TR>");
			       writer.println("<TD align=middle colSpan=2 height=12 width='50%'>");
				   writer.println("<DIV class=1stgrid_head id=headerPanel><SPAN id=lblGridHeader>Pre-approved Senders</SPAN> </DIV>");
				   writer.println("</TD>");
				   writer.println("</TR>");
				   
				   writer.println("<TR>");
				   writer.println("<TD align=left colSpan=2 width='50%'>");
				   writer.println("<TABLE border=1 cellPadding=1 cellSpacing=0 id=ASLDetailsGrid_PUVGrid rules=cols style='BORDER-COLLAPSE: collapse; WIDTH: 100%'>");
			       writer.println("<TBODY>");
			       writer.println("<TR class=2nd_griditem_head style=FONT-WEIGHT: bold>");
				   writer.println("<TD style='WIDTH: 18%'>User Id</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Domain</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Date of Entry <IMG border=0 src=images/sort_down_on.gif width=7 height=4></IMG></TD>");
				   writer.println("<TD style='WIDTH: 12%'>Policy</TD>");
				   writer.println("<TD style='WIDTH: 12%'>Scope</TD>");
				   // Without Copy the widths sum to 93% instead of 98%.
				   if(adminid != 3){
				   writer.println("<TD style='WIDTH: 5%'>Copy</TD>");
				   }
				   writer.println("<TD style='WIDTH: 7%'>Delete</TD>");
				   writer.println("</TR>");
			   }

			   // white list validated 
			   if(condition == 1 && validated == 1){ 
			   	   writer.println("<TR>");
			       writer.println("<TD align=middle colSpan=2 height=12 width='50%'>");
				   writer.println("<DIV class=1stgrid_head-purple id=headerPanel><SPAN id=lblGridHeader>Validated Senders</SPAN> </DIV>");
				   writer.println("</TD>");
				   writer.println("</TR>");
				   
				   writer.println("<TR>");
				   writer.println("<TD align=left colSpan=2 width='50%'>");
				   writer.println("<TABLE border=1 cellPadding=1 cellSpacing=0 id=ASLDetailsGrid_PUVGrid rules=cols style='BORDER-COLLAPSE: collapse; WIDTH: 100%'>");
			       writer.println("<TBODY>");
			       writer.println("<TR class=2nd_griditem_head-purple style=FONT-WEIGHT: bold>");
				   writer.println("<TD style='WIDTH: 18%'>User Id</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Domain</TD>");
				   // Response Date replaces Date of Entry here, and no Copy column is offered
				   // whatever adminid is.
				   writer.println("<TD style='WIDTH: 22%'>Response Date<IMG border=0 src=images/sort_down_on.gif width=7 height=4></IMG></TD>");
				   writer.println("<TD style='WIDTH: 12%'>Policy</TD>");
				   writer.println("<TD style='WIDTH: 12%'>Scope</TD>");
				   writer.println("<TD style='WIDTH: 7%'>Delete</TD>");
				   writer.println("</TR>");
			   }
			   
			   // black list
			   else if(condition == 2 && validated == 0){ 
			   	   writer.println("<TR>");
			       writer.println("<TD align=middle colSpan=2 height=12 width='50%'>");
				   writer.println("<DIV class=1stgrid_head-spam id=headerPanel><SPAN id=lblGridHeader>Spammers</SPAN> </DIV>");
				   writer.println("</TD>");
				   writer.println("</TR>");
				   
				   writer.println("<TR>");
				   writer.println("<TD align=left colSpan=2 width='50%'>");
				   writer.println("<TABLE border=1 cellPadding=1 cellSpacing=0 id=ASLDetailsGrid_PUVGrid rules=cols style='BORDER-COLLAPSE: collapse; WIDTH: 100%'>");
			       writer.println("<TBODY>");
			       writer.println("<TR class=2nd_griditem_head-spam style=FONT-WEIGHT: bold>");
				   writer.println("<TD style='WIDTH: 18%'>User Id</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Domain</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Date of Entry <IMG border=0 src=images/sort_down_on.gif width=7 height=4></IMG></TD>");
				   writer.println("<TD style='WIDTH: 12%'>Policy</TD>");
				   writer.println("<TD style='WIDTH: 12%'>Scope</TD>");
				   if(adminid != 3){
				   writer.println("<TD style='WIDTH: 5%'>Copy</TD>");
				   }
				   writer.println("<TD style='WIDTH: 7%'>Delete</TD>");
				   writer.println("</TR>");
			   }

			   // gray list
			   else if(condition == 3 && validated == 0){ 
			   	   writer.println("<TR>");
			       writer.println("<TD align=middle colSpan=2 height=12 width='50%'>");
				   writer.println("<DIV class=1stgrid_head-gray id=headerPanel><SPAN id=lblGridHeader>Unvalidated Senders</SPAN> </DIV>");
				   writer.println("</TD>");
				   writer.println("</TR>");
				   
				   writer.println("<TR>");
				   writer.println("<TD align=left colSpan=2 width='50%'>");
				   writer.println("<TABLE border=1 cellPadding=1 cellSpacing=0 id=ASLDetailsGrid_PUVGrid rules=cols style='BORDER-COLLAPSE: collapse; WIDTH: 100%'>");
			       writer.println("<TBODY>");
			       writer.println("<TR class=2nd_griditem_head-gray style=FONT-WEIGHT: bold>");
				   writer.println("<TD style='WIDTH: 18%'>User Id</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Domain</TD>");
				   writer.println("<TD style='WIDTH: 22%'>Date of Entry <IMG border=0 src=images/sort_down_on.gif width=7 height=4></IMG></TD>");
				   writer.println("<TD style='WIDTH: 12%'>Policy</TD>");
				   writer.println("<TD style='WIDTH: 12%'>Scope</TD>");
				   writer.println("<TD style='WIDTH: 7%'>Delete</TD>");
				   writer.println("</TR>");
			   }			   
		}
		catch (Exception e)
        {
			// Write failures are printed and swallowed, so the page continues with whatever markup
			// was already sent.
			System.out.println("Exception-->"+e);
        }
		// Any body between the tags is never evaluated.
		return SKIP_BODY;
	}
	
}
