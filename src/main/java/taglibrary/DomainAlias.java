/*
 * Repeats its tag body once per alias of one domain. doStartTag loads DALIASID and DOMAINALIAS for
 * domainid into two parallel lists, sorted by the column and order attributes, and publishes the
 * first row as page attributes. Each doAfterBody call buffers the rendered body into output,
 * advances index and publishes the next row until the lists run out. doEndTag then writes the
 * buffered text to the enclosing writer in one piece. A domain without aliases still gets one
 * pass, with both values set to "0".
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

public class DomainAlias extends BodyTagSupport
{
    public int domainid = 0;
    public String hidshowallbtn = null;
    public String sortname = null;
    public String sortemail = null;
    public int minimum = 0;
    public int k = 0;
    /**
     * Parallel to DomainAlias: entry i of each list belongs to the same row, and index selects the
     * row currently published.
     */
    private List DAliasId = new LinkedList();
    private List DomainAlias = new LinkedList();
    public String txtusername = null;
    public int rdostatus = 0;
    public int rdoadmin = 0;
    private int index;
    private String order = "";
    private String column = "";
    /**
     * Holds the rendered body text of every pass; it is emitted only in doEndTag.
     */
    private StringBuffer output = null;
    DBConnection dbconn = new DBConnection();

    public void setDomainid( int domainid )
    {
        this.domainid = domainid;
    }

    public int getDomainid()
    {
        return domainid;
    }

    public String getOrder()
    {
        return order;
    }

    public void setOrder( String order )
    {
        this.order = order;
    }

    public String getColumn()
    {
        return column;
    }

    public void setColumn( String column )
    {
        this.column = column;
    }

    public int doStartTag()
        throws JspException
    {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        // Reset on each start because a container may reuse a pooled tag instance for another
        // occurrence of the tag.
        output = new StringBuffer();
        k = 0;
        DAliasId.clear(); DomainAlias.clear(); index = 0;
        String strQuery = null;
        try
        {
            con = dbconn.getConnection();
            st = con.createStatement();
            // orderByClause throws for an empty or invalid column. That lands in the catch below
            // with both lists still empty, so doStartTag returns SKIP_BODY. Example: domainid 7,
            // column "domainalias", order "desc" gives "... WHERE DOMAINID = 7  order by
            // domainalias desc".
            strQuery = "SELECT DALIASID, DOMAINALIAS FROM DOMAINALIAS WHERE DOMAINID = " +
                domainid + " " + orderByClause( column, order );
            rs = st.executeQuery( strQuery );
            if ( rs.next() )
            {
                do {
                    DAliasId.add( rs.getString( 1 ) );
                    DomainAlias.add( rs.getString( 2 ) );
                } while ( rs.next() );
            }
            else {
                // placeholder row when the domain has no aliases
                DAliasId.add( "0" );
                DomainAlias.add( "0" );
            }
        }
        catch ( SQLException e ) {
            System.out.println( "SQLE Exception-->" + e );
        }
        catch ( Exception e ) {
            System.out.println( "Exception-->" + e );
        }
        finally {
            try {
                if ( rs != null ) rs.close();
                if ( st != null ) st.close();
                if ( con != null ) con.close();
            }
            catch ( Exception e ) {
                System.out.println( "Spam Controllar" );
                System.out.println( e );
            }
        }
        if ( DAliasId.size() > 0 ) {
            setLoopVariables();
            // EVAL_BODY_AGAIN has the same numeric value as EVAL_BODY_BUFFERED, so the container
            // buffers the body into a BodyContent that doAfterBody can read.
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
            // Collects this pass's output and clears the buffer so the next pass does not repeat
            // it.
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

        // Pre-increment: with two rows, the first call moves index to 1 and repeats the body, and
        // the second moves it to 2 and stops.
        if ( ++index < DAliasId.size() )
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
            // bodyContent is null when the body was never evaluated; in that case nothing is
            // written.
            if ( bodyContent != null ) bodyContent.getEnclosingWriter().write( output.toString() );
        }
        catch ( IOException e )
        {
            System.out.println( "Error -->" + e );
            throw new JspTagException( "Fatal IO Error" );
        }

        return EVAL_PAGE;
    }

    private static String orderByClause( String column, String order )
        throws SQLException
    {
        // Only letters, digits, underscores and dots pass, so the column can be placed straight
        // into the SQL text. The trimmed direction must be empty, or asc or desc in any letter
        // case.
        if ( column == null || !column.matches( "[A-Za-z0-9_.]+" ) ) {
            throw new SQLException( "Invalid sort column: " + column );
        }
        String dir = ( order == null ) ? "" : order.trim();
        if ( dir.length() > 0 && !dir.equalsIgnoreCase( "asc" ) && !dir.equalsIgnoreCase( "desc" ) ) {
            throw new SQLException( "Invalid sort order: " + order );
        }
        return " order by " + column + " " + dir;
    }

    /**
     * Exposes the row at index as the DomainAliasId and DomainAliasName page attributes that the
     * body reads.
     */
    private void setLoopVariables()
    {
        pageContext.setAttribute( "DomainAliasId",
                                  DAliasId.get( index ).toString() );
        pageContext.setAttribute( "DomainAliasName",
                                  DomainAlias.get( index ).toString() );
    }
}
