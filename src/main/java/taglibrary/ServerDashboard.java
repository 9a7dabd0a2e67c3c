/*
 * Renders a buffered JSP body once for each ADMINASL row that matches a condition id and an
 * optional search text, sorted by a column and order the caller supplies. doStartTag reads the
 * date format, runs a count query and then the row query, and copies one page of rows into seven
 * parallel lists. setLoopVariables publishes the current row as page attributes. doAfterBody
 * appends each rendered body to output and advances index until the lists run out, and doEndTag
 * writes the collected text to the enclosing writer. The lists, index and output are instance
 * state that doStartTag resets, so the three lifecycle calls must run in that order for each use.
 */
package taglibrary;

import com.DBConnection;
import com.replace.Replace;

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

public class  ServerDashboard extends BodyTagSupport{

	/*******Declare the Instance variables *********/
	private int condition_id=0; 
	/**
	 * When above zero, this is the number of rows taken from the first row onward, and minimum is
	 * then ignored.
	 */
	private int noofrec = 0;
	
	private String searchtext=""; 
	private String order = ""; 
	private String column = "";
	
	public String dateFormat = "";

	public int i=0;
	/**
	 * One-based position of the first row to show when noofrec is zero or less; that path then
	 * shows at most ten rows.
	 */
	public  int minimum=0;
	
	
	/**
	 * The seven lists run in parallel, with one element per fetched row. Every add in doStartTag
	 * adds to all seven, so they always have equal length and index addresses the same row in
	 * each.
	 */
	private List aslid = new LinkedList(); 
	private List mailerid = new LinkedList();
	private List mailerdomain= new LinkedList();
	private List dateofentry = new LinkedList();
	private List conditionid= new LinkedList();
	private List approvalid = new LinkedList();
	private List countasl = new LinkedList();
	
	/**
	 * Position of the row currently exposed to the body; doStartTag resets it to zero and
	 * doAfterBody advances it.
	 */
	private int index;
	
	/**
	 * Accumulates the rendered body of each row; doStartTag creates it anew and doEndTag writes it
	 * out.
	 */
	private StringBuffer output=null;

	Replace rep = new Replace();
	
	DBConnection dbconn = new DBConnection();
	
/*********** Setting The Minimum Records ********/	
	
    public void setMinimum(int minimum) {
		this.minimum = minimum;
	}	
		
public  int getMinimum() {
		return minimum;
	}
	
	/*********** Setting The Condition ID ********/	
    public int getCondition_id() {
		return condition_id;
	}

    public void setCondition_id(int condition_id) {
		this.condition_id = condition_id;
	}
    
    /*********** Setting The Number of Records ********/	
    
    public int getNoofrec() {
    	return noofrec;
    }

    public void setNoofrec(int noofrec)
    {
    	this.noofrec = noofrec;
    }
    
	/*********** Setting The Search Text ********/	
    public  String getSearchtext() {
		return searchtext;
	}

    public void setSearchtext(String searchtext) {
		this.searchtext = searchtext;
	}
    
    
	/*********** Setting The Order of Search ********/	
    public String getOrder() {
		return order;
	}

    public void setOrder(String order) {
		this.order = order;
	}

	/*********** Setting The Column Name ********/
    
    public String getColumn() {
		return column;
	}

    public void setColumn(String column) {
		this.column = column;
	}


/**********Start Tag ***********/

       public int doStartTag() throws JspException {

               /*********** Declare the System variables ********/

               Connection connection=null;
		       Statement statement=null;
		       ResultSet resultSet=null;
		     
		       this.output = new StringBuffer();
		       // Clearing the lists and index matters because the same handler instance may serve
		       // more than one tag use; without it, rows from an earlier use would be rendered
		       // again.
		       aslid.clear(); mailerid.clear(); mailerdomain.clear(); dateofentry.clear(); conditionid.clear(); approvalid.clear(); countasl.clear(); index=0;
   
		       // The search text goes through replaceBy with single-quote arguments before it is
		       // spliced into the LIKE literal below; the result overwrites the field itself.
		       searchtext=rep.replaceBy(searchtext,"'","''");
	
			   ResultSet resultSet1=null;
   		       
			   String ncol3="";
			   String sql3="";
 			
   	       try
               {
		       connection = dbconn.getConnection();
               statement = connection.createStatement();
               Statement stmtDate = connection.createStatement();
				
				String dateFormatSql = "select date_format from admindefaults";
				ResultSet rsDate = stmtDate.executeQuery(dateFormatSql);
				// Only the first row of admindefaults is read. Its date_format becomes the to_char
				// pattern, with " hh:mi:ss AM" appended in the queries.
				rsDate.next();
				dateFormat = rsDate.getString("date_format");
				
				if(rsDate!=null) {rsDate.close();}
				if(stmtDate!=null) {stmtDate.close();}
				// Called with the sort column and order before both are spliced into ORDER BY.
				AllUsers.checkSortOrder(column,order);
				
				
				int k = searchtext.indexOf("*");
				
				// setting searching text
				
				if(k !=-1) // cut the search text at the wildcard character
				{
					// Everything from the first asterisk on is dropped, so "abc*def" becomes "abc"
					// and "*x" becomes empty, which selects the unfiltered branch.
					searchtext = searchtext.substring(0,searchtext.indexOf("*"));
					
				}	
	// prepare query for search the text
				
				
				if(searchtext.equals("*") || searchtext.equals("") || searchtext==null)
				{	 
					// An empty search lists every row of the condition. Otherwise a row is kept
					// when its lowercased mailer id joined to its mailer domain contains the
					// lowercased text, e.g. text "Foo" matches MAILERID "a" with MAILERDOMAIN
					// "foo.com".
					sql3 = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL" +
					" WHERE CONDITIONID ="+condition_id+" ORDER BY "+column+" "+order;
			
					// The count uses the same WHERE clause as the row query, so the total covers
					// all filtered rows, not just the page shown.
					ncol3 = "SELECT count(*) FROM ADMINASL WHERE CONDITIONID ="+condition_id; 
					
				}
				else
				{
					
					sql3 = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL" +
					" WHERE CONDITIONID ="+condition_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' ORDER BY "+column+" "+order;
			
				
					ncol3 = "SELECT count(*) FROM ADMINASL WHERE CONDITIONID ="+condition_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%'"; 			
				
				}
		
							String recno = ""; //for count of selected records
							
						    // The count runs first on the shared statement. Executing sql3 on the
						    // same Statement next closes this result set under JDBC rules. recno
						    // stays "" if no row comes back.
						    resultSet1 = statement.executeQuery(ncol3);
					        if(resultSet1.next())	
							{recno = resultSet1.getString(1);}
						
            				resultSet = statement.executeQuery(sql3);
							// This first next() puts the cursor on row one, which both paging
							// branches below treat as already current.
							if (resultSet.next()) {
								
				
								// Fixed-size page: rows are copied from row one until noofrec rows
								// are taken or the result ends, e.g. noofrec 5 over 3 rows copies
								// 3.
								if(noofrec >0)
								{
								
									for(int i = 0 ; i<noofrec;i++)
									{

										aslid.add(resultSet.getString(1));
										mailerid.add(resultSet.getString(2));
										mailerdomain.add(resultSet.getString(3));
										dateofentry.add(resultSet.getString(4));
										conditionid.add(resultSet.getString(5));
										approvalid.add(resultSet.getString(6));
										// Every row carries the same total count string, so the
										// body can show it on any row.
										countasl.add(recno);
	
										if (!resultSet.next()) {break;}
		
									}
								}
								else
								{
								
								boolean more = true;
								// Skips forward minimum-1 rows so the cursor rests on row minimum,
								// e.g. minimum 21 calls next twenty times and lands on row 21. A
								// minimum of 0 or 1 skips nothing. A minimum past the last row
								// leaves more false, and nothing is copied.
								for(int i = 0 ; i<minimum-1;i++)
									{
										if (!(more = resultSet.next())) {break;}
									}
								
									int i = 0;
									// Copies the current row, then advances, with i counting the
									// rows copied. Minimum 21 yields rows 21 through 30, or fewer
									// if the result ends first.
									if (more) do{

								
										aslid.add(resultSet.getString(1));
										mailerid.add(resultSet.getString(2));
										mailerdomain.add(resultSet.getString(3));
										dateofentry.add(resultSet.getString(4));
										conditionid.add(resultSet.getString(5));
										approvalid.add(resultSet.getString(6));
										countasl.add(recno);
	
										i++;							
									 
		                             }while ((resultSet.next()) && i < 10);
                                     // loop control limited to 10 counter 
								}
							}							
							 else
							{
									// With no matching row, one placeholder row of "0" values is
									// added so the body still renders once.
									aslid.add("0");
									mailerid.add("0");
									mailerdomain.add("0");
									dateofentry.add("0");
									conditionid.add("0");
									approvalid.add("0");
									countasl.add("0");
								}
	
						}
                    	 catch(SQLException e)
                    	 {
	                         // Errors are only printed. The lists keep whatever rows were added
	                         // before the failure, and the tag goes on with those.
	                         System.out.println("SQLE Exception-->"+e);
                         }

                     catch(Exception e)
                     {
                          System.out.println("Exception-->"+e);
                     }

                   finally
                   {
	
                       try
                       {
	                        if (resultSet != null) resultSet.close();				        
	                        if (statement != null) statement.close();
	                        if (connection != null) connection.close();
                       } 
                        catch(Exception e)
                        {
	                          System.out.println("Spam Controllar");
	                          System.out.println(e);
                        }                       
	
                   } 
     
        	       // The body is evaluated only if at least one row or placeholder was collected.
        	       // An error before any row, or a minimum beyond the result, skips the body.
        	       if(aslid.size() > 0) 
                   { 
                         setLoopVariables();
                         return EVAL_BODY_BUFFERED;
                   }

                   return SKIP_BODY;

		}
	
   /*****After Body Tag *******/	

		public int doAfterBody() throws JspTagException {
			BodyContent bodyContent = this.getBodyContent();
			if (bodyContent != null) {
				// Each pass's rendered text is kept, then the buffer is cleared so the next pass
				// starts empty and output holds one copy per row.
				output.append(bodyContent.getString());
				try {
					bodyContent.clear();
				} 
				catch (IOException e) {
					System.out.println("Spam Controllar");
					throw new JspTagException("Fatal IO Error");
				}
			}
	
			index++;
	
			// The loop continues while index addresses a collected row. setLoopVariables must run
			// before the next pass so the body sees the new row.
			if (index < aslid.size()) {
				setLoopVariables();
				return EVAL_BODY_BUFFERED;
			}

			return SKIP_BODY;
		}

/*******End Tag*******/
	public int doEndTag() throws JspTagException {
		        try {
			        // bodyContent is null when the body was never buffered, so nothing is written
			        // when doStartTag skipped the body.
			        if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
		        } 
		        catch (IOException e) {
			        System.out.println("Error -->" + e);
			        throw new JspTagException("Fatal IO Error");
		        }
                 return EVAL_PAGE;
	         }


/*********Setting Loop Variables********/

        private void setLoopVariables() {

        	// Stores the row at index as strings in page scope, under the same names the
        	// extra-info class declares.
        	pageContext.setAttribute("aslid", aslid.get(index).toString());
	        pageContext.setAttribute("mailerid", mailerid.get(index).toString());
	        pageContext.setAttribute("mailerdomain", mailerdomain.get(index).toString());
	        pageContext.setAttribute("dateofentry", dateofentry.get(index).toString());
	        pageContext.setAttribute("conditionid", conditionid.get(index).toString());
	        pageContext.setAttribute("approvalid", approvalid.get(index).toString());
            pageContext.setAttribute("countasl", countasl.get(index).toString());
      
        }

	}
