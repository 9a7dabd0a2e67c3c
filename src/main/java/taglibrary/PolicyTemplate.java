package taglibrary;

import com.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Body tag that reads every KEYMAIL_PURPOSE row in doStartTag and then repeats its body once per
 * row, exposing that row's columns as page attributes.
 */
public class PolicyTemplate extends BodyTagSupport
{

	//Array property which we bind to databse column
	private List purposeid = new LinkedList();
	/**
	 * These lists run in parallel with purposeid, so element i of each holds a column of the same
	 * row. They must always be added to together.
	 */
	private List purpose = new LinkedList();
	private List default_type = new LinkedList();
	private List default_days = new LinkedList();
	private List default_limit = new LinkedList();
	private List default_approvalid = new LinkedList();
	private List default_statusid = new LinkedList();
		
	// index of the row exposed to the current body iteration
	private int index; 		
	private StringBuffer output = null;
	
	DBConnection dbconn=new DBConnection();
	// TagLib Handler
	public PolicyTemplate(){}

	public int doStartTag() throws javax.servlet.jsp.JspException
	{
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		//intialised 
		output = new StringBuffer();
		purposeid.clear(); purpose.clear(); default_type.clear(); default_days.clear(); default_limit.clear(); default_approvalid.clear(); default_statusid.clear(); index = 0;

		try
		{                
			con = dbconn.getConnection();     			
			st = con.createStatement();
			rs = st.executeQuery("SELECT PURPOSEID,PURPOSE,DEFAULT_TYPE,DEFAULT_DAYS,DEFAULT_LIMIT,DEFAULT_APPROVALID,DEFAULT_STATUSID FROM KEYMAIL_PURPOSE ORDER BY PURPOSEID");
            
    		// When the table has no rows, each list gets one "0" entry, so the body still runs
    		// once with every attribute set to "0".
    		if(rs.next())	//At least one row
    		{
    			do
    			{	//Now add Array elements with first field database column value.
                	//and all other arrays will add it second database column record value		
                	purposeid.add(rs.getString(1));
                	purpose.add(rs.getString(2));
                	default_type.add(rs.getString(3));	
                	default_days.add(rs.getString(4));		
                	default_limit.add(rs.getString(5));		
                	default_approvalid.add(rs.getString(6));		
                	default_statusid.add(rs.getString(7));		
    			}while(rs.next());
    		}
    		else //If database table is empty then add default value in that array
    		{
    			purposeid.add("0");	
        		purpose.add("0");
        		default_type.add("0");	
    			default_days.add("0");
    			default_limit.add("0");
    			default_approvalid.add("0");
    			default_statusid.add("0");
    		}
		}
			
        catch(SQLException sqle)
		{
    	   	System.out.println("SQLE Exception-->" + sqle);
		}
		catch(Exception e)
		{
    	   	System.out.println("Exception-->" + e);
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (st != null) st.close();
				if (con != null) con.close();
			}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}//End Finally
		// The lists stay empty when the query throws before any row is added. The body is then
		// skipped.
		if(purposeid.size() > 0)
		{
			setLoopVariables();
			//run body
			return BodyTag.EVAL_BODY_TAG;
		}
		return Tag.SKIP_BODY;
	}//End - doStartTag() Method


	//Now doAfterBody this method is called if there body
	public int doAfterBody() throws JspTagException
	{
		BodyContent body = getBodyContent();
		if (body != null)
		{
			// Each pass's output is buffered and cleared, so doEndTag can write all passes at
			// once.
			output.append(body.getString());
			try
			{
				body.clear();
			}
			catch (java.io.IOException ioe)
			{
   				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		// With 3 rows the body runs at index 0, 1 and 2. SKIP_BODY after the last row ends the
		// loop.
		index++;
		if ( index < purposeid.size() )
		{
			setLoopVariables();
			//run my body one more time
			return BodyTag.EVAL_BODY_TAG;
		}
		return Tag.SKIP_BODY;
	}
    
    
    //return value from and tag library		
    public int doEndTag() throws JspTagException
    {  
    	try
    	{
			// Writes the buffered output of every pass to the writer outside this tag.
			if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
    	}
    	catch (java.io.IOException ioe)
    	{
    		System.out.println("Error -->"+ioe);      
    		throw new JspTagException("Fatal IO Error");
    	}
    	return Tag.EVAL_PAGE;
    		
    }//End - doEndTag() Method

	/**
	 * Publishes row index under the names PolicyTemplateExtraInfo declares. index must be below
	 * purposeid.size().
	 */
	private void setLoopVariables()
    {
    	pageContext.setAttribute("purposeid",purposeid.get(index).toString());
    	pageContext.setAttribute("purpose",purpose.get(index).toString());
    	pageContext.setAttribute("default_type",default_type.get(index).toString());
    	pageContext.setAttribute("default_days",default_days.get(index).toString());
    	pageContext.setAttribute("default_limit",default_limit.get(index).toString());
    	pageContext.setAttribute("default_approvalid",default_approvalid.get(index).toString());
    	pageContext.setAttribute("default_statusid",default_statusid.get(index).toString());
    	
    }//End - setLoopVariables() Method

}
