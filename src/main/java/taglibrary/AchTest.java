/*
 * Loads every row of the ADMINASL table into six parallel lists and repeats the tag body once per
 * row, exposing that row's columns as page attributes. doStartTag runs the query, fills the lists
 * and publishes row 0. Each doAfterBody call saves the rendered body, moves index on and publishes
 * the next row, and doEndTag writes the saved text out. The lists, index and output buffer are the
 * state these calls share, so they must run in that order.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class AchTest extends BodyTagSupport {

    /**
     * Element i of each list holds one column of the same row, so all six are added to together
     * and read at the same index.
     */
    private List aid=new LinkedList();
    private List mid=new LinkedList();
    private List mdomain=new LinkedList();
    private List date=new LinkedList();
    private List cid=new LinkedList();
    private List apid=new LinkedList();

    /**
     * Position of the row currently exposed to the body; reset to 0 in doStartTag and advanced by
     * doAfterBody.
     */
    private int index;
    private StringBuffer output=null;

    DBConnection dbconn=new DBConnection();

    public int doStartTag() throws JspException {
        Connection conn=null;
        Statement st=null;
        ResultSet rs=null;
        output=new StringBuffer();
        // The container may reuse a handler instance, so the lists, index and buffer are reset on
        // every start; otherwise rows from an earlier use would be repeated.
        aid.clear(); mid.clear(); mdomain.clear(); date.clear(); cid.clear(); apid.clear(); index=0;
        try{
            conn=dbconn.getConnection();
            st=conn.createStatement();
            pageContext.getOut();
            String strSql="SELECT adminaslid,mailerid,mailerdomain,date_insersion,conditionid,approvalid FROM ADMINASL";
            rs=st.executeQuery(strSql);
            if(rs.next()){
                do{
                aid.add(rs.getString(1));
                mid.add(rs.getString(2));
                mdomain.add(rs.getString(3));
                SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy");
                // A null date becomes an empty string; any other date is written as two-digit
                // month, two-digit day and four-digit year, separated by slashes.
                String dateString=rs.getDate(4)==null?"":sdf.format(rs.getDate(4));
                date.add(dateString);
                cid.add(rs.getString(5));
                apid.add(rs.getString(6));
                }while(rs.next());
            }
            else{
                // An empty table still yields one row with every value "0", so the body runs once.
                aid.add("0");
                mid.add("0");
                mdomain.add("0");
                date.add("0");
                cid.add("0");
                apid.add("0");
            }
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
                System.out.println("Spam Controller");
            }
        }
        // The lists are empty only when the query failed before any row was read, and the body is
        // then skipped.
        if(aid.size()>0){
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
            // The rendered body is appended to output and the buffer cleared, so the next pass
            // starts empty and no text is copied twice.
            output.append(bc.getString());
            try{
                bc.clear();
            }
            catch(IOException e){
                System.out.println("Spam Controllar");
                throw new JspTagException("Fatal IO error");
            }
        }

        index++;
        // With 3 rows the body runs for index 0, 1 and 2; after the third pass index is 3 and
        // SKIP_BODY ends the loop.
        if(index<aid.size()){
            setLoopVariables();
            return EVAL_BODY_BUFFERED;
        }
        return SKIP_BODY;
    }

    public int doEndTag() throws JspTagException {
        try{
            // bodyContent is null when no body buffer was set, as after SKIP_BODY, so nothing is
            // written then.
            if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
        }
        catch(IOException e){
            System.out.println("Error -->"+e);
            throw new JspTagException("Fatal IO error");
        }
        return EVAL_PAGE;
    }

    private void setLoopVariables(){
        // Publishes the row at index under the same names that AchTestExtraInfo declares.
        pageContext.setAttribute("aid",aid.get(index).toString());
        pageContext.setAttribute("mid",mid.get(index).toString());
        pageContext.setAttribute("mdomain",mdomain.get(index).toString());
        pageContext.setAttribute("date",date.get(index).toString());
        pageContext.setAttribute("cid",cid.get(index).toString());
        pageContext.setAttribute("apid",apid.get(index).toString());
    }

}
