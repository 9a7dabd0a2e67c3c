/*
 * Lists every DOMAINSASL row for a domain and condition, with no sorting or paging, as a JSP body
 * tag that repeats its body once per row. doStartTag fills six parallel lists, formatting each
 * date in Java, and setLoopVariables exposes the row at index as page attributes. doAfterBody
 * buffers each rendered pass and advances index, and doEndTag writes the buffer out. doStartTag
 * resets the lists, index and output each time.
 */
package taglibrary;

import com.DBConnection;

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
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

public class SpammerDomainCustomView extends BodyTagSupport
{
 
 	public int domainid = 0;
	public int conditionid = 0;

	//Storage Lists.
	private List DomainASLID 						= new LinkedList();
	private List MailerID       					= new LinkedList();
	private List MailerDomain   					= new LinkedList();
	private List Date_Insersion 					= new LinkedList();
	private List ConditionID						= new LinkedList();
	private List ApprovalID         				= new LinkedList();
	
	
	/**
	 * Row currently exposed to the body; reset to 0 in doStartTag.
	 */
	private int index ;
	private StringBuffer output = null;
 
  DBConnection dbconn = new DBConnection() ;

	public void setDomainid(int domainid) 
	{
		this.domainid = domainid;
	}
	public int getDomainid() 
	{
		return domainid;
	}
	
	public void setConditionid(int conditionid) 
	{
		this.conditionid = conditionid;
	}
	public int getConditionid() 
	{
		return conditionid;
	}
  
	public int doStartTag() throws JspException 
	{
		
       	Connection con = null;
       	Statement stmt = null;
		
		ResultSet rsGetData = null;
       		
		output = new StringBuffer();
		DomainASLID.clear(); MailerID.clear(); MailerDomain.clear(); Date_Insersion.clear(); ConditionID.clear(); ApprovalID.clear(); index = 0;

		
		String qry = null;

		
		
		try 
     	{	
         	
        	con = dbconn.getConnection() ;
			stmt = con.createStatement() ;
		
			// The only inputs are the two integer attributes, appended as numbers. Without ORDER
			// BY, rows come in the order the database returns them.
			qry = "SELECT MailerID,MailerDomain,Date_Insersion,ConditionID,"+
			           			 "ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID="+domainid + " and CONDITIONID ="+conditionid;

           	rsGetData = stmt.executeQuery(qry) ;
			
           	
		   	
			if(rsGetData.next())
			{
				do
				{
								MailerID.add( rsGetData.getString(1));
								MailerDomain.add( rsGetData.getString(2));
								// Dates become day/month/year with a 12-hour clock and AM/PM
								// marker; a time of 14:05 shows as 02:05 PM.
								SimpleDateFormat DateSDF = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
			                    // A null Date_Insersion makes format throw. That ends the copy
			                    // through the catch below and keeps the rows read before it.
			                    Date utilDate = rsGetData.getTimestamp(3);
								String Agreeing_Date = DateSDF.format(utilDate);
								Date_Insersion.add(Agreeing_Date);
								ConditionID.add( rsGetData.getString(4));
								ApprovalID.add( rsGetData.getString(5));
								DomainASLID.add( rsGetData.getString(6));
								

					}while(rsGetData.next()) ;
    	}
    	else
    	{
			// No match still gives one row of "0" values, so the body runs once.
			MailerID.add( "0");
			MailerDomain.add( "0");
			Date_Insersion.add( "0");
			ConditionID.add( "0");
			ApprovalID.add( "0");
			DomainASLID.add( "0");
    		
    	}

    	} catch (SQLException sqle) {
                // Failures are only printed; the lists keep what was copied so far.
                System.out.println("SQLE Exception-->" + sqle);
        } catch (Exception e) {
                System.out.println("Exception-->" + e);
        } finally {
                try {
                        if (rsGetData != null) rsGetData.close();
                        if (stmt != null) stmt.close() ;

                        if (con != null) con.close();
                } catch (Exception ex) {
						System.out.println("Spam Controllar");
						System.out.println(ex);
                }
        }


     // The lists are empty only when an error came before the first copy, and the body is then
     // skipped.
     if (MailerID.size() > 0)
		{
			setLoopVariables();
			return BodyTag.EVAL_BODY_BUFFERED ;
		}
		else 
		{
			return Tag.SKIP_BODY;
		}
	}


	/**
	 * Moves each pass's text into output and clears the body, then advances index until it equals
	 * the number of rows.
	 */
	public int doAfterBody() throws JspTagException 
	{

		BodyContent body = getBodyContent();
		if (body != null) 
		{
			output.append(body.getString());
			try 
            {
            	body.clear();
	        } 
	        catch (IOException e) 
	        {
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
	        } 
		}

		index++;
		
		if (index < MailerID.size())
		{
			setLoopVariables();
			return BodyTag.EVAL_BODY_BUFFERED;
		} 
		else 
		{
			return Tag.SKIP_BODY;
		}
	}

	public int doEndTag() throws JspTagException 
	{
        try 
        {
			BodyContent body = getBodyContent();
			if (body != null) body.getEnclosingWriter().write(output.toString());

			return Tag.EVAL_PAGE ;
        }
        catch (IOException e) 
        {
			System.out.println("Error -->" + e);

			throw new JspTagException("Fatal IO Error");
		}
	}
      
	/**
	 * Publishes the row at index under the names declared in SpammerDomainCustomViewExtraInfo.
	 */
	private void setLoopVariables() 
	{
		pageContext.setAttribute("MailerID", MailerID.get(index).toString());
		pageContext.setAttribute("MailerDomain", MailerDomain.get(index).toString());
		pageContext.setAttribute("Date_Insersion", Date_Insersion.get(index).toString());
		pageContext.setAttribute("ConditionID", ConditionID.get(index).toString());
		pageContext.setAttribute("ApprovalID", ApprovalID.get(index).toString());
		pageContext.setAttribute("DomainASLID", DomainASLID.get(index).toString());
	}


} //end tag.
