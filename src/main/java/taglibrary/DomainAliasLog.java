/*
 * Lists one page of ALIASLOG entries inside a looping tag body. doStartTag builds the query from
 * wildcard filter attributes, an optional domain restriction, a checked sort and a LIMIT, binding
 * each filter value as a parameter. It then skips to row minimum, collects up to txtNumRec rows
 * into six parallel lists and counts every returned row into k. doAfterBody renders the body once
 * per stored row, and doEndTag writes the buffered output and exposes k as Expr3. When nothing
 * matches or the query fails, a single row of "0" values is iterated instead.
 */
package taglibrary;

import com.DBConnection;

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

public class DomainAliasLog extends BodyTagSupport
{
    public String dname = "";
    public int domainid = 0;
    public String txtfrom = "";
    public String txtto = "";
    public String txtDatefrom = "";
    public String txtDateTo = "";
    public String txtemail = "";
    private String order = "";
    private String column = "";
    public String tabtype = "";
    public String dateFormat = null;
    /**
     * Becomes the SQL LIMIT, so it caps both the rows that can be paged through and the total
     * reported as Expr3.
     */
    public int recordlimit = 0;
    /**
     * 1-based number of the first row to show; 0 and 1 both start at the first row.
     */
    public int minimum = 0;
    /**
     * Number of rows the query returned, counted up while paging and published as Expr3 in
     * doEndTag.
     */
    public int k = 0;
    /**
     * Page size. The collecting loop always stores at least one row, even when this is 0 or
     * negative.
     */
    int txtnumrec = 0;

    /**
     * Six parallel lists: position i in each holds one column of the same log row, and index
     * points at the row currently published.
     */
    private List EmailID = new LinkedList();
    private List Date_rc = new LinkedList();
    private List Alias_addr = new LinkedList();
    private List e_from = new LinkedList();
    private List ToDomain = new LinkedList();
    private List FromDomain = new LinkedList();

    private int index;

    private StringBuffer output = null;

    DBConnection dbconn = new DBConnection();

    public void setMinimum( int paramminimum )
    {
        this.minimum = paramminimum;
    }

    public int getMinimum() {
        return this.minimum;
    }

    public void setTxtfrom( String param )
    {
        this.txtfrom = param;
    }

    public String getTxtfrom() {
        return this.txtfrom;
    }

    public void setTxtto( String param )
    {
        this.txtto = param;
    }

    public String getTxtto() {
        return this.txtto;
    }

    public void setTxtDatefrom( String param )
    {
        this.txtDatefrom = param;
    }

    public String getTxtDatefrom() {
        return this.txtDatefrom;
    }

    public void setTxtDateTo( String param )
    {
        this.txtDateTo = param;
    }

    public String getTxtDateTo() {
        return this.txtDateTo;
    }

    public void setTxtemail( String param )
    {
        this.txtemail = param;
    }

    public String getTxtemail() {
        return this.txtemail;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder( String order )
    {
        this.order = order;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn( String column )
    {
        this.column = column;
    }

    public void setDomainid( int domainid )
    {
        this.domainid = domainid;
    }

    public int getDomainid()
    {
        return domainid;
    }

    public void setTabtype( String tabType )
    {
        this.tabtype = tabType;
    }

    public String getTabtype()
    {
        return tabtype;
    }

    public void setRecordlimit( int recordLimit )
    {
        this.recordlimit = recordLimit;
    }

    public int getRecordlimit()
    {
        return recordlimit;
    }

    public void setTxtNumRec( int txtnumrec )
    {
        this.txtnumrec = txtnumrec;
    }

    public int getTxtNumRec()
    {
        return txtnumrec;
    }

    public int doStartTag()
        throws JspException
    {
        Connection con = null;
        Statement st = null;
        Statement otherSt = null;
        PreparedStatement pst = null;
        ResultSet rs = null;
        ResultSet domainrs = null;
        output = new StringBuffer();
        String whereCheck = "true";
        String strQuery = "";
        List<String> params = new LinkedList<String>();
        k = 0;
        // Lists, counters and dname are reset because a pooled tag instance may be reused for
        // another occurrence of the tag.
        EmailID.clear(); Date_rc.clear(); Alias_addr.clear(); e_from.clear(); ToDomain.clear(); FromDomain.clear(); index = 0; dname = "";
        try
        {
            con = dbconn.getConnection();
            st = con.createStatement();
            otherSt = con.createStatement();

            //get the dateformat once
            ResultSet formatRs = otherSt.executeQuery( "select date_format from admindefaults" );
            // Only the first admindefaults row is read. Its date_format text is spliced into the
            // to_char pattern, so each Date_rc value comes back in that format followed by
            // hh24:mi.
            formatRs.next();
            dateFormat = formatRs.getString( "date_format" );
            formatRs.close();
            otherSt.close();
            strQuery = "SELECT EmailID,to_char(Date_rc,'" +
                dateFormat +
                " hh24:mi'),Alias_addr,e_from,ToDomain,FromDomain FROM ALIASLOG";

            // "*" means no filter; leading/trailing "*" are stripped and the rest matched as a substring
            if ( ! ( txtfrom.equals( "*" ) ) ) {
                if ( txtfrom.startsWith( "*" ) ) {
                    txtfrom = txtfrom.substring( 1 );
                }
                if ( txtfrom.endsWith( "*" ) ) {
                    txtfrom = txtfrom.substring( 0, txtfrom.length() - 1 );
                }
                // whereCheck stays "true" until a condition is added, so the first filter opens
                // with WHERE and each later one with AND.
                if ( ! ( whereCheck.equals( "true" ) ) ) {
                    strQuery = strQuery + " AND e_from like ?";
                }
                else {
                    strQuery = strQuery + " WHERE e_from like ?";
                    whereCheck = "false";
                }
                // Each value is added right after its placeholder, which keeps params in
                // placeholder order. Example: "*abc*" and "abc" both become "%abc%", and the
                // stripped text is written back to the field. Only the exact string "*" turns the
                // filter off.
                params.add( "%" + txtfrom + "%" );
            }

            if ( ! ( txtto.equals( "*" ) ) ) {
                if ( txtto.startsWith( "*" ) ) {
                    txtto = txtto.substring( 1 );
                }
                if ( txtto.endsWith( "*" ) ) {
                    txtto = txtto.substring( 0, txtto.length() - 1 );
                }
                if ( ! ( whereCheck.equals( "true" ) ) ) {
                    strQuery = strQuery + " AND Alias_addr like ?";
                }
                else {
                    strQuery = strQuery + " WHERE Alias_addr like ?";
                    whereCheck = "false";
                }
                params.add( "%" + txtto + "%" );
            }

            // Date bounds are neither stripped nor wrapped. The text must match dd/MM/yyyy
            // hh24:mi, and both bounds are inclusive.
            if ( ! ( txtDatefrom.equals( "*" ) ) ) {
                if ( ! ( whereCheck.equals( "true" ) ) ) {
                    strQuery = strQuery + " AND Date_rc >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
                }
                else {
                    strQuery = strQuery + " WHERE Date_rc >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
                    whereCheck = "false";
                }
                params.add( txtDatefrom );
            }

            if ( ! ( this.txtDateTo.equals( "*" ) ) ) {
                if ( ! ( whereCheck.equals( "true" ) ) ) {
                    strQuery = strQuery +
                        " AND Date_rc <= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
                }
                else {
                    strQuery = strQuery +
                        " WHERE Date_rc <= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
                    whereCheck = "false";
                }
                params.add( txtDateTo );
            }

            if ( ! ( txtemail.equals( "*" ) ) ) {
                if ( txtemail.startsWith( "*" ) ) {
                    txtemail = txtemail.substring( 1 );
                }
                if ( txtemail.endsWith( "*" ) ) {
                    txtemail = txtemail.substring( 0, txtemail.length() - 1 );
                }
                if ( ! ( whereCheck.equals( "true" ) ) ) {
                    strQuery = strQuery + " AND EmailID like ?";
                }
                else {
                    strQuery = strQuery + " WHERE EmailID like ?";
                    whereCheck = "false";
                }
                params.add( "%" + txtemail + "%" );
            }

            // restrict to the selected domain when shown on the domain tab
            if ( tabtype.equalsIgnoreCase( "domain" ) ) {
                domainrs = st.executeQuery( "select domainname from domains where domainid =" +
                    domainid );
                if ( domainrs.next() ) {
                    dname = domainrs.getString( 1 );
                }
                // Picks WHERE or AND from whereCheck directly, since this is the last filter
                // added.
                strQuery = strQuery + ( whereCheck.equals( "true" ) ? " WHERE" : " AND" ) + " todomain=?";
                params.add( dname );
            }

            //=========================================================
            //sort code
            //=========================================================
            strQuery = strQuery + orderByClause( column, order ) +
                " LIMIT " + (recordlimit) ;

            //=========================================================
            //executing the select query
            //=========================================================
            pst = con.prepareStatement( strQuery );
            // Binds the collected values to placeholders 1 to n in the order they were appended.
            for ( int i = 0; i < params.size(); i++ ) {
                pst.setString( i + 1, params.get( i ) );
            }
            rs = pst.executeQuery();

            // From here the cursor is on the first result row.
            if ( rs.next() ) {
                int number_recShow = 0;
                int rc_info = 0;

                // skip the rows before the requested start, counting them
                recordCount_increment:
                {
                    // Moves the cursor forward minimum-1 rows. Example: minimum 11 passes rows 1
                    // to 10 and leaves the cursor on row 11 with k at 10; minimum 0 or 1 moves
                    // nothing.
                    while ( number_recShow < minimum - 1 && rs.next() ) {
                        number_recShow++;
                        k++;
                    }
                }

                rc_info = 0;

                // collect at most getTxtNumRec() rows
                do
                {
                    // Stores the current row, then advances only while fewer than getTxtNumRec()
                    // rows are stored. Continuing the example with txtNumRec 10, rows 11 to 20 are
                    // stored and k reaches 20.
                    EmailID.add( rs.getString( 1 ) );
                    Date_rc.add( rs.getString( 2 ) );
                    Alias_addr.add( rs.getString( 3 ) );
                    e_from.add( rs.getString( 4 ) );
                    ToDomain.add( rs.getString( 5 ) );
                    FromDomain.add( rs.getString( 6 ) );
                    rc_info++;
                    ++k;
                } while ( rc_info < getTxtNumRec() && rs.next() );

                // Get total record count

                while ( rs.next() ) {
                    // Counts the rows after the page so that k ends as the total returned. A
                    // 35-row result gives 35, whatever page is shown.
                    k++;
                }

            }
            else {
                // With no matching rows, a single placeholder row of "0" values makes the body
                // render once, while k stays 0.
                EmailID.add( "0" );
                Date_rc.add( "0" );
                Alias_addr.add( "0" );
                e_from.add( "0" );
                ToDomain.add( "0" );
                FromDomain.add( "0" );
            }
        }

        catch ( SQLException sqle )
        {
            // Failures also yield the placeholder row, including an invalid sort column or order
            // rejected by orderByClause.
            EmailID.add( "0" );
            Date_rc.add( "0" );
            Alias_addr.add( "0" );
            e_from.add( "0" );
            ToDomain.add( "0" );
            FromDomain.add( "0" );
            System.out.println( "SQLE Exception-->" + sqle );
        }

        catch ( Exception e )
        {
            EmailID.add( "0" );
            Date_rc.add( "0" );
            Alias_addr.add( "0" );
            e_from.add( "0" );
            ToDomain.add( "0" );
            FromDomain.add( "0" );
            System.out.println( "Exception-->" + e );
        }

        finally
        {
            try
            {
                // Closing st also closes domainrs, since a JDBC Statement closes its current
                // result set.
                if ( rs != null ) rs.close();
                if ( pst != null ) pst.close();
                if ( st != null ) st.close();
                if ( con != null ) con.close();
            }
            catch ( Exception ex )
            {
                System.out.println( "Spam Controllar" );
                System.out.println( ex );
            }
        }

        if ( EmailID.size() > 0 )
        {
            setLoopVariables();
            // EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so the container buffers
            // the body for doAfterBody to read.
            return EVAL_BODY_AGAIN;
        }

        return SKIP_BODY;
    }

    public int doAfterBody()
        throws JspTagException
    {
        BodyContent bodyContent = this.getBodyContent();

        if ( bodyContent != null )
        {
            output.append( bodyContent.getString() );
            try
            {
                bodyContent.clear();
            }
            catch ( IOException e )
            {
                System.out.println( "Spam Controllar" );
                throw new JspTagException( "Fatal IO Error" );
            }
        }

        // Advances to the next stored row; with three stored rows the body renders three times.
        if ( ++index < EmailID.size() )
        {
            setLoopVariables();
            return EVAL_BODY_AGAIN;
        }

        return SKIP_BODY;
    }

    public int doEndTag()
        throws JspTagException
    {
        try
        {
            if ( bodyContent != null ) bodyContent.getEnclosingWriter().write( output.toString() );
        }
        catch ( IOException e )
        {
            System.out.println( "Error -->" + e );
            throw new JspTagException( "Fatal IO Error" );
        }

        // Expr3 is declared AT_END, so the page reads this total only after the closing tag.
        pageContext.setAttribute( "Expr3", new Integer( k ) );
        return EVAL_PAGE;
    }

    private static String orderByClause( String column, String order )
        throws SQLException
    {
        // Only letters, digits, underscores and dots are accepted, so the column can be
        // concatenated into the SQL. The direction may only be empty, asc or desc, and either
        // rejection ends in the placeholder row. Example: column "Date_rc", order "DESC" gives "
        // order by Date_rc DESC".
        if ( column == null || !column.matches( "[A-Za-z0-9_.]+" ) ) {
            throw new SQLException( "Invalid sort column: " + column );
        }
        String dir = ( order == null ) ? "" : order.trim();
        if ( dir.length() > 0 && !dir.equalsIgnoreCase( "asc" ) && !dir.equalsIgnoreCase( "desc" ) ) {
            throw new SQLException( "Invalid sort order: " + order );
        }
        return " order by " + column + " " + dir;
    }

    private void setLoopVariables()
    {
        // Publishes the row at index as six page attributes named after the columns, the names
        // declared for the body.
        pageContext.setAttribute( "EmailID",
                                  EmailID.get( index ).toString() );
        pageContext.setAttribute( "Date_rc",
                                  Date_rc.get( index ).toString() );
        pageContext.setAttribute( "Alias_addr",
                                  Alias_addr.get( index ).toString() );
        pageContext.setAttribute( "e_from",
                                  e_from.get( index ).toString() );
        pageContext.setAttribute( "ToDomain",
                                  ToDomain.get( index ).toString() );
        pageContext.setAttribute( "FromDomain",
                                  FromDomain.get( index ).toString() );

    }
}
