package taglibrary;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * Body tag listing DOMAINSASL rows for one domainid and conditionid, sorted and filtered by its
 * attributes. The body repeats once per collected row, and k is published as Expr5.
 */
public class PreapprovedDomain extends BodyTagSupport
{

	/**
	 * Row number, counting from 1, where the listing starts when noofrecpre is not positive. For
	 * example, 21 skips 20 rows.
	 */
	public int minimum = 0;
	public int k = 0;
	public int domainid = 0;
	public int conditionid =0;
	/**
	 * Above zero, this takes up to this many rows from the first row and ignores minimum.
	 */
	public int noofrecpre = 0;
	public String sortuser=null;
	public String sortdomain=null;
	public String sortscope=null;
	public String sortdate=null;	
	public String txtusername=null;	
	public String hidshowallbtn=null;
	public String dateFormat=null;	
			
	//Array property which we bind to databse column
	private List DomainASLID  = new LinkedList();
	private List MailerID= new LinkedList();
	private List MailerDomain = new LinkedList();
	private List Date_Insersion = new LinkedList();
	private List ConditionID = new LinkedList();
	private List ApprovalID= new LinkedList();
		
	// index of the row exposed to the current body iteration
	private int index; 		
	private StringBuffer output = null;
	Replace rep = new Replace();
	DBConnection dbconn=new DBConnection();
	// TagLib Handler
	public PreapprovedDomain()
	{
	}

	//Set minimum value....it will come from JSP - Page
	public void setMinimum(int minimum)
	{
		this.minimum = minimum;
	}//End - setMinimum(int minimum) Method

	//return minimum
	//this method called in Tag Library
	public int getMinimum()
	{
		return minimum;
	}//End - getMinimum() Method

	
	//Set noofrecpre value (max record per page)....it will come from JSP - Page
	public void setNoofrecpre(int noofrecpre)
	{
		this.noofrecpre = noofrecpre;
	}//End - setNoofrecpre(int noofrecpre) Method

	//return noofrecpre
	//this method called in Tag Library
	public int getNoofrecpre()
	{
		return noofrecpre;
	}//End - getNoofrecpre() Method

	//Set sortuser value....it will come from JSP - Page
	public void setSortuser(String sortuser)
	{
		this.sortuser = sortuser;
	}//End - setSortuser(String sortuser) Method

	//get Value
	public String getSortuser()
	{
		return sortuser;
	}//End - getSortuser() Method

	//Set sortdate value....it will come from JSP - Page
	public void setSortdate(String sortdate)
	{
		this.sortdate = sortdate;
	}//End - setSortdate(String sortdate) Method

	//get Value
	public String getSortdate()
	{
		return sortdate;
	}//End - getSortdate() Method

	//Set sortdomain value....it will come from JSP - Page
	public void setSortdomain(String sortdomain)
	{
		this.sortdomain = sortdomain;
	}//End - setSortdomain(String sortdomain) Method

	//get Value
	public String getSortdomain()
	{
		return sortdomain;
	}//End - getSortdomain() Method

	//Set sortscope value....it will come from JSP - Page
	public void setSortscope(String sortscope)
	{
		this.sortscope = sortscope;
	}//End - setSortscope(String sortscope) Method

	//get Value
	public String getSortscope()
	{
		return sortscope;
	}//End - getSortscope() Method

	//Set domainid value....it will come from JSP - Page
	public void setDomainid(int domainid)
	{
		this.domainid = domainid;
	}//End - setDomainid(int domainid) Method

	//get Value
	public int getDomainid()
	{
		return domainid;
	}//End - getDomainid() Method

	//Set conditionid value....it will come from JSP - Page
	public void setConditionid(int conditionid)
	{
		this.conditionid = conditionid;
	}//End - setConditionid(int conditionid) Method

	//get Value
	public int getConditionid()
	{
		return conditionid;
	}//End - getConditionid() Method

	//Set txtusername value....it will come from JSP - Page
	public void setTxtusername(String txtusername)
	{
		this.txtusername = txtusername;
	}//End - setTxtusername(String txtusername) Method

	//get Value
	public String getTxtusername()
	{
		return txtusername;
	}//End - getTxtusername() Method

	//Set hidshowallbtn value....it will come from JSP - Page
	public void setHidshowallbtn(String hidshowallbtn)
	{
		this.hidshowallbtn = hidshowallbtn;
	}//End - setHidshowallbtn(String hidshowallbtn) Method

	//get Value
	public String getHidshowallbtn()
	{
		return hidshowallbtn;
	}//End - getHidshowallbtn() Method


	public int doStartTag() throws javax.servlet.jsp.JspException
	{
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		ResultSet rs1=null;
		//intialised 
		output = new StringBuffer();
		// Reset on every start so that Expr5 reflects only this query.
		k = 0;
		DomainASLID.clear(); MailerID.clear(); MailerDomain.clear(); Date_Insersion.clear(); ConditionID.clear(); ApprovalID.clear(); index = 0;
		Statement st1=null;
		try
		{                
			con = dbconn.getConnection();     			
			 st1 = con.createStatement();
			 
			
			String sort="MailerID";
            String sortorder="asc";
           
				// Checked in order user, domain, scope, date, and the first matching value wins;
				// with none, the user ascending.
				// sortuser must be non-null, and each later attribute is read only if the earlier
				// ones do not match.
				if(sortuser.equals("sortuserdesc"))
            	{	
            		sort="MailerID";
            		sortorder="desc";
            	}
            	else if(sortuser.equals("sortuserasc"))
            	{
            		sort="MailerID";
            		sortorder="asc";
            	}
            	else if(sortdomain.equals("sortdomaindesc"))
            	{	
            		sort="MailerDomain";
            		sortorder="desc";
            	}
            	else if(sortdomain.equals("sortdomainasc"))
            	{
            		sort="MailerDomain";
            		sortorder="asc";
            	}
            	else if(sortscope.equals("sortscopedesc"))
            	{	
            		sort="ApprovalID";
            		sortorder="desc";
            	}
            	else if(sortscope.equals("sortscopeasc"))
            	{
            		sort="ApprovalID";
            		sortorder="asc";
            	}
            	else if(sortdate.equals("sortdatedesc"))
            	{	
            		sort="Date_Insersion";
            		sortorder="desc";
            	}
            	else if(sortdate.equals("sortdateasc"))
            	{
            		sort="Date_Insersion";
            		sortorder="asc";
            	}
			String qry="";
			boolean matchUser = false;
			
				// Only the first admindefaults row is read. Its date_format becomes the to_char
				// pattern.
				rs1 = st1.executeQuery("select date_format from admindefaults");
				rs1.next();
				dateFormat = rs1.getString("date_format");
				rs1.close();
				st1.close();
			
			// Everything from the first "*" on is dropped, so "ab*" searches for "ab" and "*"
			// alone becomes "".
			if(txtusername.indexOf("*") != -1)
				txtusername = txtusername.substring(0,txtusername.indexOf("*"));
				
            if(hidshowallbtn.equals("true") && txtusername.equals(""))
            {     	
            	qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID=? and CONDITIONID =? order by "+sort+" "+sortorder;
            }
           	else if (txtusername.equals("*"))
            {
						qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID=? and CONDITIONID =? order by "+sort+" "+sortorder;
            }
            else
            {
            	// Case-insensitive substring match on MailerID joined with MailerDomain. An empty
            	// name gives the pattern "%%".
            	qry = "SELECT MailerID,MailerDomain,to_char(Date_Insersion,?),ConditionID,ApprovalID,DomainASLID FROM DOMAINSASL WHERE DOMAINID=? and CONDITIONID =? and LOWER(MAILERID||MAILERDOMAIN) LIKE ? order by "+sort+" "+sortorder;
            	matchUser = true;
            }
           
            // Scrollable, so that rs.last() below can count the rows for paging.
            PreparedStatement ps = con.prepareStatement(qry, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            st = ps;
            // Binds in placeholder order: format, domain id, condition id, then the LIKE pattern
            // only when the query has one.
            int param = 1;
            // A stored format "DD-MM-YYYY" becomes "DD-MM-YYYY hh:mi:ss AM", a 12-hour time.
            ps.setString(param++, dateFormat + " hh:mi:ss AM");
            ps.setInt(param++, domainid);
            ps.setInt(param++, conditionid);
            if(matchUser)
            	ps.setString(param++, "%" + txtusername.toLowerCase() + "%");
            	
			rs = ps.executeQuery();
            
    		if(rs.next() )	//If at least one record exists
    		{
    			
    			
    			if(noofrecpre <= 0)	//No page size given: skip to minimum, take up to 10 rows
    			{
    				int introw = 0;	//for Sub Loop
    				boolean more = true;
    				// The cursor already sits on row 1, so minimum - 1 moves reach row minimum.
    				// For example, 11 moves 10 times, while 0 or 1 starts at row 1.
    				for (int i = 0; i < minimum - 1; i++)
    				{	
    					if((more = rs.next()) && minimum != 0)
    						k++;
    					else
    						break;
    				}
    				while(more)
    				{	//Now add Array elements with first field database column value.
                    	//and all other arrays will add it second database column record value						
                    	MailerID.add(rs.getString(1));
                    	MailerDomain.add(rs.getString(2));
                    	Date_Insersion.add(rs.getString(3));		
                    	ConditionID.add(rs.getString(4));		
                    	ApprovalID.add(rs.getString(5));		
                    	DomainASLID.add(rs.getString(6));		
    					++introw;
    					k++;
    					// Stops after 10 rows or at the last row. k is then overwritten with the
    					// total row count, so 35 rows with minimum 11 show rows 11 to 20 with k =
    					// 35.
    					if(rs.next() && introw < 10)
    					{
    						continue;
    					}
    					else
    					{
    						rs.last();
    						k = rs.getRow();
    						break;
    					}
    				}//End While Loop
    			}
            	else
    			{	//take up to noofrecpre records
    				int introw = 0;	//For Sub Loop  
    				// Takes up to noofrecpre rows from row 1, and k stays 0 on this path. For
    				// example, noofrecpre 25 with 40 rows gives 25 passes.
    				do
    				{
    				 //Now add Array elements with first field database column value.
                	//and all other arrays will add it second database column record value		
                	MailerID.add(rs.getString(1));
                	MailerDomain.add(rs.getString(2));
                	Date_Insersion.add(rs.getString(3));		
                	ConditionID.add(rs.getString(4));		
                	ApprovalID.add(rs.getString(5));		
                	DomainASLID.add(rs.getString(6));		
    				introw++;
    				}while(rs.next() && introw<noofrecpre);
    			}//End      			
    		}
    		else 
    		{	//if no record is found then add default value in that array
    			
    	   		// The placeholder row makes the body run once with every attribute "0".
    	   		MailerID.add("0");	//MailerID f1
        		MailerDomain.add("0");	//MailerDomain f2
        		Date_Insersion.add("0");	//Date_Insersion f3
    			ConditionID.add("0");	//ConditionID f4
    			ApprovalID.add("0");		//ApprovalID f5
    			DomainASLID.add("0");		//DomainASLID f6
    		}
		}
			
        catch(SQLException sqle)
		{
    	   	System.out.println("SQLE Exception-->" + sqle);
		}
		catch(Exception e)
		{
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
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}//End Finally
		// The lists stay empty when the query throws before any row is added, and the body is then
		// skipped.
		if(MailerID.size() > 0)
		{
			
			setLoopVariables();
			//run body
			return BodyTag.EVAL_BODY_TAG;
		}
		return Tag.SKIP_BODY;
	}//End - doStartTag() Method


	//Now doAfterBody this method is called if there body
	public int doAfterBody() throws JspTagException
	{
		BodyContent body = getBodyContent();
		if (body != null)
		{
			// Each pass's output is buffered and cleared, so doEndTag can write all passes at
			// once.
			output.append(body.getString());
			try
			{
				body.clear();
			}
			catch (java.io.IOException ioe)
			{
   				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		// Advances to the next collected row. SKIP_BODY after the last one ends the loop.
		index++;
		if ( index < MailerID.size() )
		{
			setLoopVariables();
			//run my body one more time
			return BodyTag.EVAL_BODY_TAG;
		}
		return Tag.SKIP_BODY;
	}
    
    
    //return value from and tag library		
    public int doEndTag() throws JspTagException
    {  
    	try
    	{
			// Writes the buffered output of every pass to the writer outside this tag.
			if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
    	}
        	catch (java.io.IOException ioe)
        	{
    	   		System.out.println("Error -->"+ioe);      
        		throw new JspTagException("Fatal IO Error");
        	}
        	//k is exposed to the page as Expr5
	       pageContext.setAttribute("Expr5",new Integer(k));
    	    return Tag.EVAL_PAGE;
    		
    }//End - doEndTag() Method

	/**
	 * Publishes row index under names matching the page attributes the body reads. index must be
	 * below MailerID.size().
	 */
	private void setLoopVariables()
    {
    	pageContext.setAttribute("MailerID",MailerID.get(index).toString());
    	pageContext.setAttribute("MailerDomain",MailerDomain.get(index).toString());
    	pageContext.setAttribute("Date_Insersion",Date_Insersion.get(index).toString());
    	pageContext.setAttribute("ConditionID",ConditionID.get(index).toString());
    	pageContext.setAttribute("ApprovalID",ApprovalID.get(index).toString());
    	pageContext.setAttribute("DomainASLID",DomainASLID.get(index).toString());
    	
    }//End - setLoopVariables() Method

}
