/*
 * Lists one page of DOMAINSASL rows for a domain and condition as a JSP body tag that repeats its
 * body once per row. doStartTag reads the date format, picks the sort column and builds and runs
 * the query. It then copies the chosen rows into six parallel lists, and setLoopVariables
 * publishes the row at index as page attributes. doAfterBody buffers each rendered pass, advances
 * index and repeats until the lists run out. doEndTag writes the buffer out and stores k as Expr6,
 * and every doStartTag resets the lists, index, output and k first.
 */
package taglibrary;

import com.DBConnection;
import com.replace.Replace;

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

public class SpammerDomain extends BodyTagSupport
{
   	//GET Attributes.	
	public int minimum = 0;
	/**
	 * Row counter later exposed as Expr6. It is 0 when noofrecpre is positive or nothing matches;
	 * in paging mode it ends as the total number of matching rows.
	 */
	public int k = 0;

	public int domainid = 0;
	public int conditionid = 0;
	/**
	 * When positive, the first noofrecpre rows are listed and minimum is ignored; at zero or
	 * below, minimum and the page size of ten decide which rows are shown.
	 */
	public int noofrecpre = 0;

	public String sortuser = null;
	public String sortdomain = null;
	public String sortscope = null;
	public String sortdate = null;
	public String txtusername = null;
	public String hidshowallbtn = null;
  public String  dateFormat=null;


	//Storage Lists.
	private List DomainASLID 						= new LinkedList();
	/**
	 * The six lists are parallel: one entry per row, all added in the same step, so one index
	 * reads one whole row. MailerID's size is what the loop tests.
	 */
	private List MailerID       					= new LinkedList();
	private List MailerDomain   					= new LinkedList();
	private List Date_Insersion 					= new LinkedList();
	private List ConditionID						= new LinkedList();
	private List ApprovalID         				= new LinkedList();
	
	
	/**
	 * Position of the row currently exposed to the body; starts at 0 and grows by one per body
	 * pass.
	 */
	private int index ;
	/**
	 * Collects the text of every body pass; it is written out once in doEndTag.
	 */
	private StringBuffer output = null;
  Replace rep=new Replace();
 
  /**
   * Supplies the connection opened in doStartTag and closed in its finally block.
   */
  DBConnection dbconn = new DBConnection() ;

  	public void setMinimum(int minimum) 
	{
		this.minimum = minimum;
	}
	public int getMinimum() 
	{
		return minimum;
	}
		
	public void setNoofrecpre(int noofrecpre) 
	{
		this.noofrecpre  = noofrecpre ;
	}
	public int getNoofrecpre() 
	{
		return noofrecpre  ;
	}
	
	public void setSortuser(String sortuser) 
	{
		this.sortuser = sortuser;
	}
	public String getSortuser() 
	{
		return sortuser;
	}
	
	public void setSortdate(String sortdate) 
	{
		this.sortdate = sortdate;
	}
	public String getSortdate() 
	{
		return sortdate;
	}	

	public void setSortdomain(String sortdomain) 
	{
		this.sortdomain = sortdomain;
	}
	public String getSortdomain() 
	{
		return sortdomain;
	}

	public void setSortscope(String sortscope) 
	{
		this.sortscope = sortscope;
	}
	public String getSortscope() 
	{
		return sortscope;
	}
	
	
	public void setDomainid(int domainid) 
	{
		this.domainid = domainid;
	}
	public int getDomainid() 
	{
		return domainid;
	}
	
	public void setConditionid(int conditionid) 
	{
		this.conditionid = conditionid;
	}
	public int getConditionid() 
	{
		return conditionid;
	}
	
	
	public void setTxtusername(String txtusername) 
	{
		this.txtusername = txtusername;
	}
	public String getTxtusername() 
	{
		return txtusername;
	}
	
	public void setHidshowallbtn(String hidshowallbtn) 
	{
		this.hidshowallbtn = hidshowallbtn;
	}
	public String getHidshowallbtn() 
	{
		return hidshowallbtn;
	}
  
	public int doStartTag() throws JspException 
	{
		
       	Connection con = null;
       	Statement stmt = null;
		
		ResultSet rsGetData = null;
      		
		output = new StringBuffer();
		// Clearing here matters because a container may reuse a tag instance, and rows from an
		// earlier use would otherwise be listed again.
		DomainASLID.clear(); MailerID.clear(); MailerDomain.clear(); Date_Insersion.clear(); ConditionID.clear(); ApprovalID.clear(); index = 0; k = 0;

		
		String qry = null;

		String namePattern = null;
		
		try 
     	{	
         	
        	con = dbconn.getConnection() ;
		 	Statement stmt1 = con.createStatement() ;
			// Only the fixed column names below reach the ORDER BY text. Sort parameters are
			// tested in the order user, domain, scope, date, and the first match wins. Each
			// parameter reached is compared with equals, so it must be non-null. With no match,
			// the user ascending.
			String SortField = "MailerID";
			String SortWay = "asc";
		
           	if(sortuser.equals("sortuserdesc"))
         	{
		   		SortField="MailerID";
				SortWay="desc";
           	}
        	else if(sortuser.equals("sortuserasc"))
        	{
	     			SortField="MailerID";
			   		SortWay="asc";
			}	
			else if(sortdomain.equals("sortdomaindesc"))
	         {
	            SortField="MailerDomain";
				 SortWay="desc";
			   	}
			else if(sortdomain.equals("sortdomainasc"))
		        {
		   		SortField="MailerDomain";
				SortWay="asc";
            }	
			else if(sortscope.equals("sortscopedesc"))
		         {
			   		SortField="ApprovalID";
					SortWay="desc";
			  	 }
			else if(sortscope.equals("sortscopeasc"))
			        {
			   			SortField="ApprovalID";
						SortWay="asc";
						}	
			else if(sortdate.equals("sortdatedesc"))
			   {
			   		SortField="Date_Insersion";
					SortWay="desc";
			   }
			else if(sortdate.equals("sortdateasc"))
			   {
			   		SortField="Date_Insersion";
					SortWay="asc";
						}	
						
			
		//get date format
		ResultSet rsDateFormat = stmt1.executeQuery("select date_format from admindefaults") ;
		// Only the first row of admindefaults is read, and its format string is used for every
		// date in the listing.
		rsDateFormat.next() ;
		dateFormat = rsDateFormat.getString("date_format") ;
		rsDateFormat.close() ;
		stmt1.close() ;									
					
		// Everything from the first '*' on is dropped, so "ab*" and "ab*cd" both become "ab".
		if(txtusername.indexOf("*")!=-1)
		{
			txtusername=txtusername.substring(0,txtusername.indexOf("*"));
		}
		
		
		
					// Show-all with no name lists every row of the domain and condition; the date
					// format is the only placeholder.
					if(hidshowallbtn.equals("true") && txtusername.equals(""))
 		             {
             		  qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,"+
			           			 "ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid + " and CONDITIONID ="+conditionid+
			            		" order by " + SortField + " " + SortWay ;
             		}
	 			
			else if(txtusername.equals("*"))
                 {
	              		qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,"+
			            		"ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid + " and CONDITIONID ="+conditionid+
			            		" order by " + SortField + " " + SortWay ;
   	           } 
            	 else
             	{
       	         	  // The name filter lowercases the user-plus-domain text and matches it
       	         	  // against a lowercased contains-pattern, so "Ab" becomes "%ab%". This
       	         	  // placeholder is number 2, after the date format.
       	         	  qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+ 
							" and CONDITIONID ="+conditionid+" and LOWER(MAILERID||MAILERDOMAIN) LIKE ? order by "+SortField+" "+SortWay ;
       	         	  namePattern = "%" + txtusername.toLowerCase() + "%";
                 }
 
			 			
           	// Scrollable, so that rsGetData.last() below can count the rows for paging.
           	PreparedStatement pstmt = con.prepareStatement(qry, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY) ;
           	stmt = pstmt ;
           	// The appended time part adds hours, minutes, seconds and an AM/PM marker to the date
           	// format read above.
           	pstmt.setString(1, dateFormat + " hh:mi:ss AM") ;
           	// namePattern is set only in the filtering branch, which is also the only query with a
           	// second placeholder.
           	if(namePattern != null)
           	{
           		pstmt.setString(2, namePattern) ;
           	}
           	rsGetData = pstmt.executeQuery() ;
         	
			// This first next() both tests for any match and positions the cursor on row 1, which
			// both branches below read before moving on.
			if(rsGetData.next())
			{
				int i=0; /* variable is used to check that the required no. of records are added to list */

					if(noofrecpre>0)
					{
						do
						{	
								// The check comes before the copy, so noofrecpre 3 copies rows 1
								// to 3 and stops without reading a fourth.
								if(i==noofrecpre)
									break;
							    MailerID.add(rsGetData.getString(1));
								MailerDomain.add(rsGetData.getString(2));
								Date_Insersion.add(rsGetData.getString(3));
								ConditionID.add(rsGetData.getString(4));
								ApprovalID.add(rsGetData.getString(5));
								DomainASLID.add(rsGetData.getString(6));
								i++;
						 }while(rsGetData.next());
				
					}
					else
					{
						// In paging mode, minimum is the 1-based number of the first row to show.
						// k starts at 1 for the row already under the cursor.
						k = 1 ;
						boolean more = true;
						// Skips minimum - 1 rows: minimum 11 makes ten next() calls and stops on
						// row 11 with k at 11. If rows run out first, more is false, nothing is
						// copied and k equals the row count (5 rows and minimum 11 give k 5). A
						// minimum of 0 or 1 skips nothing.
						for( ; i < (minimum - 1) && (more = rsGetData.next()) ; i++, k++); /* looping UPTO A PARTICULAR PAGE */

						int count = 0;
					
						while(more)
						{	 
							MailerID.add(rsGetData.getString(1));
							MailerDomain.add(rsGetData.getString(2));
							Date_Insersion.add(rsGetData.getString(3));
							ConditionID.add(rsGetData.getString(4));
							ApprovalID.add(rsGetData.getString(5));
							DomainASLID.add(rsGetData.getString(6));

							count++ ;
							k++ ;

							// next() is evaluated before the count test, so the cursor always
							// moves on. The page ends after ten copied rows or at the end of the
							// rows.
							if(!rsGetData.next() || count >= 10) /* 10 IS MAXIMUM NUMBER OF ROWS IN A PAGE */
							{
								// Jumping to the last row sets k to the total number of matching
								// rows, such as 37, whatever page is shown. This is why the
								// statement is scrollable.
								rsGetData.last() ; /* go to recordset last to get the row no */
								k = rsGetData.getRow() ;

								break  ;
							}
							
														
						}	
					}
				}
				else  // if no rows found then add a zero in the lists
				{
							// With no match, each list gets one "0" entry, so the body still runs
							// once with every variable set to "0".
							MailerID.add("0");
							MailerDomain.add("0");
							Date_Insersion.add("0");
							ConditionID.add("0");
							ApprovalID.add("0");
							DomainASLID.add("0");
				}

    	} catch (SQLException sqle) {
                // Errors are only printed. The lists keep whatever was copied before the failure,
                // and the size test below still runs.
                System.out.println("SQLE Exception-->" + sqle);
        } catch (Exception e) {
                System.out.println("Exception-->" + e);
				e.printStackTrace();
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


     // The lists are empty only after an early error or when the page start lies past the last
     // row. The body is then skipped, but doEndTag still runs and sets Expr6.
     if (MailerID.size() > 0)
		{
			setLoopVariables();
			return BodyTag.EVAL_BODY_BUFFERED ;
		}
		else 
		{
			return Tag.SKIP_BODY;
		}
	}


	/**
	 * Runs after each body pass: it moves the rendered text into output and clears the body
	 * content, so each pass starts empty. It then advances index and either exposes the next row
	 * or ends the loop.
	 */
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

		// The loop ends when index reaches the list size, for example after the third pass over
		// three rows.
		index++;
		
		if (index < MailerID.size())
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
			// All passes are written at once to the writer that encloses the body buffer.
			if (body != null) body.getEnclosingWriter().write(output.toString());
        }
        catch (IOException e) 
        {
			System.out.println("Error -->" + e);

			throw new JspTagException("Fatal IO Error");
		}

		// Set after the body loop, which matches Expr6's AT_END scope.
		pageContext.setAttribute("Expr6",new Integer(k)) ;	

		return Tag.EVAL_PAGE;
	}
      
	/**
	 * Publishes the row at index under the same names as the list fields; index must be below the
	 * list size.
	 */
	private void setLoopVariables() 
	{
		pageContext.setAttribute("MailerID", MailerID.get(index).toString());
		pageContext.setAttribute("MailerDomain", MailerDomain.get(index).toString());
		pageContext.setAttribute("Date_Insersion", Date_Insersion.get(index).toString());
		pageContext.setAttribute("ConditionID", ConditionID.get(index).toString());
		pageContext.setAttribute("ApprovalID", ApprovalID.get(index).toString());
		pageContext.setAttribute("DomainASLID", DomainASLID.get(index).toString());
	}


} //end tag.
