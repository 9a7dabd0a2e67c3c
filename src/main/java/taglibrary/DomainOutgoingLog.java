/*
 * Searches the outgoing mail log table with optional filters and turns the matching rows into a
 * loop over the tag body. doStartTag builds a parameterized query from the filter attributes,
 * stores one page of rows in eight parallel lists, and counts every row the query returned.
 * doAfterBody re-evaluates the body once per stored row, publishing that row's values as page
 * attributes through setLoopVariables and buffering each rendering. doEndTag writes the buffered
 * text out and exposes the count as Expr2. When nothing matches or the query fails, a single row
 * whose values are all "0" is stored instead, so the body still renders once.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class DomainOutgoingLog extends BodyTagSupport
{
	public String dname = "";
	public int domainid = 0;
	public String txtfrom = "";
	public String txtto = "";
	public String txtDatefrom = "";
	public String txtDateTo = "";
	public String txtemail = "";
	private String order = "";
	private String column = "";
	public String tabtype = "";
	// for disp records count limitation
	public String dateFormat = null;
	public int recordlimit = 0;
	/**
	 * First row of the page to display, counted from 1; values of 1 or less start at the first
	 * row.
	 */
	public int minimum = 0;
	// row counter published as Expr2
	public int k = 0;
	/**
	 * Rows per page; because the collecting loop is a do-while, at least one row is stored even
	 * when this is 0.
	 */
	int txtnumrec = 0;

	/**
	 * The eight lists are parallel: the same position in each holds one result row, and index
	 * picks the row the body is currently rendering.
	 */
	private List Outgoing_ID = new LinkedList();
	private List EmailID = new LinkedList();
	private List date_entry = new LinkedList();
	private List e_from = new LinkedList();
	private List to_addr = new LinkedList();
	private List ToDomain = new LinkedList();
	private List FromDomain = new LinkedList();
	private List ErrorMsg = new LinkedList();
	private int index;
	private StringBuffer output = null;
	DBConnection dbconn = new DBConnection();

	//for logs recordlimitation
	
	public void setMinimum(int minimum)
	{
		this.minimum = minimum;
	}
	
	public int getMinimum()
	{
		return minimum;
	}
	
	// Outgoing
	
	public void setTxtfrom(String txtfrom)
	{
		this.txtfrom=txtfrom;
	}
	public String getTxtfrom()
	{
		return txtfrom;
	}

	public void setTxtto(String txtto)
	{
		this.txtto=txtto;
	}
	public String getTxtto()
	{
		return txtto;
	}

	public void setTxtDatefrom(String txtDatefrom)
	{
		this.txtDatefrom=txtDatefrom;
	}

	public String getTxtDatefrom()
	{
		return txtDatefrom;
	}

	public void setTxtDateTo(String txtDateTo)
	{
		this.txtDateTo=txtDateTo;
	}
	
	public String getTxtDateTo()
	{
		return txtDateTo;
	}

	public void setTxtemail(String txtemail)
	{
		this.txtemail=txtemail;
	}

	public String getTxtemail()
	{
		return txtemail;
	}

	public String getOrder() {
		return order;	
	}
	public void setOrder(String order) {
		this.order = order;	
	}
	public String getColumn() {
		return column;	
	}
	public void setColumn(String column) {
		this.column = column;
	}
	
	public void  setDomainid(int domainid)
	{
		this.domainid=domainid;
	}

	public int getDomainid()
	{
		return domainid;
	}
	
	public void setTabtype(String tabtype)
	{
		this.tabtype=tabtype;
	}
	
	public String getTabtype()
	{
		return tabtype;
	}
	
//	for records count limitation
	
	public void setRecordlimit(int recordlimit)
	{
		this.recordlimit=recordlimit;
	}
	public int getRecordlimit()
	{
		return recordlimit;
	}
	public void setTxtNumRec(int txtnumrec)
	{
		this.txtnumrec=txtnumrec;
	}
	public int getTxtNumRec()
	{
		return txtnumrec;
	}
	
	public int doStartTag() throws JspException 
	{													   		
		Connection con = null;
		Statement st = null,st1=null;
		PreparedStatement ps = null;
		ResultSet rs = null,rsc =null;
		String projection = null;
		// values bound to the ? placeholders of projection, in order
		List params = new LinkedList();
		output = new StringBuffer();
		String first = "true";
		int i = 0, j = 0;
		// All per-request state is reset here, so a reused tag instance starts with empty lists,
		// index 0 and a zero count.
		k = 0;
		Outgoing_ID.clear(); EmailID.clear(); date_entry.clear(); e_from.clear(); to_addr.clear(); ToDomain.clear(); FromDomain.clear(); ErrorMsg.clear(); index = 0; dname = "";
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
		    st1=con.createStatement();
			// Only the first row of admindefaults is read; its date_format pattern goes into
			// to_char, so date_entry comes back as formatted text followed by hours and minutes.
			rsc=st1.executeQuery("select date_format from admindefaults");
			rsc.next();
			dateFormat=rsc.getString("date_format");
			rsc.close();
			st1.close();
			projection =  "SELECT Outgoing_ID,to_char(date_entry,'"+dateFormat+" hh24:mi'),EmailID,e_from,to_addr,ToDomain,FromDomain,ErrorMsg FROM OUTGOINGLOG";

			// A filter of "*" adds no condition. Otherwise one leading and one trailing asterisk
			// are stripped and the value is wrapped in % for LIKE, so "*smith*" and "smith" both
			// bind "%smith%". The stripped value is written back into the attribute field. A null
			// filter throws here and ends in the all-"0" row.
			if (!(txtfrom.equals("*")))
			{
				if (txtfrom.startsWith("*"))
				{
					txtfrom = txtfrom.substring (1);
				}
				if (txtfrom.endsWith("*")) 
				{
					txtfrom = txtfrom.substring (0, (txtfrom.length() - 1));
				}

				// first records whether WHERE has been written yet, so the first active filter
				// opens the clause and later ones join with AND.
				if(!first.equals("true"))
					projection =  projection + " AND e_from like  ?";
				else
				{
					projection =  projection + " WHERE e_from like ?";
					first = "false";
				}
				params.add("%" + txtfrom + "%");
			}
			if (!(txtto.equals("*")))
			{
				if (txtto.startsWith("*")) 
				{
					txtto = txtto.substring (1);
				}
				if (txtto.endsWith("*")) 
				{
					txtto = txtto.substring (0, (txtto.length() - 1));
				}
				if(!first.equals("true"))
					projection =  projection + " AND to_addr like ?";
				else
				{
					projection =  projection + " WHERE to_addr like ?";
					first = "false";
				}
				params.add("%" + txtto + "%");
			}
			// Date bounds are bound as text and parsed by to_timestamp with the day/month/year
			// hour:minute pattern, so they must arrive in that form; both bounds are inclusive.
			if (!(txtDatefrom.equals("*")))
			{
				if(!first.equals("true"))
				{
					projection =  projection + " AND date_entry >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
				}
				else
				{
					projection =  projection + " WHERE date_entry >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
					first = "false";
				}
				params.add(txtDatefrom);
			}
			if (!(txtDateTo.equals("*")))
			{
				if(!first.equals("true"))
				{
					projection =  projection + " AND date_entry <= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
				}
				else
				{
					projection =  projection + " WHERE date_entry <= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
					first = "false";
				}
				params.add(txtDateTo);
			}										

			if (!(txtemail.equals("*")))
			{
				if (txtemail.startsWith("*"))
				{
					txtemail = txtemail.substring (1);
				}
				if (txtemail.endsWith("*")) 
				{
					txtemail = txtemail.substring (0, (txtemail.length() - 1));
				}
				if(!first.equals("true"))
					projection =  projection + " AND EmailID like ?";
				else
				{
					projection =  projection + " WHERE EmailID like ?";
					first = "false";
				}
				params.add("%" + txtemail + "%");
			}
			

			//Domain

			if(tabtype.equalsIgnoreCase("domain"))
			{
				// domainid is an int, so the concatenation can only insert a number. With no
				// matching domain, dname stays empty.
				ResultSet rsdomain=st.executeQuery("select domainname from domains where domainid ="+domainid+"");
				if(rsdomain.next())
				{
					dname=rsdomain.getString(1);
				}
				// The domain view keeps only rows whose fromdomain equals the looked-up name; when
				// no domain matched, the empty name is bound.
				projection =  projection + (first.equals("true") ? " WHERE" : " AND") + " fromdomain=?";
				params.add(dname);
			}


			// Sort column and order cannot be bound as parameters, so they are checked before
			// being concatenated; a failed check throws SQLException, and the all-"0" row is
			// stored.
			if (!isSortColumn(column) || !isSortOrder(order))
			{
				throw new SQLException("Invalid sort specification");
			}
			// LIMIT caps how many rows the database returns; with the default recordlimit of 0, no
			// rows come back.
			ps = con.prepareStatement(projection+" order by "+column.trim()+" "+order.trim()+" LIMIT "+recordlimit+"");
			// Parameters are bound in the order they were appended, which is the order their ?
			// marks appear in the query text.
			for (int p = 0; p < params.size(); p++)
			{
				ps.setString(p + 1, (String) params.get(p));
			}
			rs = ps.executeQuery();
			// k ends equal to the number of rows returned. For example, with 5 rows, minimum=3 and
			// txtnumrec=2: two skips move to row 3 (k=2), rows 3 and 4 are stored (k=4), and row 5
			// is only counted (k=5).
			if (rs.next())
			{
				i = 0;
				j=0;
				// skip rows before the requested page
				while((i<minimum-1) && (rs.next()))
				{
					i++;
					k ++;
				}
				// The row under the cursor is stored before the test, and the j check runs before
				// next, so the loop stops without consuming an unstored row.
				do
				{		
					Outgoing_ID.add (rs.getString (1));
					date_entry.add (rs.getString(2));
					EmailID.add (rs.getString(3));
					e_from.add (rs.getString(4));
					to_addr.add (rs.getString(5));
					ToDomain.add (rs.getString(6));
					FromDomain.add (rs.getString(7));
					ErrorMsg.add (rs.getString(8));
					j++;
					k ++;
				}
				while ((j<getTxtNumRec()) && rs.next());
				while (rs.next())
				{
					k ++;
				}
			} 
			else 
			{
				// With no matching rows, one row of "0" values is stored so the body runs once,
				// and k stays 0.
				Outgoing_ID.add (0+"");
				date_entry.add (0+"");
				EmailID.add (0+"");
				e_from.add (0+"");
				to_addr.add (0+"");
				ToDomain.add(0+"");
				FromDomain.add (0+"");
				ErrorMsg.add (0+"");
			}
		}
		catch (SQLException e)
		{
			Outgoing_ID.add (0+"");
			date_entry.add (0+"");
			EmailID.add (0+"");
			e_from.add (0+"");
			to_addr.add (0+"");
			ToDomain.add(0+"");
			FromDomain.add (0+"");
			ErrorMsg.add (0+"");
			System.out.println("SQLE Exception-->"+e);
		}
		catch (Exception e)
		{
			Outgoing_ID.add (0+"");
			date_entry.add (0+"");
			EmailID.add (0+"");
			e_from.add (0+"");
			to_addr.add (0+"");
			ToDomain.add(0+"");
			FromDomain.add (0+"");
			ErrorMsg.add (0+"");
			System.out.println("Exception-->"+e);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
				if (st != null)
					st.close();
				if (con != null)
					con.close ();
			}
			catch(Exception ex)
			{
				System.out.println("Spam Controllar");
				System.out.println(ex);
			}	
		}	
		if (Outgoing_ID.size () > 0)
		{
			// Publishes row 0 before the first body evaluation; the buffered return value makes
			// the body render into a BodyContent that doAfterBody reads.
			setLoopVariables();		
			return EVAL_BODY_BUFFERED;
		} 
		else 
			return SKIP_BODY;   
	}
	
    public int doAfterBody()  throws JspTagException
    {
    	BodyContent bc = getBodyContent ();
    	
    	if (bc != null) 
    	{
    		output.append(bc.getString());
    		try 
    		{
    			// Clearing the body content keeps each pass from repeating the text of earlier
    			// rows.
    			bc.clear();
    		}
    		catch (IOException e)
    		{
    			System.out.println("Spam Controllar");
    			throw new JspTagException ("Fatal IO Error");
    		}
    	}
    	
    	// index moves to the next row, and the body is evaluated again while rows remain, so it
    	// runs once per stored row.
    	index++;   
    	if (index < Outgoing_ID.size())
    	{
    		setLoopVariables();
    		return EVAL_BODY_BUFFERED;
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
    		// bodyContent is null when the body was never evaluated, in which case nothing is
    		// written.
    		if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
    	}
    	catch(IOException ioe)
    	{
    		System.out.println("Error -->"+ioe);
    		throw new JspTagException("Fatal IO Error");
    	}
    	//for logs recordlimitation
    	
    	pageContext.setAttribute("Expr2",new Integer(k));
    	// Expr2 is set only after all passes, which fits its AT_END declaration; EVAL_PAGE lets
    	// the rest of the page run.
    	return EVAL_PAGE;
    }
    
    private static boolean isSortColumn(String name)
    {
    	// Accepts one identifier that may contain dots, such as date_entry or o.date_entry, or a
    	// column position such as 2; text with spaces, like "date_entry desc", is rejected.
    	return name != null && name.trim().matches("[A-Za-z_][A-Za-z0-9_.]*|[0-9]+");
    }
    
    private static boolean isSortOrder(String dir)
    {
    	if (dir == null)
    		return false;
    	String d = dir.trim();
    	// An empty order is accepted and adds nothing after the column name.
    	return d.length() == 0 || d.equalsIgnoreCase("asc") || d.equalsIgnoreCase("desc");
    }
    
    private void setLoopVariables()
    {
    	// Attribute names match the variables declared for this tag, so each body pass sees the
    	// current row's values.
    	pageContext.setAttribute("Outgoing_ID",Outgoing_ID.get(index).toString());
    	pageContext.setAttribute("date_entry",date_entry.get(index).toString());
    	pageContext.setAttribute("EmailID",EmailID.get(index).toString());
    	pageContext.setAttribute("e_from",e_from.get(index).toString());
    	pageContext.setAttribute("to_addr",to_addr.get(index).toString());
    	pageContext.setAttribute("ToDomain",ToDomain.get(index).toString());	
    	pageContext.setAttribute("FromDomain",FromDomain.get(index).toString());
    	pageContext.setAttribute("ErrorMsg",ErrorMsg.get(index).toString());
    }
}
