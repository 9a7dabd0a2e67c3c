/*
 * Lists mail domains from the DOMAINS table as a JSP body tag. doStartTag reads the rows, sorted
 * by the column and order attributes, into eight parallel lists. The body is then evaluated once
 * per row, with that row's fields set as page attributes. doAfterBody collects each evaluated body
 * into output and steps index, and doEndTag writes the collected text out and publishes k as
 * Exprview. How many rows are read depends on noofrec, minimum and alldomains.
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

public class FetchDomains extends BodyTagSupport
{
	/**
	 * When above zero, only the first noofrec rows are read, and the minimum/alldomains paging is
	 * bypassed.
	 */
	private int noofrec=0;
	private String order="";
	private String column="";
	String blockstatus="";
	/**
	 * Compared case-insensitively with "ALL"; only on a match, with noofrec at zero, is every row
	 * read instead of a page of 10.
	 */
	private String alldomains="";
	private List DomainID = new LinkedList();
	private List DomainName = new LinkedList();
	private List SMTPIP = new LinkedList();
	private List POP3IP = new LinkedList();
	private List ValidationType = new LinkedList();
	private List BlockIncoming = new LinkedList();
	private List PassiveText = new LinkedList();
	private List QuarantineTime = new LinkedList();
	/**
	 * The 1-based row at which a page starts; a value of 1 or less starts at the first row.
	 */
	public int minimum=0;
	/**
	 * Total row count for paging, published as Exprview; only the paging branch assigns it, so the
	 * other branches leave its previous value.
	 */
	public int k=0;

	public void setMinimum(int val)
	{ minimum=val; }

	public int getMinimum()
	{ return minimum; }

	public int getNoofrec()
	{ return noofrec; }

	public void setNoofrec(int val)
	{ noofrec=val; }

	public String getOrder()
	{ return order; }

	public void setOrder(String val)
	{ order=val; }

	public String getColumn()
	{ return column; }

	public void setColumn(String val)
	{ column=val; }

	public void setAlldomains(String val)
	{ alldomains=val; }

	/**
	 * Position in the lists of the row currently exposed to the body.
	 */
	private int index;
	private StringBuffer output = null;

	 DBConnection dbconn=new DBConnection();

	public int doStartTag() throws JspException
	{
		Connection connection=null;
		Statement st=null;
		ResultSet rs=null;
		String sqlQuery="";
		output = new StringBuffer();
		// The container may reuse a tag handler, so lists and index left from an earlier use are
		// cleared before reading.
		DomainID.clear(); DomainName.clear(); SMTPIP.clear(); POP3IP.clear(); ValidationType.clear(); BlockIncoming.clear(); PassiveText.clear(); QuarantineTime.clear(); index=0;

		try
		{
			AllUsers.checkSortOrder(column,order);
			connection=dbconn.getConnection();
			// Scrollable, so that rs.last() below can count the rows for paging.
			st=connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			sqlQuery="SELECT DOMAINID, DOMAINNAME, SMTPFORWARDING_IP, POP3_IP, VALIDATIONTYPE, BLOCK_INCOMING,PASSIVETEXT,AGEING FROM DOMAINS ORDER BY "+column+" "+order+"";
			rs=st.executeQuery(sqlQuery);

			// This first next() lands on row 1, so each branch below uses do-while to keep that
			// row.
			if(rs.next())
			{
				if(noofrec > 0)
				{
					int i=0;
					do
					{
						DomainID.add(rs.getString(1));
						DomainName.add(rs.getString(2));
						SMTPIP.add(rs.getString(3));
						POP3IP.add(rs.getString(4));
						ValidationType.add(rs.getString(5));
						blockstatus=rs.getString(6);
						if ( blockstatus == null ) // a missing block status is shown as NO
						BlockIncoming.add("NO");
						else
						BlockIncoming.add(blockstatus);
						PassiveText.add(rs.getString(7));
						QuarantineTime.add(rs.getString(8));
						i++;
					}while(rs.next() && i<noofrec);
				}
				else
				{
					int c=0;
					int i=0;
					if(!alldomains.equalsIgnoreCase("ALL"))
					{
						// page of 10 rows starting at row "minimum"; k ends as the total row count
						k=0;
						boolean more=true;
						// Example: with minimum=11 the loop advances ten times, from row 1 to row
						// 11, so rows 11 to 20 are read. If the rows run out first, more is false
						// and no row is added.
						while(i<(minimum-1)&& (more=rs.next()))
						{
							i++;k++;
						}
						if(more) do
						{
							DomainID.add(rs.getString(1));
							DomainName.add(rs.getString(2));
							SMTPIP.add(rs.getString(3));
							POP3IP.add(rs.getString(4));
							ValidationType.add(rs.getString(5));
							blockstatus=rs.getString(6);
							if ( blockstatus == null ) // a missing block status is shown as NO
							BlockIncoming.add("NO");
							else
							BlockIncoming.add(blockstatus);
							PassiveText.add(rs.getString(7));
							QuarantineTime.add(rs.getString(8));
							c++;k++;
						}while(rs.next() && c<10);
						// Jumping to the last row makes getRow() the total row count, however far
						// the page loop got.
						rs.last();
						k=rs.getRow();
					}
					else
					{
						do
						{
							DomainID.add(rs.getString(1));
							DomainName.add(rs.getString(2));
							SMTPIP.add(rs.getString(3));
							POP3IP.add(rs.getString(4));
							ValidationType.add(rs.getString(5));
							blockstatus=rs.getString(6);
							if ( blockstatus == null ) // a missing block status is shown as NO
							BlockIncoming.add("NO");
							else
							BlockIncoming.add(blockstatus);
							PassiveText.add(rs.getString(7));
							QuarantineTime.add(rs.getString(8));
						}while(rs.next());
					}
				}
			}
			else
			{
				// With no rows at all, every list gets the same placeholder, so the body still
				// runs once and setLoopVariables can read index 0 from each list.
				DomainID.add("0");
				DomainName.add("0");
				SMTPIP.add("0");
				POP3IP.add("0");
				ValidationType.add("0");
				BlockIncoming.add("0");
				PassiveText.add("0");
				QuarantineTime.add("0");
			}
		}
		catch(SQLException e)
		{
			// Errors are only printed, and the tag goes on with whatever rows were added before
			// the failure.
			System.out.println("SQLE Exception-->" + e);
		}
		catch(Exception e)
		{
			System.out.println("Exception-->" + e);
		}
		finally
		{
			try
			{
				if(rs!=null) rs.close();
				if(st!=null) st.close();
				if(connection!=null) connection.close();
			}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}

		// The lists are empty only when the page start lay past the last row or an error came
		// before the first row.
		if(DomainID.size()>0)
		{
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
		{
			return SKIP_BODY;
		}
	}

	public int doAfterBody() throws JspTagException
	{
		BodyContent body = getBodyContent();
		if (body != null)
		{
			// Each pass's evaluated body is appended and the buffer cleared, so output ends with
			// one copy of the body per row.
			output.append(body.getString());
			try
			{
				body.clear();
			}
			catch (IOException ioe)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		// Pre-increment: the row just shown is finished, and the next one is exposed if it exists.
		if (++index < DomainID.size())
		{
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
		{
			return SKIP_BODY;
		}
	}

	public int doEndTag() throws JspTagException
	{
		try
		{
			// bodyContent is null when doStartTag returned SKIP_BODY, and then nothing is written.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException ioe)
		{
			System.out.println("Error -->"+ioe);
			throw new JspTagException("Fatal IO Error");
		}
		pageContext.setAttribute("Exprview" , new Integer(k));
		return EVAL_PAGE;
	}

	/**
	 * Copies the entries at index from every list into page-scope attributes whose names match the
	 * declared scripting variables.
	 */
	private void setLoopVariables()
	{
		pageContext.setAttribute("DomainID", DomainID.get(index).toString());
		pageContext.setAttribute("DomainName", DomainName.get(index).toString());
		pageContext.setAttribute("SMTPIP", SMTPIP.get(index).toString());
		pageContext.setAttribute("POP3IP", POP3IP.get(index).toString());
		pageContext.setAttribute("ValidationType", ValidationType.get(index).toString());
		pageContext.setAttribute("BlockIncoming", BlockIncoming.get(index).toString());
		pageContext.setAttribute("PassiveText",PassiveText.get(index).toString());
		pageContext.setAttribute("QuarantineTime",QuarantineTime.get(index).toString());
	}
}
