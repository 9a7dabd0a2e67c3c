/*
 * JSP body tag that pages through the instances of one keymail, querying KEYMAILLIST rows for the
 * given id, sorted by the column and direction given as attributes. It skips to row position
 * minimum, keeps up to ten rows in four parallel lists and counts rows it passes in k. doStartTag
 * loads and exposes entry 0, doAfterBody buffers each pass and advances index, and doEndTag writes
 * the buffer and publishes k as Exprkeyinstance.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class KeymailInstance extends BodyTagSupport 
{	
	
	private String keymail_id;
	private String order;
	private String column;	
	/**
	 * 1-based position of the first row to keep; 0 and 1 both start at the first row.
	 */
	public int minimum;
	/**
	 * Rows passed while paging; published after the tag ends.
	 */
	public int k;
	
	private List keymaillistid=new LinkedList();
	private List mailerid=new LinkedList();
	private List mailerdomain=new LinkedList();
	private List instantiationdate=new LinkedList();

	private int index;
	private StringBuffer output;
	
	DBConnection dbconn=new DBConnection();
	public void setMinimum(int m){
		this.minimum=m;
	}
	public int getMinimum(){
		return minimum;
	}
	public String getKeymail_id()
	{
		return keymail_id;
	}
	public void setKeymail_id(String keymail_id)
	{
	
		this.keymail_id = keymail_id;           
	}
	public String getOrder()
	{
		return order;
	}
	public void setOrder(String order)
	{
	
		this.order = order;           
	}
	public String getColumn()
	{
		return column;
	}
	public void setColumn(String column)
	{
	
		this.column = column;           
	}
	public KeymailInstance(){
		output=null;
		keymail_id = "";
		order = "";
		column = "";
		minimum=0;
		k=0;
	}
	public int doStartTag() throws JspException 
	{
		
		Connection con=null;
		PreparedStatement stmt=null;
		String query="";
		ResultSet rs=null;
		output=new StringBuffer();
		keymaillistid.clear(); mailerid.clear(); mailerdomain.clear(); instantiationdate.clear(); index=0; k=0;
		
		try
		{
			con=dbconn.getConnection();
			// Sort column and direction are placed into the query text; only the keymail id is
			// bound. Columns are read by position below.
			query="SELECT KEYMAILLISTID, TO_CHAR(INSTANTIATED_DATE,'dd/mm/yyyy hh:mi AM'), SENDER_ID,SENDER_DOMAIN FROM KEYMAILLIST WHERE KEYMAIL=? ORDER BY "+column+" "+order;
			stmt=con.prepareStatement(query);
			stmt.setString(1, keymail_id);
			rs=stmt.executeQuery();
			int ct;
			if(rs.next())
			{	
				ct=0;
				k=0;
				boolean more=true;
				// skip the rows before the requested starting position
				while(ct<minimum-1 && (more=rs.next()))
				{
					ct++;
					k++;
				}
				// ct restarts at 1 so ct++<10 holds for ct 1 to 9: the current row plus nine more.
				// With 25 rows and minimum 11, rows 11 to 20 are kept, 21 to 25 counted after, and
				// k ends at 25.
				ct=0;
				ct++;
				// collect at most 10 rows, then count the rest; none past the last row
				if(more) do
				{
					keymaillistid.add(rs.getString(1));
					instantiationdate.add(rs.getString(2));
					mailerid.add(rs.getString(3));
					mailerdomain.add(rs.getString(4));
					k++;
				}while(ct++<10&&rs.next());
				while(rs.next()){
					k++;
				}
			} 
			else
			{
				// No rows gives one "0" entry per list with k at 0, so the body still runs once.
				keymaillistid.add("0");
				instantiationdate.add("0");
				mailerid.add("0");
				mailerdomain.add("0");
			}	
		}
		catch(SQLException e)
		{
			System.out.println("SQLE Exception-->"+e);
		}		
		catch(Exception  e)
		{
			System.out.println("Exception-->"+e);
		}		
		finally
		{	
			try
			{
				if(rs!=null) rs.close();
				if(stmt!=null) stmt.close();
				if(con!=null) con.close();
			}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}	
		}
        if(keymaillistid.size() > 0)
		{
			setLoopVariables();
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}

	public int doAfterBody() throws JspTagException 
	{
		BodyContent bodyc=getBodyContent();
		if (bodyc!=null)
		{
			output.append(bodyc.getString());
			try
			{
				bodyc.clear();
			}
			catch(IOException e)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		index++;
		if (index < keymaillistid.size())
		{
			setLoopVariables();
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		try
		{
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException e)
		{
			System.out.println("Error -->"+e);
			throw new JspTagException("Fatal IO Error");
		}
		// Set whether or not the body ran, since doEndTag is also called after SKIP_BODY; the name
		// matches the AT_END variable in KeymailInstanceExtraInfo.
		pageContext.setAttribute("Exprkeyinstance",new Integer( k ) );
		return EVAL_PAGE;
	}

	private void setLoopVariables() 
	{
		pageContext.setAttribute("keymaillistid",keymaillistid.get(index).toString());
		pageContext.setAttribute("instantiationdate",instantiationdate.get(index).toString());
		pageContext.setAttribute("mailerid",mailerid.get(index).toString());
		pageContext.setAttribute("mailerdomain",mailerdomain.get(index).toString());
	}
}
