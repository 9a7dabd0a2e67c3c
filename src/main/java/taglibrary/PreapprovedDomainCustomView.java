/*
 * Renders a paged list of rows from the DOMAINSASL table as a JSP body tag. doStartTag reads the
 * admin date format and turns the after and before dates into month/day/year. It checks the sort
 * column and direction, then runs a count query and a row query. Both queries filter by domain,
 * condition, an approval id when one is set, search text and date range. Up to ten rows starting
 * at position minimum go into parallel lists, and each row also carries the total count. The body
 * then runs once per row: setLoopVariables publishes the current row, doAfterBody saves each pass
 * into output, and doEndTag writes the collected text to the page.
 */
package taglibrary;

import com.DBConnection;
import com.replace.Replace;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PreapprovedDomainCustomView extends BodyTagSupport {

    public int domainid=0;
    public int conditionid=0;
    private int approval_id=0;
    private String searchtext="";
    private String afterdate="";
    private String beforedate="";
    private String order="";
    private String column="";
    /**
     * Filled from admindefaults.date_format on each doStartTag. It decides how afterdate and
     * beforedate are split, and it is also the to_char pattern for Date_Insersion in the results.
     */
    public String dateFormat="";
    /**
     * Scratch parts used while a date is split on its slashes. For a year-first format, DD holds
     * the first part and YYYY the last, whatever they contain.
     */
    public String DD="";
    public String MM="";
    public String YYYY="";
    /**
     * 1-based position of the first row to show. Both 0 and 1 start at the first row, and 11 skips
     * ten rows so the page begins at row 11.
     */
    public int minimum=0;

    /**
     * Parallel lists with one entry per fetched row: the i-th element of each belongs to the same
     * row, and countasl repeats the total match count for every row. They must stay the same
     * length because setLoopVariables reads all of them at index.
     */
    private List DomainASLID = new LinkedList();
    private List MailerID = new LinkedList();
    private List MailerDomain = new LinkedList();
    private List Date_Insersion = new LinkedList();
    private List ConditionID = new LinkedList();
    private List ApprovalID = new LinkedList();
    private List countasl = new LinkedList();
    /**
     * Target format for dates parsed in the non-slash-split branch of the date conversion.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

    /**
     * Row currently exposed to the body. It is reset to 0 in doStartTag and advanced in
     * doAfterBody.
     */
    private int index;
    /**
     * Collects the evaluated body of every pass; it is written to the page only in doEndTag.
     */
    private StringBuffer output = null;

    Replace rep = new Replace();
    DBConnection dbconn = new DBConnection();


    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }
    public int getMinimum() {
        return minimum;
    }

    public void setDomainid(int domainid)
      {
      this.domainid = domainid;
      }

    public int getDomainid()
      {
      return domainid;
      }
    public void setConditionid(int conditionid) {
        this.conditionid = conditionid;
    }

    public int getConditionid() {
        return conditionid;
    }

    public int getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(int approval_id) {
        this.approval_id = approval_id;
    }

    public String getSearchtext() {
        return searchtext;
    }

    public void setSearchtext(String searchtext) {
        this.searchtext = searchtext;
    }

    public String getAfterdate() {
        return afterdate;
    }

    public void setAfterdate(String afterdate) {
        this.afterdate = afterdate;
    }

    public String getBeforedate() {
        return beforedate;
    }

    public void setBeforedate(String beforedate) {
        this.beforedate = beforedate;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }



    public int doStartTag()
         throws JspException {




        Connection con = null;
        Statement stmt = null;
        Statement stmt1 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;

        output = new StringBuffer();
        // The container may reuse a handler instance, so the row lists and index are reset before
        // each run; otherwise rows from an earlier use would be shown again.
        DomainASLID.clear(); MailerID.clear(); MailerDomain.clear(); Date_Insersion.clear(); ConditionID.clear(); ApprovalID.clear(); countasl.clear(); index = 0;

        // searchtext is rewritten on the field itself, so a reused handler that gets no new value
        // starts from the already changed text; afterdate and beforedate are overwritten the same
        // way below.
        searchtext=rep.replaceBy(searchtext, "'", "''");

        String query=null;
        String querycount=null;
        String count="";

        try
          {


              con = dbconn.getConnection();
              stmt = con.createStatement();
              stmt1 = con.createStatement();
              // The first row of admindefaults supplies the date format. An empty table makes
              // getString fail, and the catch below then yields the placeholder row.
              rs1 = stmt1.executeQuery("select date_format from admindefaults");
              rs1.next();
              dateFormat=rs1.getString("date_format");
              rs1.close();
              stmt1.close();

              // Normalise both dates to MM/DD/YYYY for the queries; a year-first date moves its year last
              if(dateFormat.equals("DD/MM/YYYY") || dateFormat.equals("YYYY/MM/DD"))
              {
                  // Worked example: with YYYY/MM/DD and input y/m/d, DD=y, MM=m and YYYY=d,
                  // rebuilt as m/d/y. With DD/MM/YYYY, input d/m/y becomes m/d/y.
                  boolean yearFirst=dateFormat.equals("YYYY/MM/DD");
                  DD=afterdate.substring(0,afterdate.indexOf("/"));
                  MM=afterdate.substring(afterdate.indexOf("/")+1,afterdate.lastIndexOf("/"));
                  YYYY=afterdate.substring(afterdate.lastIndexOf("/")+1,afterdate.length());
                  afterdate=yearFirst ? MM+"/"+YYYY+"/"+DD : MM+"/"+DD+"/"+YYYY;

                  DD=beforedate.substring(0,beforedate.indexOf("/"));
                  MM=beforedate.substring(beforedate.indexOf("/")+1,beforedate.lastIndexOf("/"));
                  YYYY=beforedate.substring(beforedate.lastIndexOf("/")+1,beforedate.length());
                  beforedate=yearFirst ? MM+"/"+YYYY+"/"+DD : MM+"/"+DD+"/"+YYYY;
              }
              else
              {
                  // Any other format is parsed by the java.util.Date string constructor and
                  // printed through sdf as MM/dd/yyyy.
                  afterdate=sdf.format(new Date(afterdate));
                  beforedate=sdf.format(new Date(beforedate));

              }

              afterdate=rep.replaceBy(afterdate, "'", "''");
              beforedate=rep.replaceBy(beforedate, "'", "''");

              // column and order go into ORDER BY as raw text. Only a name of letters, digits and
              // underscores and an order of blank, ASC or DESC get past this check; anything else
              // throws here, and the SQLException handler produces the placeholder row.
              if(!isSortColumn(column) || !isSortOrder(order))
                  throw new SQLException("Invalid sort: "+column+" "+order);

              // Only the text before the first asterisk is kept; for example "mail*x" becomes
              // "mail".
              if(searchtext.indexOf("*")!=-1)
              searchtext=searchtext.substring(0,searchtext.indexOf("*"));

              if(searchtext.equals("*"))
              {

                  // approval_id 0 leaves out the APPROVALID filter, and any other value adds
                  // APPROVALID = approval_id. In every branch below, conditionid reaches the SQL
                  // only as the CONDITIONID value.
                  if(approval_id==0)
                  {

                      if(conditionid==1)
                      {
                          // to_char renders Date_Insersion in the admin date format plus a 12-hour
                          // time. The upper bound gets 11:59:59 PM appended so rows from any time
                          // on the before date fall inside BETWEEN. The count query repeats the
                          // same WHERE without ORDER BY.
                          query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                          querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                      }

                      else if(conditionid==2)
                      {
                          query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                          querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                      }

                      else
                      {
                          query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                          querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                      }
                  }

                  else
                  {
                    if(conditionid==1)
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else if(conditionid==2)
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }


                  }

              }

              else
              {

                  if(approval_id==0)
                  {

                    if(conditionid==1)
                    {
                        // Matching lowercases both the joined MAILERID and MAILERDOMAIN and the
                        // search text, so the search is a case-insensitive substring test over the
                        // two columns together.
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else if(conditionid==2)
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                  }

                  else
                  {

                    if(conditionid==1)
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else if(conditionid==2)
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }

                    else
                    {
                        query="SELECT MailerID,MailerDomain,to_char(Date_Insersion,'"+dateFormat+" hh:mi:ss AM'),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
                        querycount="SELECT COUNT(*) FROM DOMAINSASL WHERE DOMAINID="+domainid+" AND CONDITIONID ="+conditionid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND Date_Insersion BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'";
                    }




                  }

              }

              // count stays "" if the count query returns no row. Otherwise it is the total number
              // of matches, not just the number on this page.
              rs1 = stmt.executeQuery(querycount);
              if(rs1.next())
              {
                  count = rs1.getString(1);
              }


              // Reusing stmt closes the count result in rs1, which is why count is read before
              // this call.
              rs=stmt.executeQuery(query);


              // This rs.next() moves to row 1, so minimum-1 further moves land on row minimum; for
              // example, minimum=21 makes 20 moves and the page starts at row 21.
              if(rs.next())
              {

                  int i = 0;

                      // Skip ahead to the first row of the requested page
                      for(int j=0;j<minimum-1;j++)
                      {
                      if(!rs.next())
                          break;
                      }

                      // At most ten rows are copied: i counts the rows taken, and the loop stops
                      // when it reaches 10 or the result set runs out.
                      do
                      {

                          MailerID.add(rs.getString(1));
                          MailerDomain.add(rs.getString(2));
                          Date_Insersion.add(rs.getString(3));
                          ConditionID.add(rs.getString(4));
                          ApprovalID.add(rs.getString(5));
                          DomainASLID.add(rs.getString(6));
                          countasl.add(count);

                           i++;

                      }
                      while (rs.next() && i<10);
                 }


                else
               {

                    // With no matching rows, one row of "0" values is stored so the body still
                    // runs once.
                    MailerID.add("0");
                    MailerDomain.add("0");
                    Date_Insersion.add("0");
                    ConditionID.add("0");
                    ApprovalID.add("0");
                    DomainASLID.add("0");
                    countasl.add("0");
               }

              }

       catch (SQLException e)
       {
            // Any failure, including a rejected sort, also appends one placeholder row of "0"
            // values after whatever rows were already copied.
            System.out.println("SQLE Exception-->"+e);
            MailerID.add("0");
            MailerDomain.add("0");
            Date_Insersion.add("0");
            ConditionID.add("0");
            ApprovalID.add("0");
            DomainASLID.add("0");
            countasl.add("0");


       }

       catch (Exception e)
       {
            System.out.println("Exception-->"+e);
            MailerID.add("0");
            MailerDomain.add("0");
            Date_Insersion.add("0");
            ConditionID.add("0");
            ApprovalID.add("0");
            DomainASLID.add("0");
             countasl.add("0");

       }

        finally
        {
            // Closes the result set, statement and connection in that order. A failure here is
            // only printed and leaves the stored rows unchanged.
            try
            {
                if(rs!=null)
                    rs.close();
                if(stmt!=null)
                    stmt.close();
                if(con!=null)
                    con.close();
            }
            catch (Exception e){
                System.out.println("Spam Controllar");
                System.out.println(e);
              }
          }


        // A non-empty list starts the first pass with row 0 published. EVAL_BODY_TAG asks the
        // container to buffer the body so doAfterBody can capture it.
        if (MailerID.size() > 0)
        {


            setLoopVariables();
            return EVAL_BODY_TAG;
        }
        else
        {
            return SKIP_BODY;
        }



    }

    /**
     * Runs after each body pass. It saves the pass's text into output, empties the buffer, then
     * moves to the next row and repeats while rows remain.
     */
    public int doAfterBody() throws JspTagException {
        // Get previous iteration output, save it, and reset buffer

        BodyContent body = getBodyContent();

        if (body != null) {

            output.append(body.getString());

            try {
                // Without this clear, the next pass's text would be added after this one and
                // output would repeat earlier rows.
                body.clear();
            } catch (IOException ex) {
                System.out.println("Spam Controllar");
                throw new JspTagException("Fatal IO Error");
            }
        }

        // Bump index
        index++;

        if (index < MailerID.size()) {
            setLoopVariables();
            return EVAL_BODY_TAG;
        }
        return SKIP_BODY;
    }

    /**
     * Writes everything gathered in output to the writer that encloses the body buffer, then lets
     * the rest of the page run.
     */
    public int doEndTag() throws JspTagException {

        try {

           BodyContent body = getBodyContent();

           body.getEnclosingWriter().write(output.toString());

        } catch (IOException ex) {
            System.out.println("Error -->"+ex);
            throw new JspTagException("Fatal IO Error");
        }

        return EVAL_PAGE;
    }

    /**
     * Accepts one or more ASCII letters, digits or underscores: Date_Insersion passes, while
     * "MailerID desc" fails on the space. Null is rejected.
     */
    private static boolean isSortColumn(String name) {
        return name != null && name.matches("[A-Za-z0-9_]+");
    }

    /**
     * The value is trimmed first, so " desc " passes, and a blank order is allowed, which leaves
     * the database's default direction. Null fails.
     */
    private static boolean isSortOrder(String dir) {
        if (dir == null)
            return false;
        String d = dir.trim();
        return d.length() == 0 || d.equalsIgnoreCase("ASC") || d.equalsIgnoreCase("DESC");
    }

    /**
     * Publishes the element at index from every list as a page-scope String, under the names that
     * PreapprovedDomainCustomViewExtraInfo declares. index must be below MailerID.size(), which
     * both callers check first.
     */
    private void setLoopVariables() {


        pageContext.setAttribute("MailerID", MailerID.get(index).toString());
        pageContext.setAttribute("MailerDomain", MailerDomain.get(index).toString());
        pageContext.setAttribute("Date_Insersion", Date_Insersion.get(index).toString());
        pageContext.setAttribute("ConditionID", ConditionID.get(index).toString());
        pageContext.setAttribute("ApprovalID", ApprovalID.get(index).toString());
        pageContext.setAttribute("DomainASLID", DomainASLID.get(index).toString());
        pageContext.setAttribute("countasl", countasl.get(index).toString());
    }



}
