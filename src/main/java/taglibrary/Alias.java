/*
 * Lists one user's alias rows, sorted by a caller-given column and direction, and repeats the tag
 * body once per row with aliasid and alias set as page attributes. When noofrec is zero or less it
 * shows a page of at most ten rows starting at row minimum and counts rows in k; otherwise it
 * shows the first noofrec rows. doStartTag fills the lists, doAfterBody walks index through them,
 * and doEndTag writes the collected text and publishes k as Expralias.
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

public class Alias extends BodyTagSupport{
    
    private int userid=0;
    private int noofrec=0;
    private String order="";
    private String column="";
    
    //paging: first record to show and total record count
    
    public int minimum=0; 
    /**
     * Counts the rows the cursor moves across in paging mode; it stays 0 when noofrec is positive.
     */
    public int k=0;
    
    private List aliasid=new LinkedList();
    private List alias=new LinkedList();
    
    public void setMinimum(int minimum){
    this.minimum=minimum;
    }
    
    
    public int getMinimum(){
    return minimum;
    }
    
    
    public int getUserid(){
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
    
    
    
    private int index;
    private StringBuffer output=null;
    
    DBConnection dbconn=new DBConnection();
    
public int doStartTag() throws JspException {
      Connection conn=null;
    Statement st=null;
    ResultSet rs=null;
    output=new StringBuffer();
    aliasid.clear(); alias.clear(); index=0; k=0;
    try{
    conn=dbconn.getConnection();
    st=conn.createStatement();
    // Column and direction are joined into the SQL text, so they are checked first. A rejection is
    // caught below, leaving the lists empty and the body skipped; the default empty column is
    // rejected, so a column must be set.
    checkSortOrder(column,order);
    String strSql="SELECT ALIASID, ALIAS_ADDR FROM ALIAS WHERE USERID="+userid+" ORDER BY "+column+" "+order+"";
    
    rs=st.executeQuery(strSql);
    if(rs.next()){
    /**
     * Following lines are for paging
     */
    
    if(noofrec<=0){
    
        int ctr=0,shown=0;
        boolean more=true;
        k=0;
        // The cursor already sits on row 1; each pass moves one row toward row minimum and counts
        // it. With minimum 11 and 25 rows there are ten moves, leaving the cursor on row 11 with
        // k=10; if rows run out first, more is false and nothing is shown.
        for(ctr=1;ctr<minimum;ctr++){
            if(more=rs.next()){
                k++;
                
            }
            else{
              break;  
            }
        }
    
    
        // shown<10 is tested before rs.next(), so the cursor stops on the tenth kept row and the
        // loop below counts the rest; in the example rows 11-20 bring k to 20, and the last five
        // bring it to 25.
        if(more) do{
            aliasid.add(rs.getString(1));
            alias.add(rs.getString(2));
            shown++;
            k++;
        }while(shown<10&&rs.next());
        while(rs.next()){
            k++;
        }
    
    }
    else{
        // Fixed-size mode: noofrec 3 keeps rows 1 to 3, and k stays 0.
        int shown=0;
        do{
        aliasid.add(rs.getString(1));
        alias.add(rs.getString(2));
        shown++;
        }while(rs.next()&&shown<noofrec);
    }
    
    }
    else{
        // No alias rows: one placeholder row of "0" values makes the body run once.
        aliasid.add("0");
        alias.add("0");
    }
    }
    catch(SQLException e){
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
        // Empty after a rejected sort or when minimum lies past the last row; the body is then
        // skipped, but doEndTag still publishes k.
        if(aliasid.size()>0){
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
        if(index<aliasid.size()){
            setLoopVariables();
            return EVAL_BODY_BUFFERED;
        }
        return SKIP_BODY;
      } 

    public int doEndTag() throws JspTagException {
        try{
            if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
        }
        catch(IOException e){
         System.out.println("Error -->"+e);
         throw new JspTagException("Fatal IO Error");
        }

        // Set after all body passes, matching the AT_END scope that AliasExtraInfo declares for
        // Expralias.
        pageContext.setAttribute("Expralias", new Integer(k));
        return EVAL_PAGE;
      }
    
    private static void checkSortOrder(String column,String order) throws SQLException{
        // Accepts one or more letters, digits, underscores or dots, such as "ALIAS_ADDR"; the
        // direction may be empty, ASC or DESC in any case, with outer spaces ignored.
        if(column==null||!column.matches("[A-Za-z0-9_.]+")){
            throw new SQLException("Invalid sort column: "+column);
        }
        String dir=(order==null)?"":order.trim();
        if(!(dir.length()==0||dir.equalsIgnoreCase("ASC")||dir.equalsIgnoreCase("DESC"))){
            throw new SQLException("Invalid sort order: "+order);
        }
    }
    
    private void setLoopVariables(){
        pageContext.setAttribute("aliasid",aliasid.get(index).toString());
        pageContext.setAttribute("alias",alias.get(index).toString());
        
    }
    
  }
