/*
 * Lists a user's key mails from the KEYMAILS table as a JSP body tag. doStartTag reads the rows
 * into eight parallel lists, and the body is evaluated once per row with that row's fields set as
 * page attributes. doEndTag then writes the collected output and publishes k as Exprkey. For each
 * key mail, a used-limit figure comes from further queries on keymaillist, chosen by the approval
 * id. If keymailstatus is "all", every status is included; any other value leaves out status ids 2
 * and 4.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class Keymail extends BodyTagSupport
{
	/**
	 * Selects whose key mails are read; it is placed directly into the WHERE clause.
	 */
	private int userid=0;
	private String keymailstatus = "";
	/**
	 * When above zero, the first noofrec rows are read and minimum paging is bypassed.
	 */
	private int noofrec=0;
	private String order="";
	private String column="";
	/**
	 * The 1-based row at which a page of 10 starts; 1 or less starts at the first row.
	 */
	public int minimum=0;
	/**
	 * Total row count, published as Exprkey; only the paging branch assigns it.
	 */
	public int k=0;

	/**
	 * Parallel lists, where entry n of each describes the same key mail; usedlimit is the last
	 * list filled for each row.
	 */
	private List keymailid = new LinkedList();
	private List usedlimit = new LinkedList();
	private List creationdate = new LinkedList();
	private List expirationdate = new LinkedList();
	private List expirationtype = new LinkedList();
	private List expirationdays = new LinkedList();
	private List approvalid = new LinkedList();
	private List maxlimit = new LinkedList();

	public void setMinimum(int val)
	{ minimum=val; }

	public int getMinimum()
	{ return minimum; }


	public int getUserid()
	{ return userid; }

	public void setUserid(int val)
	{ userid=val; }

	public String getKeymailstatus()
	{ return keymailstatus; }

	public void setKeymailstatus(String val)
	{ keymailstatus=val; }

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

	// Counts the sender domains, treating entries where one contains the other as the same
	int checkDomain(String[] domains)
	{
		// dup marks entries already grouped. An entry is counted unless it contains, or is
		// contained in, an entry that is already marked. Comparing an entry with itself always
		// matches, so an unmatched entry marks only itself. Example:
		// {"a.com","mail.a.com","b.com"}: i=0 marks 0 and 1 and counts 1; i=1 is skipped; i=2
		// matches only itself and counts 2. So 2 is returned, and an empty array returns 0.
		int count=0;
		int flag = 0;

		int dup[]=new int[domains.length];
		for (int i=0;i<domains.length;i++)
		{
			if ( dup[i] == 1)
				continue;
			for (int j=0;j<domains.length;j++)
			{
				if ( ( domains[i].indexOf(domains[j])!=-1)||( domains[j].indexOf(domains[i])!=-1))
				{
					if( dup[j] != 1)
					{
						dup[i] = 1;
						dup[j] = 1;
					}
					else
					{
						dup[i] =1;
						flag = 1;
						break;
					}
				}
			}
		// flag is cleared here, so each entry starts its check unflagged.
		if( flag == 1 )
			flag = 0;
		else
		{
			count++;
		}
		}
		return count;
	}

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
		// The container may reuse a tag handler, so lists and index from an earlier use are
		// cleared first.
		keymailid.clear(); usedlimit.clear(); creationdate.clear(); expirationdate.clear(); expirationtype.clear(); expirationdays.clear(); approvalid.clear(); maxlimit.clear(); index=0;
		String unit ="";

		try
		{
			connection=dbconn.getConnection();
			st=connection.createStatement();
			if(keymailstatus.equals("all"))
			{
				// Column 7 (EXPDAYS) is the creation date plus EXPIRATION_DAYS, computed in the
				// query; it later becomes the expiration date.
				sqlQuery="SELECT KEYMAILID, CREATION_DATE, EXPIRATION_TYPE, EXPIRATION_DAYS, APPROVALID,MAXLIMIT, TO_DATE(TO_CHAR(CREATION_DATE,'mm-dd-yyyy HH12:MI:SS'),'mm-dd-yyyy HH12:MI:SS')+ EXPIRATION_DAYS AS EXPDAYS FROM KEYMAILS WHERE USERID="+userid+" ORDER BY "+column+" "+order+"";
			}
			else
			{
				sqlQuery="SELECT KEYMAILID, CREATION_DATE, EXPIRATION_TYPE, EXPIRATION_DAYS, APPROVALID,MAXLIMIT, TO_DATE(TO_CHAR(CREATION_DATE,'mm-dd-yyyy HH12:MI:SS'),'mm-dd-yyyy HH12:MI:SS')+ EXPIRATION_DAYS AS EXPDAYS FROM KEYMAILS WHERE STATUSID!=2 AND STATUSID!=4 AND USERID="+userid+" ORDER BY "+column+" "+order+"";
			}

			rs=st.executeQuery(sqlQuery);

			// This next() lands on row 1, so both branches use do-while to keep that row.
			if(rs.next())
			{
				if(noofrec > 0)
				{
					int i=0;
					do
					{
						String key = rs.getString(1);
						keymailid.add(key);
						// Dates are shown as day/month/year, and a null date becomes an empty
						// string.
						SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
						String creation = rs.getDate(2)==null ? "" : simpleDate.format(rs.getDate(2));
						creationdate.add(creation);
						expirationtype.add(rs.getString(3));
						expirationdays.add(rs.getString(4));
						approvalid.add(rs.getString(5));
						maxlimit.add(rs.getString(6));
						String expiration = rs.getDate(7)==null ? "" : simpleDate.format(rs.getDate(7));
						expirationdate.add(expiration);
						// used limit is counted according to the approval type
						if(rs.getInt(5) == 1 )
						{
							// For approval id 1, the used figure is the number of keymaillist
							// entries for this key mail.
							PreparedStatement ps = connection.prepareStatement("select count(*) as totalcount from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								unit = rs2.getString("totalcount");
						}
						else if(rs.getInt(5) == 2 )
						{
							// For approval id 2, it is the number of distinct sender domains.
							PreparedStatement ps = connection.prepareStatement("select count(distinct sender_domain) as totalcount from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								unit = rs2.getString("totalcount");
						}
						else if(rs.getInt(5) == 3 )
						{
							// For approval id 3, the entries are counted first to size the array,
							// then their sender domains are read into it. checkDomain then counts
							// domains where one contains the other as one.
							int senders = 0;
							PreparedStatement ps = connection.prepareStatement("select count(*) from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								senders = rs2.getInt(1);
							String domains[] = new String[senders];
							PreparedStatement ps1 = connection.prepareStatement("select sender_domain from keymaillist where keymail = ?");
							ps1.setString(1, key);
							ResultSet rs1 = ps1.executeQuery();
							if(rs1.next())
							{
								int l=0;
								do
								{
									domains[l] = rs1.getString(1);
									l++;
								}while(rs1.next());
							}
							int count = checkDomain(domains);
							unit = ""+count+"";
						}
						// Because usedlimit is added last, its size counts only rows whose fields
						// were all gathered; the finally block trims the other lists to that size.
						usedlimit.add(unit);
						i++;
					}while(rs.next() && i<noofrec);
				}

				else
				{
					// page of 10 rows starting at row "minimum"; k ends as the total row count
					int c=0;
					int i=0;
					k=0;
					boolean more=true;
					// Example: minimum=11 advances ten times, from row 1 to row 11, so k is 10 and
					// rows 11 to 20 are read.
					while(i<(minimum-1)&& (more=rs.next()))
					{
						i++;k++;
					}
					if(more) do
					{
						String key = rs.getString(1);
						keymailid.add(key);
						SimpleDateFormat simpleDate = new SimpleDateFormat("dd/MM/yyyy");
						String creation = rs.getDate(2)==null ? "" : simpleDate.format(rs.getDate(2));
						creationdate.add(creation);
						expirationtype.add(rs.getString(3));
						expirationdays.add(rs.getString(4));
						approvalid.add(rs.getString(5));
						maxlimit.add(rs.getString(6));
						String expiration = rs.getDate(7)==null ? "" : simpleDate.format(rs.getDate(7));
						expirationdate.add(expiration);
						// used limit is counted according to the approval type
						if(rs.getInt(5) == 1 )
						{
							PreparedStatement ps = connection.prepareStatement("select count(*) as totalcount from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								unit = rs2.getString("totalcount");
						}
						else if(rs.getInt(5) == 2 )
						{
							PreparedStatement ps = connection.prepareStatement("select count(distinct sender_domain) as totalcount from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								unit = rs2.getString("totalcount");
						}
						else if(rs.getInt(5) == 3 )
						{
							int senders = 0;
							PreparedStatement ps = connection.prepareStatement("select count(*) from keymaillist where keymail = ?");
							ps.setString(1, key);
							ResultSet rs2 = ps.executeQuery();
							if(rs2.next())
								senders = rs2.getInt(1);
							String domains[] = new String[senders];
							PreparedStatement ps1 = connection.prepareStatement("select sender_domain from keymaillist where keymail = ?");
							ps1.setString(1, key);
							ResultSet rs1 = ps1.executeQuery();
							if(rs1.next())
							{
								int l=0;
								do
								{
									domains[l] = rs1.getString(1);
									l++;
								}while(rs1.next());
							}
							int count = checkDomain(domains);
							unit = ""+count+"";
						}
						usedlimit.add(unit);
						c++;
						k++;
					}while(c<10 && rs.next());
					// c<10 is tested before rs.next(), so the page loop stops on its tenth row
					// without consuming the next one, and this loop counts every remaining row.
					// Example: with 25 rows and minimum=11, k is 10 after skipping, 20 after the
					// page and 25 here.
					while(rs.next())
					{
						k++;
					}
				}
			}
			else
			{
				// With no matching rows, every list gets the same placeholder, so the body runs
				// once with zeros.
				keymailid.add("0");
				usedlimit.add("0");
				creationdate.add("0");
				expirationdate.add("0");
				expirationtype.add("0");
				expirationdays.add("0");
				approvalid.add("0");
				maxlimit.add("0");
			}
		}
		catch(SQLException e)
		{
			// Errors are only printed, and the tag continues with the rows completed before the
			// failure.
			System.out.println("SQLE Exception-->" + e);
		}
		catch(Exception e)
		{
			System.out.println("Exception-->" + e);
		}
		finally
		{
			// a row cut short by an error is dropped, so the lists stay in step
			for(List l : new List[]{keymailid, creationdate, expirationtype, expirationdays, approvalid, maxlimit, expirationdate})
				while(l.size() > usedlimit.size()) l.remove(l.size()-1);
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

		// The lists are empty when the page start lay past the last row or an error came before
		// the first complete row.
		if(keymailid.size()>0)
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
			// Each evaluated body is appended and the buffer cleared, so output gains one copy per
			// row.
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
		// Advances to the next row and exposes it while rows remain.
		if (++index < keymailid.size())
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
			// bodyContent is null when the body was never evaluated, and then nothing is written.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException ioe)
		{
			System.out.println("Error -->"+ioe);
			throw new JspTagException("Fatal IO Error");
		}
		// With noofrec above zero, or with no rows, k is not reassigned in doStartTag and keeps
		// its earlier value.
		pageContext.setAttribute("Exprkey" , new Integer(k));

		return EVAL_PAGE;
	}

	/**
	 * Copies the entries at index from every list into page attributes that the body reads by
	 * name.
	 */
	private void setLoopVariables()
	{
		pageContext.setAttribute("keymailid", keymailid.get(index).toString());
		pageContext.setAttribute("usedlimit", usedlimit.get(index).toString());
		pageContext.setAttribute("creationdate", creationdate.get(index).toString());
		pageContext.setAttribute("expirationdate", expirationdate.get(index).toString());
		pageContext.setAttribute("expirationtype", expirationtype.get(index).toString());
		pageContext.setAttribute("expirationdays", expirationdays.get(index).toString());
		pageContext.setAttribute("approvalid", approvalid.get(index).toString());
		pageContext.setAttribute("maxlimit", maxlimit.get(index).toString());
	}
}
