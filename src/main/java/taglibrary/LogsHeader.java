/*
 * Writes the opening markup of one of five fixed HTML log grids, chosen by the headertype
 * attribute. Each grid is made of a table row and cell, an outer table with a title row, then an
 * inner grid table with a bold or styled column-heading row. None of these elements is closed by
 * this tag, so the page markup that follows it must supply the data rows and the closing tags. Any
 * headertype other than 1 to 5, including the default 0, produces no output.
 */
package taglibrary;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class LogsHeader extends TagSupport
{
	/**
	 * Chooses the grid: 1 incoming, 2 outgoing, 3 alias, 4 KeyMail, 5 session; it is set through
	 * setHeadertype from the tag attribute.
	 */
	private int headertype=0;
	public int getHeadertype ()
	{
		return headertype;
	}
	public void setHeadertype(int headertype)
	{
		this.headertype = headertype;
	}
	/**
	 * Only writes directly to the page writer and never evaluates a body.
	 */
	public int doStartTag() throws JspException
	{
		try
		{
			JspWriter out = pageContext.getOut();
			if(headertype==1) // Incoming Mail Record Header Code
			{
				// Opens a row and a two-column cell that hold the whole grid.
				out.println("<TR>");
				out.println("<TD colSpan='2'>");
				out.println("<TABLE cellSpacing='0' cellPadding='0' width='100%' align='center' border='0'>");
				out.println("<TR class='1stgrid_head-incoming'>");
				out.println("<TD>Incoming Emails Log</TD>");
				out.println("</TR>");
				out.println("<TR>");
				out.println("<TD>");
				// The inner grid's id and its CSS classes differ for each header type; the column
				// headings follow it.
				out.println("<TABLE cellspacing='0' cellpadding='0' rules='cols' border='1' id='dgIncoming' style='width:100%;border-collapse:collapse;'>");
				out.println("<TR class='2nd_griditem_head-incoming' style='font-weight:bold;'>");
				// Seven columns: most widths are percentages, and the received-time column is a
				// fixed 129 pixels.
				out.println("<TD nowrap='nowrap' style='width:10%;'>Email Id</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>Received</TD>");
				out.println("<TD nowrap='nowrap' style='width:10%;'>Client's IP</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>From</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>To</TD>");
				out.println("<TD nowrap='nowrap' style='width:20%;'>Status</TD>");
				out.println("<TD nowrap='nowrap' style='width:10%;'>Error</TD>");
				out.println("</TR>");
			}
			else if(headertype==2) // Outgoing Mail Record Header Code
			{
				out.println("<TR>");
				out.println("<TD colSpan='2'>");
				// Unlike the other outer tables, this one has no border attribute.
				out.println("<TABLE cellSpacing='0' cellPadding='0' width='100%' align='center'>");
				out.println("<TR class='1stgrid_head-outgoing'>");
				out.println("<TD>Outgoing Emails Log</TD>");
				out.println("</TR>");
				out.println("<TR>");
				out.println("<TD>");
				out.println("<TABLE cellspacing='0' cellpadding='0' rules='cols' border='1' id='dgOutgoing' style='width:100%;border-collapse:collapse;'>");
				out.println("<TR class='2nd_griditem_head-outgoing' style='font-weight:bold;'>");
				// Five columns whose percentage widths add up to 100, plus the fixed-width date
				// column.
				out.println("<TD nowrap='nowrap' style='width:20%;'>Email Id</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>Date Entry</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>From</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>To</TD>");
				out.println("<TD nowrap='nowrap' style='width:30%;'>Error</TD>");
				out.println("</TR>");
			}
			else if(headertype==3) // Alias Mail Record Header Code
			{
				out.println("<TR>");
				out.println("<TD colSpan='2'>");
				out.println("<TABLE cellSpacing='0' cellPadding='0' width='100%' align='center' border='0'>");
				out.println("<TR class='1stgrid_head-ash'>");
				out.println("<TD>Alias Log</TD>");
				out.println("</TR>");
				out.println("<TR>");
				out.println("<TD>");
				// Only this grid sets an explicit solid one-pixel border, and its heading row is
				// not made bold.
				out.println("<TABLE cellspacing='0' cellpadding='0' rules='cols' border='1' id='dgAlias' style='border-width:1px;border-style:solid;width:100%;border-collapse:collapse;'>");
				out.println("<TR class='2nd_griditem_head-ash'>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>Email Id</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>Received</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>Alias</TD>");
				out.println("<TD nowrap='nowrap' style='width:20%;'>From</TD>");
				out.println("<TD nowrap='nowrap' style='width:20%;'>Domain To</TD>");
				out.println("<TD nowrap='nowrap' style='width:10%;'>Domain From</TD>");
				out.println("</TR>");
			}
			/////Keymail logs header
			else if(headertype==4)
			{
				out.println("<TR>");
				out.println("<TD colSpan='2'>");
				out.println("<TABLE cellSpacing='0' cellPadding='0' width='100%' align='center' border='0'>");
				// The KeyMail grid uses the same green classes that the session grid below uses.
				out.println("<TR class='1stgrid_head-green'>");
				out.println("<TD>KeyMail Log</TD>");
				out.println("</TR>");
				out.println("<TR>");
				out.println("<TD>");
				out.println("<TABLE cellspacing='0' cellpadding='0' rules='cols' border='1' id='dgKeyMail' style='width:100%;border-collapse:collapse;'>");
				out.println("<TR class='2nd_griditem_head-green' style='font-weight:bold;'>");
				// Five columns, the same layout as the outgoing grid, but with KeyMail and Status
				// in place of To and Error.
				out.println("<TD nowrap='nowrap' style='width:20%;'>Email Id</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>Received</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>From</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>KeyMail</TD>");
				out.println("<TD nowrap='nowrap' style='width:30%;'>Status</TD>");
				out.println("</TR>");
			}
			//Session log
			else if(headertype==5)
			{
				out.println("<TR>");
				out.println("<TD colSpan='2'>");
				out.println("<TABLE cellSpacing='0' cellPadding='0' width='100%' align='center' border='0'>");
				out.println("<TR class='1stgrid_head-green'>");
				out.println("<TD>Session Log</TD>");
				out.println("</TR>");
				out.println("<TR>");
				out.println("<TD>");
				out.println("<TABLE cellspacing='0' cellpadding='0' rules='cols' border='1' id='dgSession' style='width:100%;border-collapse:collapse;'>");
				out.println("<TR class='2nd_griditem_head-green' style='font-weight:bold;'>");
				// Six columns, two of them fixed-width dates for the start and end of the session.
				out.println("<TD nowrap='nowrap' style='width:25%;'>Email Id</TD>");
				out.println("<TD nowrap='nowrap' style='width:25%;'>Client IP</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>Start Date</TD>");
				out.println("<TD nowrap='nowrap' style='width:129px;'>End Date</TD>");
				out.println("<TD nowrap='nowrap' style='width:10%;'>S#</TD>");
				out.println("<TD nowrap='nowrap' style='width:30%;'>Error</TD>");
				out.println("</TR>");
			}
		}
		catch(Exception e)
		{
			// A write failure is printed and swallowed, so the page goes on rendering with a
			// partial header.
			System.out.println("Exception-->" + e);
		}
		// SKIP_BODY: any content between the tag's start and end is ignored.
		return SKIP_BODY;
	}
}
