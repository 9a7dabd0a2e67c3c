/*
 * A JSP body tag that loads one page of ASL rows, or of quarantined mails, for a user and repeats
 * its body once per row. doStartTag reads the admin date format, rewrites both date bounds into
 * month/day/year, and picks a row query and a matching count query from the search text,
 * condition_id, approval_id and validate attributes. It then fills eight parallel lists with up to
 * ten rows, starting at the row given by minimum. setLoopVariables copies the entry at index from
 * each list into page attributes, doAfterBody appends each buffered body evaluation to output and
 * advances index, and doEndTag writes output to the enclosing writer. The lists, index and output
 * are instance state that doStartTag resets, so the three tag methods depend on the container
 * calling them in its usual order.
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

public class ViewAllUsers extends BodyTagSupport
{
	/**
	 * Attribute values set from the page: userid, condition_id, approval_id and validate are
	 * joined into the SQL as numbers, and a 0 in condition_id or approval_id selects the branches
	 * that leave that filter out.
	 */
	private int userid = 0;
	private int adminid = 0;
	private int condition_id = 0;
	private int approval_id = 0;
	private String searchtext = "";
	private String afterdate = "";
	private String beforedate = "";
	private int noofrec = 0;
	private int validate = 0;
	private String order = "";
	private String column = "";

	/**
	 * dateFormat is read again from admindefaults on every doStartTag and serves both to split the
	 * date bounds and as the to_char pattern; DD, MM and YYYY hold the three slash-separated
	 * fields of one bound while it is reordered.
	 */
	public String dateFormat = "";
	public String DD = "";
	public String MM = "";
	public String YYYY = "";
	/**
	 * minimum is the 1-based position of the first row to show; 1 or less starts at the first row.
	 */
	public int minimum = 0;

	/**
	 * Parallel lists with one entry per collected row: entry i of each list describes the same
	 * row, so rows are added to all eight together. countasl repeats the same total count for each
	 * row.
	 */
	private List aslid = new LinkedList();
	private List mailerid = new LinkedList();
	private List mailerdomain = new LinkedList();
	private List dateofentry = new LinkedList();
	private List conditionid = new LinkedList();
	private List approvalid = new LinkedList();
	private List countasl = new LinkedList();
	private List MailId = new LinkedList();
	/**
	 * Target format for the bounds in the non-slash date branch, which is month/day/year, the same
	 * field order the slash branch builds by hand.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Holds the current loop index
	 */
	private int index;

	/**
	 * Holds the output of the loop
	 */
	private StringBuffer output = null;

	/**
	 * One connection is taken from dbconn per doStartTag and closed in its finally block.
	 */
	Replace rep = new Replace();
	DBConnection dbconn= new DBConnection();

	public void setMinimum(int minimum)
	{
		this.minimum = minimum; 		
	}

	public int getMinimum()
	{
		return minimum; 	
	}

	public int getUserid()
	{
		return userid;
	}
	
	public void setUserid(int userid)
	{
		this.userid = userid;
	}
	
	public int getAdminid()
	{
		return adminid;
	}
	
	public void setAdminid(int adminid)
	{
		this.adminid = adminid;
	}
	
	public int getCondition_id()
	{
		return condition_id;
	}
	
	public void setCondition_id(int condition_id)
	{
		this.condition_id = condition_id;
	}
	
	public int getApproval_id()
	{
		return approval_id;
	}
	
	public void setApproval_id(int approval_id)
	{
		this.approval_id = approval_id;
	}
	
	public String getSearchtext()
	{
		return searchtext;
	}
	
	public void setSearchtext(String searchtext)
	{
		this.searchtext = searchtext;
	}
	
	public String getAfterdate()
	{
		return afterdate;
	}
	
	public void setAfterdate(String afterdate)
	{
		this.afterdate = afterdate;
	}
	
	public String getBeforedate()
	{
		return beforedate;
	}
	
	public void setBeforedate(String beforedate)
	{
		this.beforedate = beforedate;
	}
	
	public int getNoofrec()
	{
		return noofrec;
	}
	
	public void setNoofrec(int noofrec)
	{
		this.noofrec = noofrec;
	}
	
	public int getValidate()
	{
		return validate;
	}
	
	public void setValidate(int validate)
	{
		this.validate = validate;
	}
	
	/**
	 * Sets the order for sorting e.g. asc and desc
	 * @param order The sorting order
	 */
	public void setOrder(String order)
	{
		this.order = order;
	}
	
	/**
	 * Gets the sorting order of the column
	 */
	public String getOrder()
	{
		return order;
	}
	
	/**
	 * Sets the sorting column
	 * @param column The name of the column
	 */
	public void setColumn(String column)
	{
		this.column = column;
	}

	/**
	 * Gets the sorting column
	 */
	public String getColumn()
	{
		return column;
	}

	/**
	 * Connects to the database and collects up to ten matching rows,
	 * starting at the row given by minimum
	 */
	public int doStartTag() throws JspException
	{
		// Both statements come from the same connection; rs1 first holds the admin default and is
		// later reused for the count query run on st.
		Connection con=null;
		Statement st=null;
		ResultSet rs=null;
		Statement st1=null;
		ResultSet rs1=null;
		
		output = new StringBuffer(); // the StringBuffer used for iterating
		// Clearing the lists and index matters when the container reuses this handler, since
		// leftover entries would otherwise become extra loop rows.
		aslid.clear(); mailerid.clear(); mailerdomain.clear(); dateofentry.clear(); conditionid.clear(); approvalid.clear(); countasl.clear(); MailId.clear(); index = 0;
		// replaceBy is asked to turn each single quote into two, so the search text can sit inside
		// the quoted LIKE literals.
		searchtext=rep.replaceBy(searchtext,"'","''");

		// ORDER BY cannot be escaped like a literal, so only plain names and a sort direction get through
		if(column!=null)
		{
			// For example "dateofentry desc" becomes "dateofentrydesc", so the sort direction can
			// only come in through order.
			column=column.replaceAll("[^A-Za-z0-9_.]","");
		}
		// Any other text, such as "up", is blanked, so the database's default sort direction
		// applies.
		if(order!=null && !order.trim().equalsIgnoreCase("asc") && !order.trim().equalsIgnoreCase("desc"))
		{
			order="";
		}

		String query = "";
		
		String query_count = "";
		
		String count="";
		
		try
		{
			con=dbconn.getConnection();
			st=con.createStatement();
			
				st1 = con.createStatement();
				rs1 = st1.executeQuery("select date_format from admindefaults");
				// Only the first row of admindefaults is read; if the table is empty, getString
				// throws, the catch below logs it, the lists stay empty and the body is skipped.
				rs1.next();
				dateFormat = rs1.getString("date_format");
				rs1.close();
				st1.close();
				
				if( (dateFormat.equals("DD/MM/YYYY")) || (dateFormat.equals("YYYY/MM/DD")) )
				{
					// The slash-separated fields are put in month/day/year order: day/month/year
					// swaps the first two, year/month/day moves the year last. This is the same
					// field order the else branch produces with sdf.
					boolean yearFirst = dateFormat.equals("YYYY/MM/DD");
					// Each bound must contain a slash here; without one, indexOf returns -1,
					// substring throws, and the catch below leaves the lists empty.
					DD = afterdate.substring(0,afterdate.indexOf("/"));
					MM = afterdate.substring(afterdate.indexOf("/")+1,afterdate.lastIndexOf("/"));
					YYYY = afterdate.substring(afterdate.lastIndexOf("/")+1,afterdate.length());
					// Traced: in DD/MM/YYYY, "a/b/c" becomes "b/a/c"; in YYYY/MM/DD, "y/m/d" puts
					// y in DD, m in MM and d in YYYY, giving "m/d/y".
					afterdate = yearFirst ? MM + "/" + YYYY + "/" + DD : MM + "/" + DD + "/" + YYYY;
			
					DD = beforedate.substring(0,beforedate.indexOf("/"));
					MM = beforedate.substring(beforedate.indexOf("/")+1,beforedate.lastIndexOf("/"));
					YYYY = beforedate.substring(beforedate.lastIndexOf("/")+1,beforedate.length());
					beforedate = yearFirst ? MM + "/" + YYYY + "/" + DD : MM + "/" + DD + "/" + YYYY;

					// Only the bounds from this branch go through quote doubling; the other branch
					// produces them from sdf.
					afterdate=rep.replaceBy(afterdate,"'","''");
					beforedate=rep.replaceBy(beforedate,"'","''");
				}
			else
			{
				// Any other admin format is parsed by the Date(String) constructor and reformatted
				// with sdf; a string it cannot parse throws IllegalArgumentException, which is
				// caught below.
				afterdate = sdf.format(new Date(afterdate));
				beforedate = sdf.format(new Date(beforedate));
			}
			
			// Everything from the first * on is dropped, so "abc*" searches for "abc" and a bare
			// "*" leaves an empty string, which the LIKE '%%' filters below match against every
			// sender.
			if(searchtext.indexOf("*")!=-1)
			{
				searchtext=searchtext.substring(0,searchtext.indexOf("*"));
			}
			
			// The queries in this branch have no LIKE filter. In each approval branch the first
			// matching condition test wins, so validate only matters when condition_id is 1.
			if(searchtext.equals("*"))
			{
				// approval_id 0 leaves APPROVALID out of the filter.
				if(approval_id==0)
				{ 
					if(validate==1 && condition_id==1)
					{
						// With validate 1 the listed date is CR_DATE and only rows that have one
						// are kept, while the range still tests DATE_OF_ENTRY. Appending 11:59:59
						// PM to beforedate makes the range include the whole of that last day.
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(CR_DATE,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						// The count query repeats its row query's WHERE clause without ORDER BY,
						// so the total describes the same rows that are paged.
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;

					}
					else if(validate==0 && condition_id==1)
					{
						// validate 0 keeps the rows without a CR_DATE and lists DATE_OF_ENTRY
						// instead.
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;

					}
					else if(condition_id==0) //all
					{
						// condition_id 0 drops the CONDITIONID test; any other value reaches the
						// last branch and is matched exactly.
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;

					}
					else
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
						
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;

					}
				}
				else
				{					
					if(validate==1 && condition_id==1)
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(CR_DATE,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;
					}
					else if(validate==0 && condition_id==1)
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ";

					}
					else if(condition_id==0) //all
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
						
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;

					}
					else
					{		
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND APPROVALID = "+approval_id+" AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;
					}
				}
			}
			else
			{
				if(approval_id==0)
				{
					if(validate==1 && condition_id==1)
					{
						// Matching ignores case: the lowercased search text is looked for in the
						// lowercased mailer id and domain joined with nothing between them, so a
						// term may span both, e.g. "xy" matches id "x" with domain "y".
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(CR_DATE,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP  FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;
					}
					else if(validate==0 && condition_id==1)
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;
					}
					else if(condition_id==4) //QUARANTINE
					{						
						// In this case the lists hold quarantine fields in place of ASL fields.
						// The columns are the sender, subject, size, mail date, condition,
						// approval and quarantine id, in that order, and there is no ORDER BY.
						// The count takes the same user's quarantined mails.
						query ="select from_id,  subject,size,to_char(maildate,'"+dateFormat+" hh:mi:ss AM'),  conditionid, approvalid,id from users,domains, quarantine left outer join (select * from asl  where userid="+userid+") as al on (al.mailerid||'@'||al.mailerdomain=from_id ) where users.domainid=domains.domainid and users.email_username||'@'||domains.domainname=to_id and users.userid="+userid+" and LOWER(quarantine.from_id) LIKE '%"+searchtext.toLowerCase()+"%' and quarantine.flag <> 'd' and MAILDATE BETWEEN '"+afterdate+"' AND '"+beforedate+" 11:59:59 PM'";

						// The count leaves out the ASL join and counts the user's quarantined
						// mails under the same sender, flag and date filters.
						query_count="select count(*) from users,domains, quarantine where users.domainid=domains.domainid and users.email_username||'@'||domains.domainname=to_id and users.userid="+userid+" and LOWER(quarantine.from_id) LIKE '%"+searchtext.toLowerCase()+"%' and quarantine.flag <> 'd' and MAILDATE BETWEEN '"+afterdate+"' AND '"+beforedate+" 11:59:59 PM'";
					}
					else if(condition_id==0) //all
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' " ;

					}
					else
					{					
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
						
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;

					}
				}
				else
				{
					if(validate==1 && condition_id==1)
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(CR_DATE,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND CR_DATE IS NOT NULL AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;
					}
					else if(validate==0 && condition_id==1)
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" and CR_DATE IS NULL AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;
					}
					else if(condition_id==0) //all
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;
					
						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;
					}
					else
					{
						query ="SELECT ASLID, MAILERID, MAILERDOMAIN, to_char(DATE_OF_ENTRY,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID, '' AS TMP FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM' ORDER BY "+column+" "+order;

						query_count ="SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID ="+condition_id+" AND APPROVALID = "+approval_id+" AND LOWER(MAILERID||MAILERDOMAIN) LIKE '%"+searchtext.toLowerCase()+"%' AND DATE_OF_ENTRY BETWEEN '"+afterdate+"' and '"+beforedate+" 11:59:59 PM'" ;
					}
				}
			}

			// The count is read before the row query runs because executing another query on st
			// closes rs1.
			rs1=st.executeQuery(query_count);
			// When the count query returns no row, count stays the empty string set above.
			if(rs1.next())
			{
				count=rs1.getString(1);
			}

			rs=st.executeQuery(query);
			// This call moves onto the first row, so row 1 is current before any skipping.
			if(rs.next())
			{
				int x = 0;
				// skip ahead to the requested starting row
				int skipped = 0;
				boolean more = true;
				// Skips minimum-1 further rows so the current row is row minimum: with minimum 11,
				// ten calls land on row 11 and rows 11 to 20 are collected. more turns false if
				// the results end first.
				while(skipped<minimum-1&&(more=rs.next()))
				{
				 skipped++;
				}
				// at most ten rows per page; none when the page starts past the last row
				if(more) do
				{
					x++;
					aslid.add(rs.getString(1));
					mailerid.add(rs.getString(2));
					mailerdomain.add(rs.getString(3));
					dateofentry.add(rs.getString(4));
					// A null condition or approval is replaced by a fixed string, so those two
					// lists never hold null when setLoopVariables calls toString on them.
					conditionid.add(rs.getString(5)!=null?rs.getString(5):"5");
					approvalid.add(rs.getString(6)!=null?rs.getString(6):"6");
					MailId.add(rs.getString(7));
					// The same total is stored for every row, so the body can read it at any
					// iteration.
					countasl.add(count);	
				}
				while(rs.next()&&x<10);
			}
			else
			{
				// With no matching rows, one row of "0" values is stored, so the body still runs
				// once with every attribute set to "0".
				aslid.add("0");
				mailerid.add("0");
				mailerdomain.add("0");
				dateofentry.add("0");
				conditionid.add("0");
				approvalid.add("0");
				MailId.add("0");
				countasl.add("0");			
			}
		}
		catch(SQLException e)
		{
			// Errors are only printed; the method goes on with whatever the lists hold at that
			// point.
			System.out.println("SQLE Exception-->"+e);
		}
		catch(Exception e)
		{
			System.out.println("Exception-->"+e);
		}
		finally
		{
			try
			{
				// Each close is guarded because an early failure leaves the later objects null;
				// closing st also closes its current result set.
				if(rs!=null) rs.close();
				if(st!=null) st.close();
				if(con!=null) con.close();
			}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
				e.printStackTrace();
			}
		}
		// This is empty if an exception was thrown before any row was added, or the page starts
		// past the last row. In that case the body is skipped entirely.
		if(aslid.size()>0)
		{
			// Row 0 is loaded into page attributes before the first body evaluation.
			// EVAL_BODY_AGAIN has the same value as EVAL_BODY_BUFFERED, so the container buffers
			// the body into bodyContent for doAfterBody.
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
		{
			return SKIP_BODY;
		}
	}

	/**
	 * Processes the body of the tag
	 * @exception JspException If there is any problem processing the body of the tag
	 */
	public int doAfterBody() throws JspTagException
	{
		BodyContent	body	=	getBodyContent();
		if (body != null)
		{
			String	content	=	body.getString();
			// Each evaluation is saved into output and the buffer is cleared; without the clear,
			// the next evaluation would be added after it and the earlier text written twice.
			output.append(content);
			try
			{
				body.clear();
			}
			catch(IOException e)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		// index moves to the next row, and the loop ends once every collected row has been shown:
		// with ten rows the body runs for index 0 to 9.
		index++;
		if(index < aslid.size())
		{
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
		{
			return	SKIP_BODY;
		}
	}

	/**
	 * Outputs the entire contents of the loop
	 * @exception JspException If there is any problem writing the output
	 */
	public int doEndTag() throws JspTagException
	{
		try
		{
			// The text of all iterations is written once to the enclosing writer; bodyContent is
			// null when the body was never buffered, and then nothing is written.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
			return EVAL_PAGE;
		}
		catch(IOException e)
		{
			System.out.println("Error -->"+e);
			throw new JspTagException("Fatal IO Error");
		}
	}

	/**
	 * Publishes entry index of every list as a page-scope attribute named after its list; index
	 * must be a valid position in all eight lists.
	 */
	private void setLoopVariables()
	{
		pageContext.setAttribute("aslid",aslid.get(index).toString());
		pageContext.setAttribute("mailerid",mailerid.get(index).toString());
		pageContext.setAttribute("mailerdomain",mailerdomain.get(index).toString());
		pageContext.setAttribute("dateofentry",dateofentry.get(index).toString());
		pageContext.setAttribute("conditionid",conditionid.get(index).toString());
		pageContext.setAttribute("approvalid",approvalid.get(index).toString());
		pageContext.setAttribute("MailId",MailId.get(index).toString());
		pageContext.setAttribute("countasl",countasl.get(index).toString());
	}

}
