/*
 * Shows one user's mail account details as a JSP body tag. doStartTag looks up the user by userid
 * joined with its domain, turns stored codes into labels, and exposes the values as page
 * attributes. doAfterBody buffers the rendered body, and doEndTag writes it out. At most one row
 * is read, so each list holds one entry and the body runs once.
 */
package taglibrary;

import com.DBConnection;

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

public class SelectUser extends BodyTagSupport {
	/**
	 * Key looked up in USERS; it is concatenated into the query as a number.
	 */
	private int userid=0;
    /**
     * Parallel lists that setLoopVariables reads at the same index.
     */
    private List username=new LinkedList();
    private List domainname=new LinkedList();
    private List status=new LinkedList();
    private List autoadd=new LinkedList();
	
	private int index;
	
	private StringBuffer output = null;
	DBConnection dbconn = new DBConnection();
	
	public int getUserid() {
		return userid;
	}
	
	public void setUserid(int userid){
		this.userid=userid;
	}
	
	public int doStartTag() throws JspException {
		output=new StringBuffer();
		// State is reset here because a container may reuse a tag instance.
		username.clear(); domainname.clear(); status.clear(); autoadd.clear(); index=0;
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		String query=null;
		try{
                con = dbconn.getConnection();
                st=con.createStatement();
				query="SELECT U.EMAIL_USERNAME,D.DOMAINNAME,U.STATUS,U.AUTOADD FROM USERS U," +
					" DOMAINS D WHERE U.DOMAINID=D.DOMAINID AND U.USERID="+userid+"";
                rs = st.executeQuery(query);
                // Only the first matching row is used. With no row, one "0" placeholder per list
                // still lets the body run once.
                if(rs.next()){
					username.add(rs.getString("EMAIL_USERNAME"));
					domainname.add(rs.getString("DOMAINNAME"));
					String strStatus=rs.getString("STATUS");
					// Status codes 1 to 5 become Active, Passive, Silent, Pass Through and
					// Greylist; any other code is kept as stored.
					if(strStatus.equals("1"))
					{
						strStatus="Active";
					}else if (strStatus.equals("2"))
					{
						strStatus="Passive";
					} else if (strStatus.equals("3")) {
					    strStatus="Silent";
					} else if(strStatus.equals("4")) {
					    strStatus="Pass Through";
					}
					else if(strStatus.equals("5")) 
					{
						strStatus="Greylist";
					}
					status.add(strStatus);
					// AUTOADD 0 is shown as False and 1 as True.
					if ( rs.getString("AUTOADD").equals("0"))
					{
			    		autoadd.add("False");
					} else if (rs.getString("AUTOADD").equals("1")) {
						autoadd.add("True");
					}
				} else {
					username.add("0");
					domainname.add("0");
					status.add("0");
					autoadd.add("0");
				}
			}catch(SQLException e){
				System.out.println("SQLE Exception-->"+e);
			} catch(Exception e){
				System.out.println("Exception-->"+e);	
    		      } finally {
				try{
                                       if(rs!=null) rs.close();
				       if(st!=null) st.close();
				       if(con!=null) con.close();
				}catch(Exception e) {
					System.out.println("Spam Controllar");
					System.out.println(e);
				}
            	}
		if(username.size()>0){
            		setLoopVariables();
            		return EVAL_BODY_TAG;
		}
		else{
            		return SKIP_BODY;
		}
	}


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
    
		    // The lists hold at most one entry, so this ends the loop after the first pass.
		    if (++index < username.size()) {
		        setLoopVariables();
		        return EVAL_BODY_TAG;
    		} else {
        		return SKIP_BODY;
    		}
	}


	public int doEndTag() throws JspTagException {
		  try {
			    // Emits the buffered body text when body content was supplied.
			    if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
    			} catch (IOException e) {
				System.out.println("Error -->"+e);
				throw new JspTagException("Fatal IO Error");
    			}
		    return EVAL_PAGE;
	}

	/**
	 * Publishes the entry at index from each list under the names declared in SelectUserExtraInfo.
	 */
	private void setLoopVariables() {
		pageContext.setAttribute("username",username.get(index).toString());
		pageContext.setAttribute("domainname", domainname.get(index).toString());
    	pageContext.setAttribute("status", status.get(index).toString());
    	pageContext.setAttribute("autoadd", autoadd.get(index).toString());
	}
}
