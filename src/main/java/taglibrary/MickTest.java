/*
 * Queries the ADMINASL table and exposes the six fields of the first returned row as page
 * attributes for one pass of the tag body. If the table is empty, the fields are "0" placeholders
 * instead. The tag collects the body output in a buffer and writes it to the enclosing writer at
 * doEndTag. It uses the same start, after-body and end sequence as a per-row loop, with parallel
 * lists and an index that doStartTag resets.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class MickTest extends BodyTagSupport
{
	//Variable Decleration
	private List aid,mid,mdomain,date,cid,apid;
	/**
	 * Index into the parallel lists; reset to 0 in doStartTag and advanced in doAfterBody.
	 */
	private int index;
	/**
	 * Holds the combined body output until doEndTag writes it.
	 */
	private StringBuffer output = null;
	//Database Connection Class
	DBConnection dbconn=new DBConnection();
	public MickTest()
	{
		aid = new LinkedList();
		mid = new LinkedList();
		mdomain = new LinkedList();
		date = new LinkedList();
		cid = new LinkedList();
		apid = new LinkedList();
	}
	public int doStartTag() throws JspException
	{
		Connection connection = null; Statement statement = null; ResultSet set = null;
		output = new StringBuffer();
		// Clearing the lists and the index lets one tag instance be reused without keeping rows
		// from an earlier use.
		aid.clear(); mid.clear(); mdomain.clear(); date.clear(); cid.clear(); apid.clear(); index = 0;
		String sqlquery = null;
		try
		{
			connection = dbconn.getConnection();
			statement = connection.createStatement();
			String adminid=null;
			sqlquery="SELECT adminaslid,mailerid,mailerdomain,date_insersion,conditionid,approvalid FROM ADMINASL";
			set=statement.executeQuery(sqlquery);
			// Only the first row is read, so the lists hold at most one entry and the body runs at
			// most once.
			if(set.next())
			{
				adminid = set.getString(1);
				aid.add(adminid);
				mid.add(set.getString(2));
				mdomain.add(set.getString(3));
				// The date column is formatted as two-digit day and month and a four-digit year,
				// separated by slashes; a missing date is shown empty.
				String str = set.getDate(4) == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(set.getDate(4));
				// The date list keeps the formatted text, or an empty string when the column is
				// null.
				date.add(str);
				cid.add(set.getString(5));
				apid.add(set.getString(6));
			}
			else
			{
				// With no rows, one placeholder row of "0" strings keeps the body running once.
				aid.add("0");
				mid.add("0");
				mdomain.add("0");
				date.add("0");
				cid.add("0");
				apid.add("0");
			}
		}
		catch(SQLException e)
		{
			System.out.println("SQLE Exception-->" + e);
		}
		catch(Exception e)
		{
			System.out.println("Exception-->" + e);
		}
		finally
		{
			// The null checks are needed because an exception can occur before the result set, the
			// statement or the connection is assigned.
			try {if (set != null) set.close(); if (statement != null) statement.close(); if (connection != null) connection.close();}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}
		// The lists are empty only when the query failed; the body is then skipped.
		if(aid.size() > 0)
		{
			this.setLoopVariables();
			return EVAL_BODY_TAG;
		}
		return SKIP_BODY;
	}
	public int doAfterBody() throws JspTagException
	{
		BodyContent bodyContent = getBodyContent();
		if (bodyContent != null)
		{
			output.append(bodyContent.getString());
			try {bodyContent.clear();}
			catch (IOException e)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException ("Fatal IO Error");
			}
		}
		// With the single entry, the index goes from 0 to 1, which is not less than the size of 1,
		// so the loop stops after one pass.
		if (++index < aid.size())
		{
			this.setLoopVariables();
			return EVAL_BODY_TAG;
		}
		return SKIP_BODY;
	}
	public int doEndTag() throws JspTagException
	{
		try 
		{
			// bodyContent is null when the body was never evaluated; in that case nothing is
			// written.
			if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException e)
		{
			System.out.println("Error -->" + e);
			throw new JspTagException("Fatal IO Error");
		}
		return super.EVAL_PAGE;
	}
	private void setLoopVariables()
	{
		pageContext.setAttribute("aid", aid.get(index).toString());
		pageContext.setAttribute("mid", mid.get(index).toString());
		pageContext.setAttribute("mdomain", mdomain.get(index).toString());
		pageContext.setAttribute("date", date.get(index).toString());
		pageContext.setAttribute("cid", cid.get(index).toString());
		pageContext.setAttribute("apid", apid.get(index).toString());
	}
}
