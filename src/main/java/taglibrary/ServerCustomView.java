/*
 * Runs a JSP body tag that reads rows of the ADMINASL table filtered by a date range, optional
 * condition and approval ids, and an optional mailer search, then repeats its body once per row.
 * doStartTag reads the date format from admindefaults, reshapes the two dates, builds one of eight
 * query pairs, runs a count and then the row query, and copies up to one page of rows into seven
 * parallel lists. setLoopVariables exposes the row at index as page attributes, doAfterBody
 * buffers each body pass and advances index, and doEndTag writes the buffered text out. The lists,
 * index and output are shared by these calls and reset at each doStartTag.
 */
package taglibrary;

import com.DBConnection;
import com.replace.Replace;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class ServerCustomView extends BodyTagSupport{
	/**
	 * index is the cursor into the row lists, shared by doStartTag, doAfterBody and
	 * setLoopVariables; noofrec above zero selects a first-page fetch of that many rows, otherwise
	 * minimum picks the starting row.
	 */
	private int approval_id = 0, condition_id = 0, noofrec = 0, index;
	private String searchtext = "", afterdate = "", beforedate = "", order = "", column = "";
	/**
	 * dateFormat holds the admindefaults date format and is also spliced into to_char; DD, MM and
	 * YYYY are scratch parts used while reshaping the dates.
	 */
	public String dateFormat = "", DD = "", MM = "", YYYY = "";
	/**
	 * Output pattern for dates whose format is not reshaped by hand.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	public int minimum = 0;

	public void setMinimum(int m)
	{
		minimum = m;
	}

	public int getMinimum()
	{
		return minimum;
	}

	public int getApproval_id()
	{
		return approval_id;
	}

	public void setApproval_id(int a_id)
	{
		this.approval_id = a_id;
	}

	public int getCondition_id()
	{
		return condition_id;
	}

	public void setCondition_id(int c_id)
	{
		this.condition_id = c_id;
	}

	public int getNoofrec()
	{
		return noofrec;
	}

	public void setNoofrec(int n)
	{
		this.noofrec = n;
	}

	public String getSearchtext()
	{
		return searchtext;
	}

	public void setSearchtext(String s)
	{
		this.searchtext = s;
	}

	public String getAfterdate()
	{
		return afterdate;
	}

	public void setAfterdate(String a)
	{
		this.afterdate = a;
	}

	public String getBeforedate()
	{
		return beforedate;
	}

	public void setBeforedate(String b)
	{
		this.beforedate = b;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String o)
	{
		this.order = o;
	}

	public String getColumn()
	{
		return column;
	}

	public void setColumn(String c)
	{
		this.column = c;
	}

	/**
	 * Position n in each of these seven lists holds one column of the nth stored row, and countasl
	 * repeats the total match count for every row.
	 */
	private List aslid = new LinkedList();
	private List mailerid = new LinkedList();
	private List mailerdomain = new LinkedList();
	private List dateofentry = new LinkedList();
	private List conditionid = new LinkedList();
	private List approvalid = new LinkedList();
	private List countasl = new LinkedList();

	/**
	 * Collects each body pass; created anew in doStartTag and written out by doEndTag.
	 */
	private StringBuffer output = null;
	Replace rep = new Replace();
	DBConnection dbconn = new DBConnection();
	public ServerCustomView(){
	}
	public int doStartTag() throws JspException {
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet resultset = null;
		output = new StringBuffer();
		// Clearing here keeps rows from an earlier use of the same tag instance out of this one.
		aslid.clear(); mailerid.clear(); mailerdomain.clear(); dateofentry.clear(); conditionid.clear(); approvalid.clear(); countasl.clear(); index = 0;
		String Total = "";
		try{
			con = dbconn.getConnection();
			Statement dateformatst = con.createStatement();
			// Only the first row of admindefaults is read; with no row, getString throws, the
			// catch below leaves the lists empty and the body is skipped.
			ResultSet dateformatrs = dateformatst.executeQuery("select date_format from admindefaults");
			dateformatrs.next();
			dateFormat = dateformatrs.getString("date_format");
			dateformatrs.close();
			dateformatst.close();
			// Both dates are reshaped into month/day/year order. For example, under DD/MM/YYYY,
			// 25/12/2020 becomes 12/25/2020, and under YYYY/MM/DD 2020/12/25 does.
			if (dateFormat.equals("DD/MM/YYYY")|| dateFormat.equals("YYYY/MM/DD")) {
				boolean yearFirst = dateFormat.equals("YYYY/MM/DD");
				// Take the day, month and year parts and join them in MM/DD/YYYY order
				DD = afterdate.substring(0, afterdate.indexOf("/"));
				MM = afterdate.substring(afterdate.indexOf("/") + 1, afterdate.lastIndexOf("/"));
				YYYY = afterdate.substring(afterdate.lastIndexOf("/") + 1, afterdate.length());
				afterdate = yearFirst ? MM + "/" + YYYY + "/" + DD : MM + "/" + DD + "/" + YYYY;

				DD = beforedate.substring(0, beforedate.indexOf("/"));
				MM = beforedate.substring(beforedate.indexOf("/") + 1, beforedate.lastIndexOf("/"));
				YYYY = beforedate.substring(beforedate.lastIndexOf("/") + 1, beforedate.length());
				beforedate = yearFirst ? MM + "/" + YYYY + "/" + DD : MM + "/" + DD + "/" + YYYY;
			} else {
				// Whatever Date's string constructor parses is printed by sdf as MM/dd/yyyy; a
				// parse failure throws and ends in the catch with empty lists.
				afterdate = sdf.format(new Date(afterdate));
				beforedate = sdf.format(new Date(beforedate));
			}
			// Both values are spliced into ORDER BY, so column keeps only letters, digits,
			// underscores and dots, and order only letters; for example "desc;" becomes "desc".
			if (column != null)
				column = column.replaceAll("[^A-Za-z0-9_.]", "");
			if (order != null)
				order = order.replaceAll("[^A-Za-z]", "");
			// The text is cut at the first asterisk, so "abc*" becomes "abc" and a lone "*"
			// becomes empty, which then counts as no search.
			if(searchtext.indexOf("*")!= -1)
			searchtext=searchtext.substring(0,searchtext.indexOf("*"));
            String sql = "";
			String str = "";
			// searching picks the query family and tells bindFilters whether to bind a LIKE
			// pattern first.
			boolean searching = !(searchtext.equals("*") || (searchtext.equals("")) || (searchtext == null));
			// Eight branches cover search or not, condition_id zero or set, and approval_id zero
			// or set, where a zero id drops that filter; each sql has a matching str that counts
			// the same rows, so Total is the full match count, not the page size.
			if(!searching) {
				if (condition_id==0) {
					if ( approval_id == 0)
					{
						// DATE_INSERSION comes back as text in the admin date format plus a
						// 12-hour time, and becomes dateofentry.
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE DATE_INSERSION BETWEEN ? and ?" ;
					}
					else {
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
				}
				else{
					if(approval_id == 0)
					{
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE CONDITIONID="+condition_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE CONDITIONID="+condition_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
					else
					{
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE CONDITIONID="+condition_id+" AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE CONDITIONID="+condition_id+" AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
				}
			}
			else
			{
				if (condition_id==0) {
					if ( approval_id == 0)
					{
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND DATE_INSERSION BETWEEN ? and ?" ;
					}
					else {
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
				}
				else{
					if(approval_id == 0)
					{
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND CONDITIONID="+condition_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND CONDITIONID="+condition_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
					else
					{
						sql = "SELECT ADMINASLID, MAILERID, MAILERDOMAIN, to_char(DATE_INSERSION,'"+dateFormat+" hh:mi:ss AM'), CONDITIONID, APPROVALID FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND CONDITIONID="+condition_id+" AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ? ORDER BY "+column+" "+order+"";
						str = "SELECT COUNT(*) FROM ADMINASL WHERE LOWER(MAILERID||MAILERDOMAIN) LIKE ? AND CONDITIONID="+condition_id+" AND APPROVALID="+approval_id+" AND DATE_INSERSION BETWEEN ? and ?";
					}
				}
			}

			// The count runs first with the same bindings so each stored row can carry Total.
			PreparedStatement countst = con.prepareStatement(str);
			bindFilters(countst, searching);
			ResultSet rsstr = countst.executeQuery();
			if(rsstr.next()){
				Total = rsstr.getString(1);
			}
			rsstr.close();
			countst.close();
			statement = con.prepareStatement(sql);
			bindFilters(statement, searching);
			resultset = statement.executeQuery();
			// This first next() positions on row 1; both paging modes start from there.
			if (resultset.next()) {
				// First-page mode stores rows 1 to noofrec, e.g. noofrec 5 keeps rows 1 to 5.
				if(noofrec > 0)
				{
					int count = 0;
					do {
						aslid.add(resultset.getString(1));
						mailerid.add(resultset.getString(2));
						mailerdomain.add(resultset.getString(3));
						dateofentry.add(resultset.getString(4));
						conditionid.add(resultset.getString(5));
						approvalid.add(resultset.getString(6));
						countasl.add(Total);
						count++;
					} while (resultset.next() && (count<noofrec));
				}
				else
				{
					int count = 0;
					boolean more = true;
					// Advancing minimum-1 times lands on row minimum, so minimum 11 stores rows 11
					// to 20, at most 10; minimum 0 or 1 starts at row 1.
					for(int i=0;i<minimum-1;i++){
						if(!(more = resultset.next()))
							break;
					}
					// If the result ends before row minimum, nothing is stored and doStartTag
					// returns SKIP_BODY.
					if (more) do {
						aslid.add(resultset.getString(1));
						mailerid.add(resultset.getString(2));
						mailerdomain.add(resultset.getString(3));
						dateofentry.add(resultset.getString(4));
						conditionid.add(resultset.getString(5));
						approvalid.add(resultset.getString(6));
						countasl.add(Total);
						count++;
					} while (resultset.next() && (count<10));
				}
			}
			else{
				// With no matching rows, one row of "0" values is stored so the body still runs
				// once and shows a zero count.
				aslid.add("0");
				mailerid.add("0");
				mailerdomain.add("0");
				dateofentry.add("0");
				conditionid.add("0");
				approvalid.add("0");
				countasl.add("0");
			}
		}
		catch (SQLException e) {
			// Failures are printed and not rethrown; any rows stored before the failure are still
			// shown.
			System.out.println("SQLE Exception-->"+e);
		}
		catch (Exception e) {
			System.out.println("Exception-->"+e);
		}
		finally{
			try
			{
				if (resultset != null) resultset.close();
				if (statement != null) statement.close();
				if (con != null) con.close();
			}
			catch(Exception e)
			{
				System.out.println("Spam Controllar");
				System.out.println(e);
			}
		}
		// The body runs only when at least one row, real or placeholder, was stored.
		if (aslid.size()> 0) {
			setLoopVariables();
			return EVAL_BODY_BUFFERED;
		}
		return SKIP_BODY;
	}
	public int doAfterBody() throws JspTagException {
		BodyContent bodyContent = getBodyContent();
		if (bodyContent != null) {
			// The text of the current pass is appended, then cleared so the next pass does not
			// repeat it.
			output.append(bodyContent.getString());
			try {
				bodyContent.clear();
			}
			catch (IOException ie) {
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
		// index advances before the check, and the loop ends once it reaches the list size.
		if (++index < aslid.size()) {
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}
	public int doEndTag() throws JspTagException {
		try {
			// bodyContent is null when doStartTag skipped the body, so nothing is written then.
			if (bodyContent != null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException e) {
			System.out.println("Error -->"+e) ;
			throw new JspTagException("Fatal IO Error");
		}
		return EVAL_PAGE;
	}
	/**
	 * Binds in placeholder order: the LIKE pattern only when searching, lowercased and wrapped in
	 * % to match against lowercased MAILERID||MAILERDOMAIN, then the two dates; the upper bound
	 * gets a time, e.g. "12/25/2020" becomes "12/25/2020 11:59:59 PM", while the lower bound has
	 * none.
	 */
	private void bindFilters(PreparedStatement ps, boolean searching) throws SQLException {
		int i = 1;
		if (searching)
			ps.setString(i++, "%" + searchtext.toLowerCase() + "%");
		ps.setString(i++, afterdate);
		ps.setString(i, beforedate + " 11:59:59 PM");
	}
	/**
	 * Publishes the row at index as page attributes under the names ServerCustomViewExtraInfo
	 * declares; index must be below aslid.size().
	 */
	private void setLoopVariables() {
		pageContext.setAttribute("aslid", aslid.get(index).toString());
		pageContext.setAttribute("mailerid", mailerid.get(index).toString());
		pageContext.setAttribute("mailerdomain", mailerdomain.get(index).toString());
		pageContext.setAttribute("dateofentry", dateofentry.get(index).toString());
		pageContext.setAttribute("conditionid", conditionid.get(index).toString());
		pageContext.setAttribute("approvalid", approvalid.get(index).toString());
		pageContext.setAttribute("countasl", countasl.get(index).toString());
	}
}
