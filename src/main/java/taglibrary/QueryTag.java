/*
 * Runs the tag's trimmed body text through executeUpdate on a new connection when the tag closes,
 * then lets the rest of the page continue.
 */
package taglibrary;

import com.DBConnection;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/*
This is for update,insert,delete statements.
*/
public class QueryTag extends BodyTagSupport{
  DBConnection dbconn = new DBConnection();
    public QueryTag(){ }
  public int doEndTag() throws JspException {
    // A null or whitespace-only body is rejected with JspException before any connection is
    // opened.
    String query = bodyContent.getString();
    if(query == null)
    {
       throw new JspException("No SQL statement found in body of InsertQuery Tag");
    }
	      query = query.trim();
    if(query.equals(""))
    {
      throw new JspException("Empty SQL statement found in body of InsertQuery tag");
    }
    Connection c=null;
    Statement s=null;
    try
    {
      c=dbconn.getConnection();
      s=c.createStatement();
      s.executeUpdate(query);
    }catch(SQLException e)
    {
       // An SQL failure is printed into the page output instead of being thrown.
       try{
          JspWriter writer = pageContext.getOut();
          writer.print(e);

      }catch(Exception ex)
      {
        System.out.println(ex);
      }
    }catch(Exception e){System.out.println(e);
   }//end main try
   finally	{
     // Any failure while closing, including a statement that was never created, is ignored.
     try{
        s.close();
        c.close();
       }catch(Exception e){ }
    }
           return EVAL_PAGE;
	}

}
