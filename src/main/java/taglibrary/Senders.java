/*
 * Lists one user's ASL sender rows as a JSP body tag, repeating the tag body once per row.
 * doStartTag picks a count query and a row query from the search text, validate and condition_id,
 * runs both with the same filter, and copies up to one page of rows into parallel lists, tagging
 * each row with the total count. setLoopVariables publishes the row at index as page attributes.
 * doAfterBody buffers each body pass and advances index, and doEndTag writes the buffered text
 * once. The lists, index and output are state shared across these calls, and doStartTag resets
 * them before each use.
 */
package taglibrary;

import com.DBConnection;
import com.replace.Replace;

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

///////////////////////////////////////////////////////////////////////////
/**  This is a Simple Class of type BodyTagSupport that is to be used as
*    a custom tag in Java Server Pages.

*    This is a Custom Tag that lists the senders (ASL entries) of a user
*    filtered by condition_id, validate and an optional search text
*    (performed on MAILERID||MAILERDOMAIN).

*    Also Creates Loop Variables that are set visible to the tag body
*    for every row, paged by noofrec or minimum.
********************************************************************************/

public class Senders extends BodyTagSupport{

/**
 * userid and condition_id are concatenated into the SQL as numbers; condition_id 1 combined with
 * validate selects the CR_DATE filter below.
 */
private int userid = 0;
private int condition_id = 0;
/**
 * When above zero, the first noofrec rows are loaded; otherwise minimum picks the starting row and
 * a page of 10 is loaded.
 */
private int noofrec = 0;
private int validate = 0;
private String searchtext = "";
public  int minimum = 0;
/**
 * order and column are spliced into ORDER BY only after isSortOrder and isSortColumn accept them;
 * the empty default column fails that check, so a tag without a column lists nothing.
 */
private String order = "";
private String column = "";


public void setMinimum(int x)
{
 minimum = x;
}

  /**
   * Parallel lists: element i of each holds one column of the i-th loaded row, and countasl
   * repeats the same total for every row.
   */
  private List aslid = new LinkedList();
  private List mailerid = new LinkedList();
  private List mailerdomain = new LinkedList();
  private List dateofentry = new LinkedList();
  private List conditionid = new LinkedList();
  private List approvalid = new LinkedList();
  private List countasl = new LinkedList();
  public int getMinimum()
 {
	return(minimum);
 }

    /**
     * Position in the lists of the row currently exposed to the body.
     */
    private int index;
    /**
     * Collects the evaluated body of every pass until doEndTag writes it out.
     */
    private StringBuffer output = null;

    Replace rep = new Replace();
    DBConnection dbconn = new DBConnection();

  public Senders()
  {
  }

  public int getUserid()
  {
   return userid;
  }

  public void setUserid(int userid)
  {
   this.userid = userid;
  }

  public int getCondition_id()
  {
   return condition_id;
  }

  public void setCondition_id(int condition_id)
  {
   this.condition_id = condition_id;
  }

  public int getNoofrec()
  {
   return noofrec;
  }

  public void setNoofrec(int noofrec)
  {
   this.noofrec = noofrec;
  }
  public int getValidate()
  {
   return validate;
  }

  public void setValidate(int validate)
  {
   this.validate = validate;
  }
  public String getSearchtext()
  {
   return searchtext;
  }

  public void setSearchtext(String searchtext)
  {
   this.searchtext = searchtext;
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


  public int doStartTag() throws JspException
  {

	// Variable for getting the Data from Database ...
	ResultSet rs = null;
	PreparedStatement stmt = null;
	Connection conn = null;
	String countquery=null;
	String query = null;
	String searchpattern = null;

	output = new StringBuffer();
	// Clears results from an earlier use of this handler so that rows and index do not carry over.
	aslid.clear(); mailerid.clear(); mailerdomain.clear(); dateofentry.clear(); conditionid.clear(); approvalid.clear(); countasl.clear(); index = 0;
	
	String count = "";

	try
	{
        //Get a Connection from the database
		conn = dbconn.getConnection();

		// Rejected sort input is thrown as an SQLException and caught below, which leaves the
		// lists empty so the tag skips its body.
		if(!isSortColumn(column) || !isSortOrder(order))
		{
			throw new SQLException("Invalid sort specification: " + column + " " + order);
		}

		// Null, empty or "*" means no text filter; otherwise the lowercased text is wrapped in %
		// so it matches anywhere in MAILERID||MAILERDOMAIN, e.g. "Shop" becomes "%shop%".
		if((searchtext != null) && (!searchtext.equals("*")) && (!searchtext.equals("")))
		{
		 searchpattern = "%" + searchtext.toLowerCase() + "%";
		 // Validated entries are those with CR_DATE set and show CR_DATE as their date;
		 // unvalidated ones have CR_DATE null and show DATE_OF_ENTRY.
		 if(validate == 1 && condition_id == 1)
		 {
            query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
			+ "to_char(CR_DATE,'dd/MM/yyyy hh:mi:ss AM'), "
			+ "CONDITIONID, APPROVALID "
			+ "FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " AND CR_DATE IS NOT NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE ? "
			+ "ORDER BY " + column + " " + order;

			countquery = "SELECT COUNT(*) FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " AND CR_DATE IS NOT NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE ?";
            
		 }else if(validate == 0 && condition_id == 1)
		 {
			query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
			+ "to_char(DATE_OF_ENTRY,'dd/MM/yyyy hh:mi:ss AM'), "
			+ "CONDITIONID, APPROVALID "
			+ "FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " and CR_DATE IS NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE ? "
			+ "ORDER BY " + column + " " + order;

			countquery = "SELECT COUNT(*) FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " and CR_DATE IS NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE ?";
             			
		 }else
		 {
            // Any other validate value, or a condition_id other than 1, applies no CR_DATE filter
            // and shows DATE_OF_ENTRY.
            query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
			+ "to_char(DATE_OF_ENTRY,'dd/MM/yyyy hh:mi:ss AM'), "
			+ "CONDITIONID, APPROVALID "
			+ "FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " AND LOWER(MAILERID||MAILERDOMAIN) LIKE ? "
			+ "ORDER BY " + column + " " + order;

			countquery = "SELECT COUNT(*) FROM ASL "
			+ "WHERE USERID=" + userid
			+ " AND CONDITIONID =" + condition_id
			+ " AND LOWER(MAILERID||MAILERDOMAIN) LIKE ?";
		 }

		}else{

 			// Same three cases as above, without the LIKE parameter.
 			if(validate == 1 && condition_id == 1)
			{
		        query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
				+ "to_char(CR_DATE,'dd/MM/yyyy hh:mi:ss AM'), "
				+ "CONDITIONID, APPROVALID "
				+ "FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id
				+ " AND CR_DATE IS NOT NULL "
				+ "ORDER BY " + column + " " + order;

				countquery = "SELECT COUNT(*) FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id
				+ " AND CR_DATE IS NOT NULL";

	 		}else if(validate == 0 && condition_id == 1)
	 		{
		        query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
				+ "to_char(DATE_OF_ENTRY,'dd/MM/yyyy hh:mi:ss AM'), "
				+ "CONDITIONID, APPROVALID "
				+ "FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id
				+ " and CR_DATE IS NULL "
				+ "ORDER BY " + column + " " + order;

				countquery = "SELECT COUNT(*) FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id
				+ " and CR_DATE IS NULL";

			}else
			{
		        query = "SELECT ASLID, MAILERID, MAILERDOMAIN, "
				+ "to_char(DATE_OF_ENTRY,'dd/MM/yyyy hh:mi:ss AM'), "
				+ "CONDITIONID, APPROVALID "
				+ "FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id
				+ " ORDER BY " + column + " " + order;

				countquery = "SELECT COUNT(*) FROM ASL "
				+ "WHERE USERID=" + userid
				+ " AND CONDITIONID =" + condition_id;
			}
		}

		//create a new statement from the connection
		stmt = conn.prepareStatement(countquery);
		// The placeholder exists only when searchpattern is set, so binding is skipped in exactly
		// the same cases.
		if(searchpattern != null)
		{
			stmt.setString(1, searchpattern);
		}

		//To set the count of records in variable
		ResultSet rsCount = stmt.executeQuery();
         
                    
		// COUNT(*) returns one row; its value is kept as a string and attached to every loaded
		// row.
		if(rsCount.next())
		{
			count = rsCount.getString(1);
		}
		
		rsCount.close();
		stmt.close();
		stmt = null;

		// Get the ResultSet from database
		stmt = conn.prepareStatement(query);
		if(searchpattern != null)
		{
			stmt.setString(1, searchpattern);
		}
		rs = stmt.executeQuery();

		// An empty result falls to the else branch, which loads one row of "0" values so the body
		// still runs once.
		if(rs.next())
		{
	     		if(noofrec > 0)
	     		{
	      	                int cntr = 0;
		      		// The do-while stores the current row before testing, so at least one row is
		      		// loaded; rs.next() is evaluated before the limit check, so the cursor moves
		      		// one past the last stored row.
		      		do
		      		{
				   aslid.add(rs.getString(1));
			           mailerid.add(rs.getString(2));
				   mailerdomain.add(rs.getString(3));
				   dateofentry.add(rs.getString(4));
			   	   conditionid.add(rs.getString(5));
				   approvalid.add(rs.getString(6));
				   countasl.add(count);
				   ++cntr;
		      		}while(rs.next() && cntr < noofrec);
		      	}else
		      	{
                            //skip to the row given by minimum, then load a maximum of 10 records only.
		            int cntr = 0;
	            boolean more = true;
			    // The cursor already sits on row 1, so minimum-1 further moves land on row
			    // minimum; e.g. minimum 11 skips rows 1 to 10 and loads rows 11 to 20, while a
			    // minimum of 0 or 1 starts at row 1.
			    for(int i = 0; i < minimum-1; i++)
			    {
		                  // If the result ends while skipping, more stays false, nothing is loaded
		                  // and the tag skips its body.
		                  if(more = rs.next())
		                  {}else break;
			    }

	   		    if(more) do
		      	    {
		               aslid.add(rs.getString(1));
		               mailerid.add(rs.getString(2));
			       mailerdomain.add(rs.getString(3));
			       dateofentry.add(rs.getString(4));
	   		       conditionid.add(rs.getString(5));
			       approvalid.add(rs.getString(6));
			       countasl.add(count);
			       ++cntr;
			    }while(rs.next() && cntr < 10);
		       }
    		    }else{
		            aslid.add("0");
		            mailerid.add("0");
		            mailerdomain.add("0");
		            dateofentry.add("0");
		            conditionid.add("0");
		            approvalid.add("0");
			    countasl.add("0");
                }

	     }catch(SQLException e)
               {
                       // Errors are printed and not rethrown, so any rows loaded before the
                       // failure are still shown.
                       System.out.println("SQLE Exception-->"+e);
    			
               }catch(Exception e){
                       System.out.println("Exception-->"+e);
		       
               }finally{
                          // By now stmt refers to the row query, since the count statement was
                          // already closed above.
                          try{
                                if(rs != null) rs.close();
    				if(stmt != null) stmt.close();
    				if(conn != null) conn.close();
                          }catch(Exception e){
                                System.out.println("Spam Controllar");
                                System.out.println(e);
    
                             }
		      }

				
        // The body runs only when at least one row, real or placeholder, was loaded; the first row
        // is published before the first pass.
        if(aslid.size()>0)
        {
    	   setLoopVariables();
    	   return(EVAL_BODY_TAG);
        }else{
    	       return(SKIP_BODY);
             }

   }// end of start tag method

   
   
   /**
    * Keeps the text of the pass just evaluated, clears the body content so the next pass starts
    * empty, then moves to the next row or stops after the last.
    */
   public int doAfterBody() throws JspTagException {

	BodyContent bc = this.getBodyContent();

		if(bc != null) {
			//Append The Variable bc to the Output Bufffer
			output.append(bc.getString());

			// To clear the contet
			try {
				bc.clear();
			} catch (IOException e) {
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
	}

	if(++index < aslid.size()) {
         	// Re-populate LoopVariables.
        	setLoopVariables();
		return(EVAL_BODY_TAG);
        }else{
		return(SKIP_BODY);
              }
   	}


  /**
   * Writes all buffered passes to the enclosing writer at once; when the body never ran,
   * bodyContent is null and nothing is written.
   */
  public int doEndTag() throws JspTagException
  {
    try {
    	if(bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
    } catch (IOException e) {
    	System.out.println("Error -->"+e);
    	throw new JspTagException("Fatal IO Error");
    }
    return(EVAL_PAGE);
  }


// This becomes LoopVariables when called carries to jsp for Use


  private void setLoopVariables()
  {

	// Attribute names must match the variables declared in SendersExtraInfo so the JSP body can
	// use them as scripting variables.
	pageContext.setAttribute("aslid", aslid.get(index).toString());
	pageContext.setAttribute("mailerid",mailerid.get(index).toString());
        pageContext.setAttribute("mailerdomain",mailerdomain.get(index).toString());
        pageContext.setAttribute("dateofentry",dateofentry.get(index).toString());
        pageContext.setAttribute("conditionid", conditionid.get(index).toString());
	pageContext.setAttribute("approvalid", approvalid.get(index).toString());
	pageContext.setAttribute("countasl", countasl.get(index).toString());

   }

  /**
   * Accepts one or more comma-separated names made of letters, digits, underscore or dot, e.g.
   * "MAILERID, CR_DATE"; empty or null fails.
   */
  private static boolean isSortColumn(String s)
  {
	return s != null && s.trim().matches("[A-Za-z0-9_.]+(\\s*,\\s*[A-Za-z0-9_.]+)*");
  }

  /**
   * Allows empty, ASC or DESC in any case; an empty order leaves ORDER BY at SQL's default
   * ascending direction.
   */
  private static boolean isSortOrder(String s)
  {
	if(s == null) return false;
	String t = s.trim();
	return t.length() == 0 || t.equalsIgnoreCase("ASC") || t.equalsIgnoreCase("DESC");
  }

}
