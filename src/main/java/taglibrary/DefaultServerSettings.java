/*
 * Renders a settings summary as HTML table rows. It reads one validation link from DOMAINS, then
 * the first ADMINDEFAULTS row, and writes a header row plus a nested table of seven labelled
 * values to the page. The connection is opened and closed within the single doStartTag call, and
 * any failure is only printed to standard output.
 */
package taglibrary;

import com.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class DefaultServerSettings extends TagSupport
{
    /**
     * Each doStartTag takes one Connection from this source and closes it again in the finally
     * block.
     */
    DBConnection dbconn = new DBConnection();

    public int doStartTag()
        throws JspException
    {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        // Stays empty when DOMAINS has no rows, so the Validation Link cell renders blank.
        String strLink = "";
        try
        {
            con = dbconn.getConnection();
            st = con.createStatement();


            JspWriter out = pageContext.getOut();

            //validation link
            rs = st.executeQuery("SELECT validationlink FROM DOMAINS LIMIT 1");

            // LIMIT 1 with no ORDER BY means whichever row the database returns first supplies the
            // link.
            if (rs.next())
            {
                strLink = rs.getString(1);
                rs.close();
            }

            //get the data from the ADMINDEFAULTS
            rs = st.executeQuery("SELECT * FROM ADMINDEFAULTS");

            // Only the first ADMINDEFAULTS row is used; an empty table means nothing is written,
            // not even the header row.
            if (rs.next())
            {
	      // Values are read by position from SELECT *, so the column order of ADMINDEFAULTS
	      // decides the labels: column 5 is the subject, 6 the body, and 1 to 4 the challenge,
	      // approval, already-in and failed page contents.
	      out.println(
        "<TR class=2nd_grid_head>"+
        "<TD align=left width='33%'>"+
        "</TD>"+
        "<TD align=middle width='33%'>Settings</TD>"+
        "<TD align=right width='33%'><A class=sectionheadlink href='serversettings.jsp'>Server Settings</A></TD>"+
        "</TR>"+
        "<TR>"+
        "<TD align=left colSpan=3><TABLE cellSpacing=0 cellPadding=2 width='100%' border=0><TBODY>"+
        "<TR " +
        "class=2nd_griditem_head-ash>" +
        "<TD width='30%'>Item</TD>"+
        "<TD width='70%'>Contents</TD></TR>"+
        "<TR class=gridrow1-ash><TD width='30%'><STRONG>Validation Link:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblEmailBody>"+ strLink +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow2><TD width='30%'><STRONG>Email Subject:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblEmailSubject>"+ rs.getString(5) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow1-ash>"+        "<TD width='30%'><STRONG>Email Body:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblEmailBody>"+ rs.getString(6) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow2>"+
        "<TD width='30%'><STRONG>Challenge Web Page Contents:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblCWPage>"+ rs.getString(1) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow1-ash>"+
        "<TD width='30%'><STRONG>Approval Web Page Contents:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblAWPage>"+ rs.getString(2) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow2>"+
        "<TD width='30%'><STRONG>Already In Web Page Contents:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblAIWPage>"+ rs.getString(3) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR>"+
        "<TR class=gridrow1-ash>"+
        "<TD width='30%'><STRONG>Failed Web Page Contents:</STRONG></TD>"+
        "<TD width='70%'><SPAN id=lblFWPage>"+ rs.getString(4) +"</SPAN><BR>&nbsp;</TD>"+
        "</TR></TBODY>" +
        "</TABLE>" +
        "</TD>" +
        "</TR>");
            }
        }
        catch(Exception e)
        {
            // The tag still returns normally so the rest of the page renders.
            System.out.println("Exception-->" + e);
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
                if (st != null) st.close();
                if (con != null) con.close();
            }
            catch(Exception e)
            {
                System.out.println("Exception-->" + e);
            }
        }

        // 0 is the value of Tag.SKIP_BODY, so a body of this tag is never evaluated.
        return 0;
    }
}
