/*
 * Lists every KEYMAIL_STATUS row in STATUSID order as a JSP body tag that repeats its body once
 * per status. doStartTag fills three parallel lists. For status "5", it adds the ageing in days of
 * the domain named by the domainname attribute to the comment. setLoopVariables exposes the row at
 * index, doAfterBody buffers each pass and advances index, and doEndTag writes the buffer out.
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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class Status extends BodyTagSupport 
{
	private List statusid = new LinkedList();
	private List status   = new LinkedList();
	private List comments = new LinkedList();
	
	private int index ;
	private StringBuffer output = null;
    /**
     * Domain whose AGEING is looked up. It stays "" when the attribute is never set, and that
     * empty name is bound as it is.
     */
    private String domain="";
    public void setDomainname(String domain)
    {
        this.domain=domain;
    }
    public String getDomainname()
    {
        return domain;
    }
  DBConnection dbconn = new DBConnection() ;
  
	public int doStartTag() throws JspException 
	{
		
       	Connection con = null;
       	Statement stmt = null;
		ResultSet rsGetData = null;
  		
		output = new StringBuffer();
		statusid.clear(); status.clear(); comments.clear(); index = 0;

		
		String qry = "SELECT STATUSID, KEYMAIL_STATUS, COMMENTS FROM KEYMAIL_STATUS ORDER BY STATUSID" ;

		try 
     	{	
         	
        	con = dbconn.getConnection() ;
			stmt = con.createStatement() ;
		 	// The domain name is bound as a parameter, so it never becomes part of the SQL text.
		 	PreparedStatement stmt1= con.prepareStatement("SELECT AGEING FROM DOMAINS WHERE DOMAINNAME=?") ;

   	
           	rsGetData = stmt.executeQuery(qry) ;
           	
			stmt1.setString(1, domain) ;
			ResultSet rs=stmt1.executeQuery() ;
				 
        	if(rsGetData.next())
			{
				do
				{
						statusid.add(rsGetData.getString(1));
						status.add(rsGetData.getString(2)) ;
							// Only status "5" gets the ageing suffix: with ageing 7, its comment
							// becomes the stored comment followed by " 7 days).". rs advances once
							// per status-5 row, so a second such row would read the next domain
							// row or fall back to the plain comment.
							if(rsGetData.getString(1).equals("5"))
							{
									 if(rs.next())
									 {
										 	comments.add(rsGetData.getString(3)+" "+rs.getString(1)+" days).") ;
									 }
									 else
									 {
											comments.add(rsGetData.getString(3)) ;
											}
							}
						else
						comments.add(rsGetData.getString(3)) ;
				}while(rsGetData.next()) ;
				
    	}
    	else
    	{
			// With no status rows, one row of "0" values is listed, so the body runs once.
			statusid.add("0");
			status.add("0");
			comments.add("0");
    	}

			} catch (SQLException sqle) {
					// Failures are only printed. The lists keep what was copied, and when none was
					// copied the body is skipped.
					System.out.println("SQLE Exception-->" + sqle);
			} catch (Exception e) {
					System.out.println("Exception-->" + e);
			} finally {
					try {
							if (rsGetData != null) rsGetData.close();
							if (stmt != null) stmt.close() ;
	
							if (con != null) con.close();
					} catch (Exception ex) {
							System.out.println("Spam Controllar");
							System.out.println(ex);
					}
			}
		
     if (statusid.size() > 0)
		{
			setLoopVariables();
			return BodyTag.EVAL_BODY_BUFFERED ;
		}
		else 
		{
			return Tag.SKIP_BODY;
		}
		
	}


	public int doAfterBody() throws JspTagException 
	{
		BodyContent body = getBodyContent();
		if (body != null) 
		{
			output.append(body.getString());
			try 
            {
            	body.clear();
	        } 
	        catch (IOException e) 
	        {
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
	        } 
		}

		// The loop ends once index equals the number of statuses.
		index++;
		
		if (index < statusid.size())
		{
			setLoopVariables();
			return BodyTag.EVAL_BODY_BUFFERED;
		} 
		else 
		{
			return Tag.SKIP_BODY;
		}
	}

	public int doEndTag() throws JspTagException 
	{
        try 
        {
			BodyContent body = getBodyContent();
			if (body != null) body.getEnclosingWriter().write(output.toString());
          
        }
        catch (IOException e) 
        {
			System.out.println("Error -->" + e);

			throw new JspTagException("Fatal IO Error");
		}

		return Tag.EVAL_PAGE;
	}
      
	/**
	 * Publishes the row at index as statusid, status and comments.
	 */
	private void setLoopVariables() 
	{
		pageContext.setAttribute("statusid", statusid.get(index).toString());
		pageContext.setAttribute("status", status.get(index).toString());
		pageContext.setAttribute("comments", comments.get(index).toString());
	}

} //end tag.
