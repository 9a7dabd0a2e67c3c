/*
 * Custom JSP body tag that loads one keymail by id, joined with its status text, and turns that
 * row into display strings: creation date, an HTML sentence for the expiry rule, limit, approval
 * name and comments. doStartTag fills six parallel lists and exposes entry index through
 * setLoopVariables as page attributes. doAfterBody buffers each body pass into output and advances
 * index, and doEndTag writes the buffer out. Lists, index and output are per-instance state reset
 * in doStartTag, so the three methods must run in that order on one instance.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class KeymailDetail extends BodyTagSupport {

	
	/**
	 * Starts as ""; set from the tag attribute and bound as the query's only parameter.
	 */
	private String keymailid="";
	
	/**
	 * Parallel lists read at the same index; comments is always appended last, which the trim in
	 * the finally block relies on.
	 */
	private List creationdate=new LinkedList();
	private List expirationtype=new LinkedList();
	private List approval=new LinkedList();
	private List maxlimit=new LinkedList();
	private List keymailstatus=new LinkedList();
	private List comments=new LinkedList();
	
	/**
	 * Position of the entry currently exposed to the body.
	 */
	private int index;
	private StringBuffer output;
	
	DBConnection dbconn=new DBConnection();

	public KeymailDetail()
	{
		output=null;
	}

	public String getKeymailid() {
		return keymailid;
	}
	public void setKeymailid(String keymailid) {
		this.keymailid = keymailid;
	}
	public int doStartTag() throws JspException 
	{
		
		Connection con=null;
		PreparedStatement stmt=null;
		String query="";
		ResultSet rs=null;
		String date="";
		output=new StringBuffer();
		// Clearing here matters because the container may reuse a tag instance, and leftover
		// entries would otherwise show again.
		creationdate.clear(); expirationtype.clear(); approval.clear(); maxlimit.clear(); keymailstatus.clear(); comments.clear(); index=0;
        
        try
		{
        	con=dbconn.getConnection();
//			Get Common Details
			
			query="SELECT KEYMAIL.CREATION_DATE, KEYMAIL.EXPIRATION_TYPE, KEYMAIL.EXPIRATION_DAYS, KEYMAIL.APPROVALID,KEYMAIL.MAXLIMIT,KEYMAIL.COMMENTS, STATUS.KEYMAIL_STATUS FROM KEYMAILS KEYMAIL,KEYMAIL_STATUS STATUS WHERE KEYMAIL.STATUSID=STATUS.STATUSID AND KEYMAILID=?";
        	stmt = con.prepareStatement(query);
			stmt.setString(1, keymailid);
		
			rs=stmt.executeQuery();
			// Only the first matching row is read, so each list holds at most one entry and the
			// body runs at most once.
			if(rs.next())
			{
				// Day/month/year on a 12-hour clock with an AM/PM marker.
				date=new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(rs.getTimestamp("CREATION_DATE"));
				creationdate.add(date);
				keymailstatus.add(rs.getString("KEYMAIL_STATUS"));
				date="";
				// A NULL type becomes "" and, like any value other than N/A, A or R, leaves an
				// empty expiry text; e.g. type A with 30 days gives "<b>expires</B> after
				// <b>30</b> days from the date of creation of the keymail."
				String type=rs.getString("EXPIRATION_TYPE")==null ? "" : rs.getString("EXPIRATION_TYPE").trim();
				if(type.equals("N/A"))
				{
					date = "<b>never expires</B>";
				}
				else if(type.equals("A"))
				{
					date="<b>expires</B> after <b>"+rs.getInt("EXPIRATION_DAYS")+"</b> days from the date of creation of the keymail.";
				}
				else if(type.equals("R"))
				{
					date="<b>expires</b> after <b>"+rs.getInt("EXPIRATION_DAYS")+"</b> days from the first time a mail is sent to this account.";
				}
				expirationtype.add(date);
				String limit="";
				// Negative means Unlimited, e.g. -1 gives "Unlimited" and 50 gives "50"; a NULL
				// column comes back from getInt as 0 and shows "0".
				if((rs.getInt("MAXLIMIT")<0))
				{
					limit="Unlimited";
				}
				else
				{
				limit=""+rs.getInt("MAXLIMIT");
				}
				maxlimit.add(limit);
				String approvalName="";
				// Ids other than 1, 2 or 3, including a NULL read as 0, leave an empty name.
				if(rs.getInt("APPROVALID")==1){
					approvalName="Full Email";
				} else if(rs.getInt("APPROVALID")==2){
					approvalName="Domain";
				} else if(rs.getInt("APPROVALID")==3){
					approvalName="Enterprise";
				}
				approval.add(approvalName);
				
				comments.add(rs.getString("COMMENTS")==null ? "" : rs.getString("COMMENTS"));
				
			}
			else
			{
				// An unknown id still yields one "0" entry per list, so the body runs once with
				// these values instead of being skipped.
				creationdate.add("0");
				keymailstatus.add("0");
				expirationtype.add("0");
				maxlimit.add("0");
				approval.add("0");
				comments.add("0");
			}
		}
		catch(SQLException e)
		{
			// Errors are only printed; any entries of the row that comments did not reach are
			// removed by the trim below.
			System.out.println("SQLE Exception-->"+e);
		}		
		catch(Exception  e)
		{
			System.out.println("Exception-->"+e);
		}		
		finally
		{	
			// a row cut short by an error is dropped, so the lists stay in step
			for(List l : new List[]{creationdate, keymailstatus, expirationtype, maxlimit, approval})
				while(l.size() > comments.size()) l.remove(l.size()-1);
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
		
        // Lists are empty only when an exception stopped the row before comments was appended;
        // then the body is skipped.
        if(creationdate.size() > 0)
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
			// Each pass is copied out and the buffer cleared, so the next pass starts empty.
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
		if (index < creationdate.size())
		{
			setLoopVariables();
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException 
	{
		try
		{
			// bodyContent is null when the body was skipped, and then nothing is written.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException e)
		{
			System.out.println("Error -->"+e);
			throw new JspTagException("Fatal IO Error");
		}
		return EVAL_PAGE;
	}

	private void setLoopVariables() 
	{
		// Keys match the variables KeymailDetailExtraInfo declares, so the body reads them as
		// Strings.
		pageContext.setAttribute("creationdate",creationdate.get(index).toString());
		pageContext.setAttribute("keymailstatus",keymailstatus.get(index).toString());
		pageContext.setAttribute("expirationtype",expirationtype.get(index).toString());
		pageContext.setAttribute("maxlimit",maxlimit.get(index).toString());
		pageContext.setAttribute("approval",approval.get(index).toString());
		pageContext.setAttribute("comments",comments.get(index).toString());
	}
	
}
