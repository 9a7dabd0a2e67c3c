/*
 * Lists the users of one domain by rendering the tag body once per user row read from the
 * database. doStartTag builds a SELECT from the sort, filter and paging attributes, copies the
 * chosen rows into seven parallel lists and exposes row 0 as page attributes. doAfterBody appends
 * each rendered body to a buffer and moves index to the next row, and doEndTag writes the buffer
 * out and publishes the count k as Expr7. The setters must run before doStartTag, which resets the
 * lists, index, k and output that the three callbacks share.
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

public class DomainUsers extends BodyTagSupport
{
/**
 * Domain whose users are listed; every query adds it as U.DOMAINID.
 */
public int domainid=0;
/**
 * A value of 1 selects the query set that never filters on ADMINID !=1. Any other value selects
 * the set whose show-all query and whose branches without an admin filter add ADMINID !=1, hiding
 * users whose ADMINID is 1.
 */
public int adminid=0;
/**
 * When greater than zero, the first noofrec rows are taken from the start of the result and
 * minimum is ignored. Zero or less selects paging, with pages of up to ten rows starting at
 * minimum.
 */
public int noofrec=0;
/**
 * When equal to "true", every name, status and admin filter is dropped and the whole domain is
 * listed. It must not be null, since equals is called on it in every request.
 */
public String hidshowallbtn=null;
/**
 * Expected values are "sortnamedesc" and "sortnameasc". It must not be null, because it is
 * compared before sortemail.
 */
public String sortname=null;
/**
 * Expected values are "sortemaildesc" and "sortemailasc". It is read only when sortname matches
 * neither of its own values.
 */
public String sortemail=null;
/**
 * One-based position of the first row on the page, used only in paging mode. Zero and 1 both start
 * at the first row.
 */
public int minimum=0;
/**
 * Row count published as Expr7. In paging mode it counts the rows skipped, shown and after the
 * page. Example: with 25 rows and minimum 11, k ends at 25. With noofrec above zero it stays 0.
 */
public int k=0;
/**
 * Seven parallel lists: entry i of each list holds one column of row i. All seven are always
 * appended together, so their sizes stay equal.
 */
private List FirstName = new LinkedList();
private List LastName = new LinkedList();
private List Email_UserName = new LinkedList();
private List Status = new LinkedList();
private List AdminID = new LinkedList();
private List DomainName = new LinkedList();
private List UserID = new LinkedList();
/**
 * "*" means no name filter. Any other value is lowercased and compared with
 * LOWER(U.EMAIL_USERNAME) through a bound parameter. It is read only when hidshowallbtn is not
 * "true".
 */
public String txtusername=null;
/**
 * Zero means no status filter. Any other value must equal U.STATUS.
 */
public int rdostatus=0;
/**
 * Zero means no admin filter. Any other value must equal U.ADMINID.
 */
public int rdoadmin=0;
/**
 * Row currently exposed to the body. It is reset in doStartTag and advanced in doAfterBody.
 */
private int index;
/**
 * Collects every evaluation of the body text until doEndTag writes it to the enclosing writer.
 */
private StringBuffer output = null;
/**
 * Each doStartTag takes one connection from it and closes that connection in its finally block.
 */
DBConnection dbconn = new DBConnection();
        /**
         * Attribute setters and getters the JSP container calls before doStartTag.
         */
        public void setMinimum(int minimum)
        {
        		this.minimum=minimum;
        }
        public int getMinimum()
        {
        		return minimum;
        }
		public void setNoofrec(int noofrec)
      	{
       		 this.noofrec=noofrec;
       	}
        public int getNoofrec()
        {
        	return noofrec;
        }
        public void setAdminid(int adminid)
      	{
       		 this.adminid=adminid;
       	}
        public int getAdminid()
        {
        	return adminid;
        }
		public void setSortname(String sortname)
      	{
       		 this.sortname=sortname;
       	}
        public String getSortname()
        {
        	return sortname;
        }
        public void setSortemail(String sortemail)
      	{
       		 this.sortemail=sortemail;
       	}
        public String getSortemail()
        {
        	return sortemail;
        }
		public void setHidshowallbtn(String hidshowallbtn)
      	{
       		 this.hidshowallbtn=hidshowallbtn;
       	}
        public String getHidshowallbtn()
        {
        	return hidshowallbtn;
        }
        public void setDomainid(int domainid)
      	{
       		 this.domainid=domainid;
       	}
        public int getDomainid()
        {
        	return domainid;
        }
        public void setTxtusername(String txtusername)
        {
        	this.txtusername=txtusername;
        }
        public String getTxtusername()
        {
        	return txtusername;
        }
        public void setRdostatus(int rdostatus)
        {
        	this.rdostatus=rdostatus;
        }
        public int getRdostatus()
        {
        	return rdostatus;
        }
        public void setRdoadmin(int rdoadmin)
        {
        	this.rdoadmin=rdoadmin;
        }
        public int getRdoadmin()
        {
        	return rdoadmin;
        }
    /**
     * Returns 2 (EVAL_BODY_BUFFERED) after exposing row 0 whenever the lists hold a row or the "0"
     * placeholder. It returns 0 (SKIP_BODY) when the lists are empty. That happens when a caught
     * exception struck before any row was added, or when the requested starting record lay past
     * the end of the result.
     */
    public int doStartTag() throws JspException
	{
		Connection con = null;
		PreparedStatement st=null;
		ResultSet rs2=null;
	    // Containers may reuse one tag handler, so the buffer, count, lists and index are reset
	    // here. Without the reset, rows from an earlier use would be rendered again.
	    output = new StringBuffer();
	    k =0;
	    FirstName.clear(); LastName.clear(); Email_UserName.clear(); Status.clear(); AdminID.clear(); DomainName.clear(); UserID.clear(); index=0;
		try {
					con = dbconn.getConnection();
					// These defaults stay in force unless sortname or sortemail names a known
					// order.
					String sortby="U.FirstName",sortway="asc";
                                        // sortname is tested first, so a matching sortname wins
                                        // and sortemail is only looked at when sortname matches
                                        // neither value. With neither, the first name ascending.
                                        if(sortname.equals("sortnamedesc"))
                                        {
                                             sortby="U.FirstName";
                                             sortway="desc";
                                        }
                                        else if(sortname.equals("sortnameasc"))
                                        {
                                             sortby="U.FirstName";
                                             sortway="asc";
                                        }
                                        else if(sortemail.equals("sortemaildesc"))
                                        {
                                             sortby="U.Email_UserName";
                                             sortway="desc";
                                        }
                                        else if(sortemail.equals("sortemailasc"))
                                        {
                                             sortby="U.Email_UserName";
                                             sortway="asc";
                                        }
                                        String sql="";
                                        // Admin branch. The show-all query and the eight filter
                                        // branches never add ADMINID !=1.
                                        if(adminid == 1)
                                        {
                                        // Show-all ignores txtusername, rdostatus and rdoadmin
                                        // entirely.
                                        if(hidshowallbtn.equals("true"))
                                        {
                                        sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                        }
                                        else
                                        {
                                             // The eight branches cover each mix of the name
                                             // wildcard, the status filter and the admin filter.
                                             // Example: txtusername "Bob", rdostatus 2 and
                                             // rdoadmin 0 select LOWER(U.EMAIL_USERNAME)=? AND
                                             // U.STATUS=2, and "bob" is bound below.
                                             if(txtusername.equals("*") && rdostatus == 0 && rdoadmin == 0)
                                             {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(txtusername.equals("*") && rdostatus != 0 && rdoadmin == 0)
                                             {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.STATUS=" + rdostatus + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(txtusername.equals("*") && rdostatus ==0 && rdoadmin != 0)
                                             {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(txtusername.equals("*") && rdostatus != 0 && rdoadmin != 0)
                                             {
                                                sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.STATUS=" + rdostatus + " AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }

                                             else if(!txtusername.equals("*") && rdostatus == 0 && rdoadmin == 0)
                                             {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=?  AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(!txtusername.equals("*")  && rdostatus != 0 &&  rdoadmin == 0)
                                             {
                                                sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.STATUS=" + rdostatus + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(!txtusername.equals("*") && rdostatus== 0 &&  rdoadmin != 0)
                                             {
                                                 sql="SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                             else if(!txtusername.equals("*")&& rdostatus!= 0 && rdoadmin!=0 )
                                             {
                                               sql="SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.STATUS=" + rdostatus + " AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }

                                        }
                                        }
                                        else
                                        {
                                            // Non-admin branch. The show-all query and the
                                            // branches with rdoadmin 0 add ADMINID !=1. The
                                            // branches that filter on rdoadmin compare U.ADMINID
                                            // to that value instead.
                                            if(hidshowallbtn.equals("true"))
                                            {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + " AND ADMINID !=1 order by " + sortby + " " + sortway;
                                            }
                                            else
                                            {
                                                if(txtusername.equals("*") && rdostatus == 0 && rdoadmin == 0)
                                                {
                                                    sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + " AND ADMINID !=1 order by " + sortby + " " + sortway;
                                                }
                                                else if(txtusername.equals("*") && rdostatus != 0 && rdoadmin == 0)
                                                {
                                                sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.STATUS=" + rdostatus + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + " AND ADMINID !=1 order by " + sortby + " " + sortway;
                                             }
                                                else if(txtusername.equals("*") && rdostatus ==0 && rdoadmin != 0)
                                                 {
                                                   sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                            else if(txtusername.equals("*") && rdostatus != 0 && rdoadmin != 0)
                                            {
                                                sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE U.STATUS=" + rdostatus + " AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                            }
                                             else if(!txtusername.equals("*") && rdostatus == 0 && rdoadmin == 0)
                                             {
                                                 sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=?  AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + " AND ADMINID !=1 order by " + sortby + " " + sortway;
                                             }
                                             else if(!txtusername.equals("*")  && rdostatus != 0 &&  rdoadmin == 0)
                                             {
                                                sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.STATUS=" + rdostatus + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + " AND ADMINID !=1 order by " + sortby + " " + sortway;
                                             }
                                             else if(!txtusername.equals("*") && rdostatus== 0 &&  rdoadmin != 0)
                                             {
                                                 sql="SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }

                                            else if(txtusername.equals("*"))
                                            {
                                            sql = "SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE  U.STATUS=" + rdostatus + " AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;

                                            }
                                             else if(!txtusername.equals("*")&& rdostatus!= 0 && rdoadmin!=0 )
                                             {
                                               sql="SELECT U.FirstName,U.LastName,U.Email_UserName,U.Status,U.AdminID,D.DomainName,U.UserID FROM DOMAINS D,USERS U WHERE LOWER(U.EMAIL_USERNAME)=? AND U.STATUS=" + rdostatus + " AND U.ADMINID=" + rdoadmin + " AND D.DOMAINID=U.DOMAINID AND U.DOMAINID=" + domainid + "  order by " + sortby + " " + sortway;
                                             }
                                            }
                                        }
                                        // Only the name value is a bound parameter. The numbers
                                        // and the sort column and direction come from int fields
                                        // and the fixed strings above.
                                        st=con.prepareStatement(sql);
                                        // the user name is bound as a parameter whenever the query filters on it
                                        if(!hidshowallbtn.equals("true") && !txtusername.equals("*"))
                                        {
                                             // Lowercased to match the LOWER() applied to the
                                             // column, so the comparison ignores case.
                                             st.setString(1, txtusername.toLowerCase());
                                        }
                                        rs2=st.executeQuery();

					// This next() moves onto the first row. Both branches below read that row
					// before advancing, so it is never skipped.
					if(rs2.next())
					{
						// Paging mode: skip to minimum, take up to ten rows, then count the rest.
						if(noofrec <=0)
						{
							int record=0;
							int minrec=0;
							boolean more=true;
							// skip the rows before the requested starting record
							while(record<minimum-1)
							{
								// Example: with minimum 11, ten next() calls land on row 11 and k
								// becomes 10. If the result ends first, more becomes false and no
								// row is collected.
								if(more=rs2.next())
								{
									record++;
									k++;
								}
								else 
								{
								 break;
								}
							}
							// collect up to ten rows, then count the rest; none past the last row
							while( more )
								{
								  // minrec counts the rows on this page, while k keeps counting
								  // all rows passed so far.
								  FirstName.add(rs2.getString(1));
								  LastName.add(rs2.getString(2));
								  Email_UserName.add(rs2.getString(3));
								  Status.add(rs2.getString(4));
								  AdminID.add(rs2.getString(5));
								  DomainName.add(rs2.getString(6));
								  UserID.add(rs2.getString(7));
								  minrec ++;
								  k++;
									// minrec is tested before next(), so after the tenth row the
									// counting loop below starts on the row after it.
									if(minrec < 10 && rs2.next())
									 {
										continue;
									 }
									 else break;
								  }
									// Counts the rows after the page. Example: with 25 rows and
									// minimum 11, k is 10 after the skip, 20 after the page and 25
									// after this loop.
									while(rs2.next()){k++;}
								}
							else
							{
							  // Fixed-count mode starting from the first row. Example: with
							  // noofrec 3, rows 1 to 3 are added. The third pass calls next() once
							  // more and then stops because loop is 3. k is not touched here, so
							  // Expr7 reads 0.
							  int loop=0;
								do
								{
								  FirstName.add(rs2.getString(1));
								  LastName.add(rs2.getString(2));
								  Email_UserName.add(rs2.getString(3));
								  Status.add(rs2.getString(4));
								  AdminID.add(rs2.getString(5));
								  DomainName.add(rs2.getString(6));
								  UserID.add(rs2.getString(7));
								  loop++;
								   // next() is tested first, so it advances even when the limit is
								   // already reached. That advance reads no extra row.
								   if(rs2.next() && loop < noofrec)
									{
										continue;
									}
									else break;
								}while (true);
							}
					}
					else {
						  // Empty result: one placeholder row of "0" strings, so the body still
						  // renders once with every variable set to "0".
						  FirstName.add("0");
						  LastName.add("0");
						  Email_UserName.add("0");
						  Status.add("0");
						  AdminID.add("0");
						  DomainName.add("0");
						  UserID.add("0");
						 }

				}
			catch(SQLException sqle)
				{
					// Exceptions are printed and not rethrown. The lists keep whatever rows were
					// added before the failure, and the tag goes on with them.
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
					// Each null check covers a failure before that object was created, for example
					// a query error that leaves rs2 null.
					if(rs2!=null) rs2.close();
					if(st!=null) st.close();
					if(con!=null) con.close();
					}
		        catch(Exception e)
					{
		            System.out.println("Spam Controllar");
					System.out.println(e);
		            }
		    }
		if(FirstName.size() > 0)
			{
			setLoopVariables();
			// 2 is EVAL_BODY_BUFFERED: the body goes into a BodyContent, which doAfterBody reads
			// after each pass.
			return 2;
			}
		// 0 is SKIP_BODY: the body is never evaluated and doAfterBody is not called.
		return 0;
	}
	/**
	 * Called after each buffered evaluation of the body, which was rendered with the attributes of
	 * row index.
	 */
	public int doAfterBody() throws JspTagException {
		BodyContent body = getBodyContent();
		if (body != null)
			{
			// get the current loop text body, process the body
			String bodystr = body.getString();
			// The rendered text for the current row is kept in output rather than written, so all
			// rows are emitted together in doEndTag.
			output.append(bodystr);
			// clear up so the next time body is evaluated it is fresh
		try
			{
			// Without clearing, each later pass would still hold earlier rows' text, and output
			// would repeat it.
			body.clear();
			}
			catch (IOException ioe)
			{
			System.out.println("Spam Controllar");
			throw new JspTagException("Fatal IO Error");
			}
			}
	// check whether we need to go through the body again
	if (++index < FirstName.size()) {
		// Example: with 3 rows, index becomes 1 and then 2 and the body runs again. At 3 the
		// method returns SKIP_BODY, so the body is evaluated 3 times in all.
		setLoopVariables();
		return EVAL_BODY_AGAIN;
		}
	return SKIP_BODY;
	}
	public int doEndTag() throws JspTagException
	 {
		try
		{
		    // bodyContent is null when the body was never buffered, for example after doStartTag
		    // returned 0, and then nothing is written. Otherwise the buffered rows go to the
		    // writer that encloses the tag.
		    if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
 		catch (IOException ioe)
        {
			System.out.println("Error -->" + ioe);
		    throw new JspTagException("Fatal IO Error");
        }
		// Set after the loop to match the AT_END scope that DomainUsersExtraInfo declares for
		// Expr7.
		pageContext.setAttribute("Expr7",new Integer(k));
		// EVAL_PAGE lets the rest of the page run.
		return EVAL_PAGE;
        }
	/**
	 * Copies entry index of each list into the page attribute of the same name, which the nested
	 * scripting variables read. Callers keep index below the list size.
	 */
	private void setLoopVariables() {
		pageContext.setAttribute("FirstName",FirstName.get(index).toString());
		pageContext.setAttribute("LastName",LastName.get(index).toString());
		pageContext.setAttribute("Email_UserName",Email_UserName.get(index).toString());
		pageContext.setAttribute("Status",Status.get(index).toString());
		pageContext.setAttribute("AdminID",AdminID.get(index).toString());
		pageContext.setAttribute("DomainName",DomainName.get(index).toString());
		pageContext.setAttribute("UserID",UserID.get(index).toString());
	}
}
