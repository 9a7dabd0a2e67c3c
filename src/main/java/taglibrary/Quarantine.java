/*
 * Lists a user's quarantined mails for one search date as a JSP body tag that repeats its body
 * once per mail. doStartTag runs the queries, fills ten parallel lists with one entry per mail at
 * the same index in each, and exposes the first entry. doAfterBody buffers each rendered body and
 * exposes the next entry. doEndTag writes the buffered text and publishes the row count k. The
 * lists, index and k are instance state reset in doStartTag, so the three methods must run in that
 * order on one instance.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class Quarantine extends BodyTagSupport {
	private int userid=0;
	private int noofrec=0;
	private String order= "";
	private String column= "";
	private String date= "";
	/**
	 * Pattern passed to the database's to_char when matching maildate against the search date;
	 * doStartTag reads it from admindefaults.
	 */
	public String dateFormat="";
	/**
	 * 1-based position of the first record to show when noofrec is zero or less; values below 2
	 * start at the first row.
	 */
	public int minimum = 0;
	/**
	 * Row count published as Exprquarantine by doEndTag; doStartTag fills it differently in each
	 * paging mode.
	 */
	public int k = 0;
	
  /**
   * Entry i of every one of these lists describes the same mail, and setLoopVariables reads all of
   * them at one index.
   */
  private List To = new LinkedList();
  private List From = new LinkedList();
	private List MailSubject = new LinkedList();
	private List MailDate = new LinkedList();
	private List MailId = new LinkedList();
	private List Flag = new LinkedList();
  private List Size = new LinkedList();
  private List SessionId = new LinkedList();
  private List ApprovalId = new LinkedList();
  private List ConditionId = new LinkedList();
	
  SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy");
  /**
   * Position of the entry currently exposed to the body; doAfterBody advances it.
   */
  private int index;
	
	/**
	 * Collects the rendered body of every iteration until doEndTag writes it out.
	 */
	private StringBuffer output = null;
	DBConnection dbconn = new DBConnection();
	/**
	 * The date must be written in the dateFormat pattern, because the query compares it as text
	 * with to_char(maildate, dateFormat).
	 */
	public void setSearchdate(String date){
		this.date=date;
	}
	public String getSearchdate(){
		return this.date;
	}
	public void setMinimum(int minimum) { this.minimum = minimum; }
	public int getMinimum() { return this.minimum; }

	public int getUserid() {
		return userid;
	}
	
	public void setUserid(int userid){
		this.userid=userid;
	}
	
	public int getNoofrec(){
		return noofrec;
	}
	
	public void setNoofrec(int noofrec){
		this.noofrec=noofrec;
	}
	
	public String getOrder(){
		return order;
	}
	
	public void setOrder(String order){
		this.order=order;
	}
	
	public String getColumn(){
		return column;
	}
	
	public void setColumn(String column){
		this.column=column;
	}
	
	public int doStartTag() throws JspException {
		output=new StringBuffer();
		// All per-call state is reset here, because a container may reuse the same tag instance
		// for later requests.
		To.clear(); From.clear(); MailSubject.clear(); MailDate.clear(); MailId.clear(); Flag.clear(); Size.clear(); SessionId.clear(); ApprovalId.clear(); ConditionId.clear(); index=0; k=0;
		Connection con=null;
		PreparedStatement st=null;
                Statement stUser=null;
                Statement stAdmin=null;
		PreparedStatement stAsl=null;
		ResultSet rs=null;
		ResultSet rsAsl=null;
                ResultSet rsUser=null;
		ResultSet rsAdmin=null;
			try{
		    	con = dbconn.getConnection();
			// Selects rows for one recipient whose maildate, formatted with dateFormat, equals the
			// search date and whose flag is n or a, newest first. The three parameters are bound
			// below, once the address and format are known.
			st=con.prepareStatement("SELECT to_id,from_id,subject,maildate,id,flag,size,session_id " +
			 "FROM quarantine WHERE to_id=? and " +
			 "to_char(maildate,?)=? and (flag='n' or flag='a') order by maildate desc");
		   	stUser = con.createStatement();
                        stAdmin = con.createStatement();
			stAsl=con.prepareStatement("select approvalid,conditionid from asl where mailerid=? and mailerdomain=? and userid=?");
                        // Only the first admindefaults row is read. A stored YYYY/MM/DD is
                        // replaced by DD/MM/YYYY; any other value is used unchanged as the to_char
                        // pattern.
                        rsAdmin = stAdmin.executeQuery("select date_format from admindefaults");
                        rsAdmin.next();
                        if(rsAdmin.getString("date_format").equals("YYYY/MM/DD"))
                        dateFormat="DD/MM/YYYY";
						else
						dateFormat=rsAdmin.getString("date_format");
                        rsAdmin.close();
                        stAdmin.close();
                        // Builds the recipient address as email_username@domainname, which must
                        // equal quarantine.to_id exactly.
                        rsUser= stUser.executeQuery("SELECT d.email_username,dt.domainname from users d,domains dt " +
							"where d.userid='"+userid+"' and dt.domainid=d.domainid");
                        rsUser.next();
                        st.setString(1, rsUser.getString(1)+"@"+rsUser.getString(2));
                        st.setString(2, dateFormat);
                        st.setString(3, date);
                        rs = st.executeQuery();
			
			// The first next() positions on row 1. With no rows, the else branch adds one "0"
			// placeholder to each list, so the body still runs once.
			if(rs.next()){
				int i=0;
				int maxrecords=0;
				// Paging mode: skip to row minimum, collect at most ten rows, and count every row
				// into k. With 25 rows and minimum 11, skipping leaves k at 10, rows 11 to 20 are
				// collected (k becomes 20), and the trailing loop counts rows 21 to 25, so k ends
				// at 25.
				if(noofrec<=0){
                                	k = 0;
					boolean more = true;
					// skip the rows before the requested starting record, counting them
					while(i < minimum-1){
						if(more = rs.next()) {
							i++;
							k++;
						}
						else
							break;
                                        }
                                         // If the result set ran out while skipping, nothing is
                                         // collected for this page.
                                         if(more) do{
						To.add(rs.getString(1));
        				        From.add(rs.getString(2));
	         				MailSubject.add(rs.getString(3));
					        // Keeps maildate from its first space onward, including the space. A
					        // value with no space makes substring throw, and the generic catch
					        // below prints the error.
					        MailDate.add(rs.getString(4).substring(rs.getString(4).indexOf(" "),rs.getString(4).length()));
						MailId.add(rs.getString(5));
						Flag.add(rs.getString(6));
                                                Size.add(rs.getString(7).trim());
                                                SessionId.add(rs.getString(8).trim());
			  // The sender is split at its first @ into local part and domain to find this user's
			  // asl entry. Without a match, both ids become "0".
			  stAsl.setString(1, rs.getString(2).split("@", 2)[0]);
			  stAsl.setString(2, rs.getString(2).substring(rs.getString(2).indexOf("@")+1,rs.getString(2).length()));
			  stAsl.setInt(3, userid);
			  rsAsl=stAsl.executeQuery();
			  if(rsAsl.next())				
			  {
			    ApprovalId.add(rsAsl.getString(1));	
                            ConditionId.add(rsAsl.getString(2));                          
			  } else {
			    ApprovalId.add("0");	
		            ConditionId.add("0");
			  }
					maxrecords++;
                    k++;
					// Stopping at ten does not call next(), so the cursor stays on the last
					// collected row and the counting loop starts at the row after it.
					if((maxrecords == 10) || (!rs.next()))
						break;
				}while(true);
                                //for records beyond 10, the count will be incremented over here till, the end of result set
                           while(rs.next()) {
                             k++;
                           }
                                
				}else{
					// Fixed-size mode takes up to noofrec rows starting at the first row and
					// ignores minimum; k stays 0.
					int j=0;
					do{
				                To.add(rs.getString(1));
        					      From.add(rs.getString(2));
                				        MailSubject.add(rs.getString(3));
						        MailDate.add(rs.getString(4).substring(rs.getString(4).indexOf(" "),rs.getString(4).length()));
						        MailId.add(rs.getString(5));
						        Flag.add(rs.getString(6));
                                                        Size.add(rs.getString(7).trim());
                                                        SessionId.add(rs.getString(8).trim());
			     stAsl.setString(1, rs.getString(2).split("@", 2)[0]);
			     stAsl.setString(2, rs.getString(2).substring(rs.getString(2).indexOf("@")+1,rs.getString(2).length()));
			     stAsl.setInt(3, userid);
			     rsAsl=stAsl.executeQuery();
			  if(rsAsl.next())				
			  {
			    ApprovalId.add(rsAsl.getString(1));	
                            ConditionId.add(rsAsl.getString(2));                          
			  } else {
			    ApprovalId.add("0");	
		            ConditionId.add("0");
			  }
						       
					j++;
					}while(rs.next() && (j < noofrec));
				}
			}else{
					To.add("0");
        				From.add("0");
                                        MailSubject.add("0");
					MailDate.add("0");
                                        MailId.add("0");
					Flag.add("0");
                                        Size.add("0");
                                        SessionId.add("0"); 
	                                ApprovalId.add("0");	
		                        ConditionId.add("0");
			     }
			}catch(SQLException e){
				System.out.println("SQLE Exception-->"+e);
			} catch(Exception e){
				System.out.println("Exception-->"+e);
				e.printStackTrace();
	                } finally {
				try {
					if(rs!=null) rs.close();
					if(stUser!=null) stUser.close();
					if(st!=null) st.close();
					if(stAsl!=null) stAsl.close();
					if(con!=null) con.close();
				}catch(Exception e) {
					System.out.println("Spam Controllar");
                                        System.out.println(e);
					e.printStackTrace();
				}
	                }
		// Entry 0 is exposed before the first body evaluation, and EVAL_BODY_TAG asks for a
		// buffered body that doAfterBody can capture.
		if(To.size()>0){
	        	setLoopVariables();
	        	return EVAL_BODY_TAG;
		}
		else{
			return SKIP_BODY;
		}
	}


	/**
	 * Each iteration's output is appended to the buffer and the body is cleared, so the next pass
	 * starts empty. The body repeats while index stays below the list size.
	 */
	public int doAfterBody() throws JspTagException {
	    BodyContent body = getBodyContent();
		
	    if (body != null) {
	        output.append(body.getString());

	        try {
	            body.clear();
	        } catch (IOException e) {
				System.out.println("Spam Controllar");
	            throw new JspTagException("Fatal IO Error");
	        }
	    }
	    
	    if (++index < To.size()) {
	        setLoopVariables();
	        return EVAL_BODY_TAG;
	    }
	    else {
	        return SKIP_BODY;
	    }
	}

	public int doEndTag() throws JspTagException {
		try {
			// Emits all buffered iterations at once; when no body content was supplied, nothing is
			// written.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}catch(IOException e){
			System.out.println("Error -->"+e);
			throw new JspTagException("Fatal IO Error");
		}
		// Exprquarantine carries k: the total row count in paging mode and 0 in fixed-size mode.
		pageContext.setAttribute("Exprquarantine",new Integer(k));
		return EVAL_PAGE;
	}
	
	/**
	 * Publishes the entry at index from each list as a String page attribute named like the NESTED
	 * variables in QuarantineExtraInfo.
	 */
	private void setLoopVariables() {
		pageContext.setAttribute("To", To.get(index).toString());
		pageContext.setAttribute("From", From.get(index).toString());
    	pageContext.setAttribute("MailSubject", MailSubject.get(index).toString());
    	pageContext.setAttribute("MailDate", MailDate.get(index).toString());
		pageContext.setAttribute("MailId", MailId.get(index).toString());
		pageContext.setAttribute("Flag", Flag.get(index).toString());
                pageContext.setAttribute("Size", Size.get(index).toString());
                pageContext.setAttribute("ApprovalId", ApprovalId.get(index).toString());
                pageContext.setAttribute("ConditionId", ConditionId.get(index).toString());
		pageContext.setAttribute("SessionId", SessionId.get(index).toString());
	}
}
