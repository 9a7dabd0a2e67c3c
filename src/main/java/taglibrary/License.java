/*
 * Loads every row of LICENSE_INFO into eight parallel lists when the tag starts, then repeats the
 * tag body once per row and publishes that row's fields as page attributes before each pass.
 * doStartTag fills the lists and exposes the row at index 0. doAfterBody appends the evaluated
 * body to a buffer, advances the index and exposes the next row. doEndTag writes the whole buffer
 * to the enclosing writer in one go. All eight lists must stay the same length, so that one index
 * selects the same row in each of them.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class License extends BodyTagSupport
{
	//Variable Decleration
	private List id,organisation,owner,mac_addr,ip,startdate,expirydate,sold_status;
	/**
	 * Position of the row currently exposed to the body; setLoopVariables reads it and doAfterBody
	 * advances it.
	 */
	private int index;
	/**
	 * Collects the body output of every pass; it is created in doStartTag and written once in
	 * doEndTag.
	 */
	private StringBuffer output = null;
	//Database Connection Class
	DBConnection dbconn=new DBConnection();
	public License()
	{
		id=new LinkedList();
		organisation=new LinkedList();
		owner=new LinkedList();
		mac_addr=new LinkedList();
		ip=new LinkedList();
		startdate=new LinkedList();
		expirydate=new LinkedList();
		sold_status=new LinkedList();
	}
	public int doStartTag() throws JspException
	{
		Connection connection = null; Statement statement = null; ResultSet set = null;
		output = new StringBuffer();
		String sqlquery = null;
		try
		{
			connection = dbconn.getConnection();
			statement = connection.createStatement();
			// Both dates come back as text already formatted by the database (day, abbreviated
			// month, year), so every list holds only strings.
			sqlquery="SELECT ID, COMPANY, OWNER, MAC_ADDR, IP, TO_CHAR(START_DT,'dd-Mon-yyyy'), TO_CHAR(EXP_DT,'dd-Mon-yyyy'), SOLD FROM LICENSE_INFO";
			set=statement.executeQuery(sqlquery);
			if(set.next())
			{
				// The do-while is needed because the next() call above has already moved onto the
				// first row, which must not be skipped.
				do
				{
					id.add(set.getString(1));organisation.add(set.getString(2));owner.add(set.getString(3));
					mac_addr.add(set.getString(4));ip.add(set.getString(5));startdate.add(set.getString(6));
					expirydate.add(set.getString(7));sold_status.add(set.getString(8));
				}
				while(set.next());
			}
			else
			{
				// When the table has no rows, one placeholder row of "0" strings is added, so the
				// body still runs once.
				id.add("0");organisation.add("0");owner.add("0");
				mac_addr.add("0");ip.add("0");startdate.add("0");
				expirydate.add("0");sold_status.add("0");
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
			// Closes in the reverse order of opening; any failure here is only printed.
			try {set.close(); statement.close(); connection.close();}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}
		// The lists are empty only if the query failed before any row was added; in that case the
		// body is skipped.
		if(id.size() > 0)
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
			// The buffered body is copied out and then cleared, so the next pass starts with empty
			// body content.
			output.append(bodyContent.getString());
			try{bodyContent.clear();}
			catch (IOException e)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException ("Fatal IO Error");
			}
		}
		// Pre-increment: with three rows the index goes 0→1 and then 1→2, each time exposing the
		// next row; the third increment makes it 3, equal to the size, so the loop ends after the
		// third pass.
		if (++index < id.size())
		{
			this.setLoopVariables();
			return EVAL_BODY_TAG;
		}
		return SKIP_BODY;
	}
	public int doEndTag() throws JspTagException
	{
		try {
			// Everything is emitted here in one write, after the last pass.
			bodyContent.getEnclosingWriter().write(output.toString());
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
		pageContext.setAttribute("id",id.get(index).toString());
		pageContext.setAttribute("organisation",organisation.get(index).toString());
		pageContext.setAttribute("owner",owner.get(index).toString());
		pageContext.setAttribute("mac_addr",mac_addr.get(index).toString());
		pageContext.setAttribute("ip", ip.get(index).toString());
		pageContext.setAttribute("startdate", startdate.get(index).toString());
		pageContext.setAttribute("expirydate",expirydate.get(index).toString());
		pageContext.setAttribute("sold_status",sold_status.get(index).toString());
	}
}
