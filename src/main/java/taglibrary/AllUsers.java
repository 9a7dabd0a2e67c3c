/*
 * Lists the users of one domain, joined with the domain name and optionally filtered by status,
 * admin and exact email username, and repeats the tag body once per user with seven page
 * attributes. doStartTag picks one of eight queries, keeps a page of at most ten rows starting at
 * row minimum and counts rows in k. doAfterBody walks index through the kept rows, and doEndTag
 * writes the collected body text and publishes k as Expruser. The seven lists, index, k and the
 * output buffer are the state shared by these calls.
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

public class AllUsers extends BodyTagSupport{
    
    private int domain_id=0;
    private int admin_id=0;
    /**
     * A value of 0 in status_id or admin_id leaves that column unfiltered; domain_id is used as
     * given in every query.
     */
    private int status_id=0;
    /**
     * The single character "*" means any username; any other value must equal the username,
     * ignoring case.
     */
    private String emailaddress="";
    private int noofrec=0;
    
    private String order="";
    private String column="";
    
    //paging: first record to show and total record count
    
    public int minimum=0; 
    /**
     * Counts the rows the cursor passes during paging; reset in doStartTag and read as Expruser in
     * doEndTag.
     */
    public int k=0;
    
    /**
     * Seven parallel lists, one element per kept row at the same index.
     */
    private List userid=new LinkedList();
    private List firstname=new LinkedList();
    private List lastname=new LinkedList();
    private List username=new LinkedList();
    private List userdomain=new LinkedList();
    private List authority=new LinkedList();
    private List status=new LinkedList();
    
    public void setMinimum(int minimum){
    this.minimum=minimum;
    }
    
    
    public int getMinimum(){
    return minimum;
    }
    
    
    public int getDomain_id(){
        return domain_id;
    }
    
    public void setDomain_id(int domain_id){
        this.domain_id=domain_id;
    }
    
    public int getAdmin_id(){
        return admin_id;
    }
    
    public void setAdmin_id(int admin_id){
        this.admin_id=admin_id;
    }
    
    public int getStatus_id(){
        return status_id;
    }
    
    public void setStatus_id(int status_id){
        this.status_id=status_id;
    }
    
    public String getEmailaddress(){
        return emailaddress;
    }
    
    public void setEmailaddress(String emailaddress){
        this.emailaddress=emailaddress;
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
    
    
    
    private int index;
    private StringBuffer output=null;
    
    Replace rep=new Replace();
    DBConnection dbconn=new DBConnection();
    
public int doStartTag() throws JspException {
      Connection conn=null;
    Statement st=null;
    ResultSet rs=null;
    output=new StringBuffer();
    // The value is placed inside a quoted SQL literal, so it is first passed through replaceBy
    // with a single quote and a doubled one; the result is stored back into the field.
    emailaddress=rep.replaceBy(emailaddress,"'","''");
    k=0;
    userid.clear(); firstname.clear(); lastname.clear(); username.clear(); userdomain.clear(); authority.clear(); status.clear(); index=0;
    try{
    conn=dbconn.getConnection();
    st=conn.createStatement();
    checkSortOrder(column,order);
    String strSql="";
    // Three switches choose among eight query texts. For example, emailaddress "*", status_id 2
    // and admin_id 0 select the query that filters only on status and domain.
    if(emailaddress.equals("*")){
        
        if(status_id==0){
            
            if(admin_id==0){
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID ORDER BY "+column+" "+order+"";
            }
            else{
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE ADMINID="+admin_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID ORDER BY "+column+" "+order+"";
            }
        }
        else{
            
            if(admin_id==0){
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.STATUS="+status_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID ORDER BY "+column+" "+order+"";
            }
            else{
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.STATUS="+status_id+" AND U.ADMINID="+admin_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID ORDER BY "+column+" "+order+"";
            }
        }
    }
    else{
        
        if(status_id==0){
            
            if(admin_id==0){
                // Both sides are lowercased, so "Bob" matches a stored "bob".
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID AND LOWER(U.EMAIL_USERNAME) ='"+emailaddress.toLowerCase()+"' ORDER BY "+column+" "+order+"";
            }
            else{
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE ADMINID="+admin_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID AND LOWER(U.EMAIL_USERNAME) ='"+emailaddress.toLowerCase()+"' ORDER BY "+column+" "+order+"";
            }
        }
        else{
            
            if(admin_id==0){
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.STATUS="+status_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID AND LOWER(U.EMAIL_USERNAME) ='"+emailaddress.toLowerCase()+"' ORDER BY "+column+" "+order+"";
            }
            else{
                strSql="SELECT U.USERID, U.FIRSTNAME, U.LASTNAME, U.EMAIL_USERNAME, D.DOMAINNAME, U.STATUS, U.ADMINID FROM USERS U, DOMAINS D WHERE U.STATUS="+status_id+" AND U.ADMINID="+admin_id+" AND U.DOMAINID="+domain_id+" AND D.DOMAINID=U.DOMAINID AND LOWER(U.EMAIL_USERNAME) ='"+emailaddress.toLowerCase()+"' ORDER BY "+column+" "+order+"";
            }
        }
    }
    
    rs=st.executeQuery(strSql);
    if(rs.next()){
        
        /**
        * the following code is used for paging
        */
        int ctr=0,pq=0;
        boolean more=true;
        
        // The cursor is on row 1, and each pass moves one row toward row minimum, counting it in
        // k; with minimum 0 or 1 the loop does not run and the page starts at row 1.
        for(ctr=1;ctr<minimum;ctr++){
            if(more=rs.next()){
                k++;
                
            }
            else{
              break;
            }
        }
        // pq<10 is checked before rs.next(), so the cursor stops on the tenth kept row and the
        // loop below counts the rest. With 23 rows and minimum 11, k is 10 after skipping, 20
        // after keeping rows 11-20 and 23 at the end.
        if(more) do{
            userid.add(rs.getString(1));
            firstname.add(rs.getString(2));
            lastname.add(rs.getString(3));
            username.add(rs.getString(4));
            userdomain.add(rs.getString(5));
            // Column 7 is ADMINID and goes into authority, while column 6, STATUS, goes into
            // status.
            authority.add(rs.getString(7));
            status.add(rs.getString(6));
            pq++;
            k++;
        }while(pq<10&&rs.next());
        while(rs.next()){
            k++;
        }
        
    }
    else{
        // No matching user: one placeholder row of "0" values makes the body run once.
        userid.add("0");
        firstname.add("0");
        lastname.add("0");
        username.add("0");
        userdomain.add("0");
        authority.add("0");
        status.add("0");
    }
    }
    catch(SQLException e){
        // A rejected sort column or direction lands here before any row is read, so the lists stay
        // empty and the body is skipped.
        System.out.println("SQLE Exception-->"+e);
    }
    catch(Exception e){
       System.out.println("Exception-->"+e);
    }
    finally{
        try{
            if(rs!=null) rs.close();
            if(st!=null) st.close();
            if(conn!=null) conn.close();
        }
        catch(Exception e){
            System.out.println("Spam Controllar");
            System.out.println(e);
        }
    }
        // Empty after a rejected sort or when minimum is past the last row; the body is then
        // skipped, but doEndTag still sets Expruser.
        if(userid.size()>0){
            setLoopVariables();
            return EVAL_BODY_BUFFERED;
        }
        else{
            return SKIP_BODY;
        }
      }
    
    public int doAfterBody() throws JspTagException {
        BodyContent bc=getBodyContent();
        if(bc!=null){
            // The body text is saved and the buffer cleared so the next pass starts empty.
            output.append(bc.getString());
            try{
                bc.clear();
            }
            catch(IOException e){
                System.out.println("Spam Controllar");
                throw new JspTagException("Fatal IO Error");
            }
        }
        
        index++;
        // Repeats until every kept row, at most ten, has had one pass.
        if(index<userid.size()){
            setLoopVariables();
            return EVAL_BODY_BUFFERED;
        }
        return SKIP_BODY;
      } 

    public int doEndTag() throws JspTagException {
        try{
            // Nothing is written when no body buffer was set, as after SKIP_BODY.
            if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
        }
        catch(IOException e){
         System.out.println("Error -->"+e);
         throw new JspTagException("Fatal IO Error");
        }
        // Published after the loop, to fit the AT_END scope declared for Expruser.
        pageContext.setAttribute("Expruser",new Integer(k));
        return EVAL_PAGE;
      }
    
    /**
     * Package-private and with the same rules as in Alias: a column of letters, digits,
     * underscores or dots, such as "U.LASTNAME", and a direction that is empty, ASC or DESC,
     * ignoring case and outer spaces.
     */
    static void checkSortOrder(String column,String order) throws SQLException{
        if(column==null||!column.matches("[A-Za-z0-9_.]+")){
            throw new SQLException("Invalid sort column: "+column);
        }
        String dir=(order==null)?"":order.trim();
        if(!(dir.length()==0||dir.equalsIgnoreCase("ASC")||dir.equalsIgnoreCase("DESC"))){
            throw new SQLException("Invalid sort order: "+order);
        }
    }
    
    private void setLoopVariables(){
        // Publishes the row at index under the names that AllUsersExtraInfo declares.
        pageContext.setAttribute("userid",userid.get(index).toString());
        pageContext.setAttribute("firstname",firstname.get(index).toString());
        pageContext.setAttribute("lastname",lastname.get(index).toString());
        pageContext.setAttribute("username",username.get(index).toString());
        pageContext.setAttribute("userdomain",userdomain.get(index).toString());
        pageContext.setAttribute("authority",authority.get(index).toString());
        pageContext.setAttribute("status",status.get(index).toString());
        
    }
    
  }
