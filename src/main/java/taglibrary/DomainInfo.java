/*
 * Prints, in upper case, the name of the domain whose id is domain_id into the page output, and
 * prints nothing when no such domain exists. The tag has no body. Any database or output error is
 * logged to standard output, and the page carries on without the name.
 */
package taglibrary;

import com.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DomainInfo extends TagSupport 
{
	private int domain_id = 0;
	DBConnection dbconn = new DBConnection();

	public int getDomain_id() 
	{
		return domain_id;
	}

	public void setDomain_id(int domain_id) 
	{
		this.domain_id = domain_id;
	}


	public int doStartTag () throws JspException
	{
		Connection con = null; 
		ResultSet rs = null;
		Statement st = null;
		JspWriter out = null;
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
			out = pageContext.getOut();
		
			// The numeric id is written as a quoted literal, leaving the database to compare it
			// with DOMAINID.
			rs = st.executeQuery("SELECT DOMAINNAME FROM DOMAINS WHERE DOMAINID='" + domain_id + "'");
			if(rs.next())
			{
				out.println(rs.getString(1).toUpperCase());
			}
			
					
		}
		catch(Exception e)
		{
			System.out.println("Exception-->"+e);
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
				System.out.println("Exception-->"+e);
			}
		}
	return SKIP_BODY;
	}

}
