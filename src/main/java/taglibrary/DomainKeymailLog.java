/*
 * A JSP body tag that queries the KEYMAILLOG table with optional sender, keymail, date-range,
 * email-id and domain filters, then evaluates its body once per fetched row. doStartTag builds and
 * runs the query and fills five parallel lists. doAfterBody walks them through the shared index,
 * exposing each row's columns as page attributes and collecting the rendered body. doEndTag writes
 * the collected output and publishes a row count as Expr4.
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

public class DomainKeymailLog extends  BodyTagSupport {

	public String dname="";
	public int domainid=0;
	public String txtfrom = "";
	public String txtto = "";
	public String txtDatefrom = "";
	public String txtDateTo = "";
	public String txtemail = "";

	private String order= "";
	private String column= "";
        public String tabtype="";
public String dateFormat=null;

	public int recordlimit=0;
	public int minimum=0;
	/**
	 * Counts every row the query returned, including skipped and uncollected ones, and is
	 * published as Expr4 in doEndTag.
	 */
	public int k=0;
	int txtnumrec=0;
	/**
	 * The five lists are parallel, one entry per displayed row. On no rows, or on any exception,
	 * each list holds a single "0" instead.
	 */
	private List EmailID= new LinkedList();
	private List Date_rc= new LinkedList();	
	private List Keymail= new LinkedList();
	private List e_from= new LinkedList();
	private List Status= new LinkedList();
	/**
	 * Position into the parallel lists; doStartTag resets it and doAfterBody advances it.
	 */
	private int index;
	private StringBuffer output = null;

	DBConnection dbconn = new DBConnection();

	public DomainKeymailLog() {
	}
	
	public void setMinimum(int value) {
		minimum=value;
	}
	public int getMinimum() {
		return minimum;
	}	

	public void setTxtfrom(String value) {
		txtfrom=value;
	}
	public String getTxtfrom() {
		return txtfrom;
	}	
	public void setTxtto(String value) {
		txtto=value;
	}
	public String getTxtto() {
		return txtto;
	}	
	public void setTxtDatefrom(String value) {
		txtDatefrom=value;
	}
	public String getTxtDatefrom() {
		return txtDatefrom;
	}	
	public void setTxtDateTo(String value) {
		txtDateTo =value;
	}
	public String getTxtDateTo() {
		return txtDateTo ;
	}	
	public void setTxtemail(String value) {
		txtemail =value;
	}
	public String getTxtemail() {
		return txtemail ;
	}
	public String getOrder() {
		return this.order;
	}
	public void setOrder(String order) {
		this.order=order;
	}
	public String getColumn() {
		return this.column;
	}
	public void setColumn(String column) {
		this.column=column;
	}
	
	public void setDomainid(int value) {
		domainid=value;
	}
	public int getDomainid() {
		return domainid;
	}	

	public void setTabtype(String value) {
		tabtype=value;
	}
	public String getTabtype() {
		return tabtype;
	}

	public void setRecordlimit(int value) {
		recordlimit=value;
	}
	public int getRecordlimit() {
		return recordlimit;
	}
	
	public void setTxtNumRec(int txtnumrec){
		this.txtnumrec=txtnumrec;
	}
	public int getTxtNumRec(){
		return this.txtnumrec;
	}	
	
	public int doStartTag() throws JspException {

		Connection con = null;
		Statement stmt = null;	
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ResultSet domainRs = null;
		Statement dstmt=null;
		ResultSet drs=null;

	
		output = new StringBuffer();
		String flag = "true";
		String sql="";
		// values bound to the placeholders of sql, in order
		List params = new LinkedList();
		// Tag handler instances can be reused, so counts, lists and dname from an earlier use are
		// cleared here.
		k=0;
		EmailID.clear(); Date_rc.clear(); Keymail.clear(); e_from.clear(); Status.clear(); index=0; dname="";

		try {
			con = dbconn.getConnection();
			stmt = con.createStatement();
			
				dstmt = con.createStatement();
			drs = dstmt.executeQuery("select date_format from admindefaults");
			drs.next();
dateFormat=drs.getString("date_format");
			drs.close();
			dstmt.close();

			// The admin date pattern is spliced into the to_char format with a time suffix, so
			// Date_rc comes back as text.
			sql = "SELECT EmailID,to_char(Date_rc,'"+dateFormat+" hh24:mi'),Keymail,e_from,Status FROM KEYMAILLOG";
			// A bare "*" means no filter. Otherwise one leading and one trailing asterisk are
			// stripped and the value is wrapped in %, so "*abc*" becomes the LIKE pattern "%abc%".
			if (!txtfrom.equals("*")){
				if(txtfrom.startsWith("*")){
					txtfrom=txtfrom.substring(1);
				}
				if(txtfrom.endsWith("*")){
					txtfrom=txtfrom.substring(0, txtfrom.length()-1);
				}

				// flag stays "true" until the first condition is added. That condition opens with
				// WHERE and every later one with AND.
				if (!flag.equals("true")){
					sql = sql + " AND e_from like ?"; 
				}
				else {
					sql = sql + " WHERE e_from like ?"; 
					flag="false";	
				}
				params.add("%" + txtfrom + "%");
			}

			if (!txtto.equals("*")) {
				if(txtto.startsWith("*")){
					txtto=txtto.substring(1);
				}
				if(txtto.endsWith("*")){
					txtto=txtto.substring(0, txtto.length()-1);
				}


				if (!flag.equals("true")){
					sql = sql + " AND Keymail like ?"; 
				}
				else {
					sql = sql + " WHERE Keymail like ?"; 
					flag="false";	
				}
				params.add("%" + txtto + "%");
			}
			
			// Date bounds are bound as text and parsed with the dd/MM/yyyy hh24:mi pattern, so
			// callers must supply that layout.
			if (!txtDatefrom.equals("*")){                    
				if (!flag.equals("true")){ 
					sql = sql + " AND Date_rc >= to_timestamp(?,'dd/MM/yyyy hh24:mi')"; 
				}
				else {
					sql = sql + " WHERE Date_rc >= to_timestamp(?,'dd/MM/yyyy hh24:mi')"; 
					flag="false";
				}
				params.add(txtDatefrom);
			}

                        if (!txtDateTo.equals("*")) {
                                if (!flag.equals("true")) {
                                        sql = sql + " AND Date_rc <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
				}
                                else {
                                        sql = sql + " WHERE Date_rc <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
                                        flag = "false";
                                }
                                params.add(txtDateTo);
                        }
			
			if (!txtemail.equals("*")) {
				if(txtemail.startsWith("*")){
					txtemail=txtemail.substring(1);
				}
				if(txtemail.endsWith("*")){
					txtemail=txtemail.substring(0, txtemail.length()-1);
				}

				if (!flag.equals("true")){
					sql = sql + " AND EmailID like ?"; 
				}	
				else {
					sql = sql + " WHERE EmailID like ?"; 
					flag="false";	
				}
				params.add("%" + txtemail + "%");
			}

			// If no domain row matches, dname stays empty.
			if(tabtype.equalsIgnoreCase("domain")){
					String sql3="";
					sql3="select domainname from domains where domainid ="+domainid+"";
					domainRs = stmt.executeQuery(sql3);

					if(domainRs.next()){
						dname=domainRs.getString(1);
						}
					// The domain filter always comes last. If no domain row matched, it is bound
					// to the empty dname.
					sql=sql+(flag.equals("true") ? " WHERE" : " AND")+" todomain=?";
					params.add(dname);
					}
			// Column and direction pass through orderByClause's whitelist before being
			// concatenated. The record limit is an int, so only numbers reach the LIMIT text.
			sql = sql + orderByClause(column, order) +" LIMIT " + recordlimit +"";
			pstmt = con.prepareStatement(sql);
			// Each condition above appended its value to params as it added its placeholder, so
			// list order matches placeholder order.
			for (int p = 0; p < params.size(); p++) {
				pstmt.setString(p + 1, (String) params.get(p));
			}
			rs = pstmt.executeQuery();	
			// Paging: the first row is already current. The loop then advances minimum-1 more
			// rows, so collection starts at 1-based row minimum. For minimum=3, rows 2 and 3 are
			// stepped over, leaving row 3 current with k=2.
			if(rs.next()) {
				int i = 0;
				while(i<minimum-1 && rs.next() ){
					k++;
					i++;
				}				
				int rcount=0;
				// The do-while always collects the current row, so at least one row is kept even
				// if txtNumRec is zero. Row 3 in the example is counted again here, which offsets
				// the uncounted first row, so k ends equal to the number of rows returned.
				do {
					EmailID.add(rs.getString(1));
					Date_rc.add(rs.getString(2));
					Keymail.add(rs.getString(3));
					e_from.add(rs.getString(4));
					Status.add(rs.getString(5));
					rcount++;
					k++;
				} while(rcount<getTxtNumRec()&&rs.next());
				
				// The remaining rows are walked only to finish the count in k.
				while(rs.next()){
					k++;
				}
			}
			else {
				// The "0" placeholder row lets the body render once even when nothing matched.
				EmailID.add("0");
				Date_rc.add("0");
				Keymail.add("0");
				e_from.add("0");
				Status.add("0");					
			}
		} catch (SQLException e) {
			EmailID.add("0");
			Date_rc.add("0");
			Keymail.add("0");
			e_from.add("0");
			Status.add("0");
			System.out.println("SQLE Exception-->"+e);
		} catch (Exception e) {
			EmailID.add("0");
			Date_rc.add("0");
			Keymail.add("0");
			e_from.add("0");
			Status.add("0");
			System.out.println("Exception-->"+e);
		} finally {
						try { 
							if(rs!=null) rs.close();
							if(pstmt!=null) pstmt.close();
							if(stmt!=null) stmt.close();
							if(con!=null) con.close();
						} catch(Exception e) {
							System.out.println("Spam Controllar");
							System.out.println(e);
						}
					}
			
		// The first row's values must be in page scope before the body is evaluated for the first
		// time.
		if(EmailID.size()>0){
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
			return SKIP_BODY;
	}	
	
	/**
	 * Appends the body just rendered to output and clears the buffer so the next pass starts
	 * empty. It then advances index and publishes the next row, or stops after the last one.
	 */
	public int doAfterBody() throws JspTagException {

		BodyContent bodycontent = this.getBodyContent();
		if(bodycontent != null) {
			output.append(bodycontent.getString());
			try {
				bodycontent.clear(); 
			}
			catch(IOException e) {
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
	  	if(++index < EmailID.size()) {
			setLoopVariables();
			return EVAL_BODY_AGAIN;
		}
		else
    			return SKIP_BODY;
	}

	/**
	 * The body output is held until now and written in one piece to the enclosing writer, then the
	 * total count is exposed as Expr4.
	 */
	public int doEndTag() throws JspTagException {

		try {
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write(output.toString());
		}
		catch (IOException e) {
			System.out.println("Error -->"+e);
			throw new JspTagException("Fatal IO Error");
		}

		pageContext.setAttribute("Expr4", new Integer(k));
		return EVAL_PAGE;
	}

	private static String orderByClause(String column, String order) {
		String[] columns = {"EmailID", "Date_rc", "Keymail", "e_from", "Status", "todomain"};
		String col = null;
		String c = column == null ? "" : column.trim();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].equalsIgnoreCase(c) || String.valueOf(i + 1).equals(c) && i < 5) {
				col = columns[i].equalsIgnoreCase(c) ? columns[i] : c;
			}
		}
		if (col == null) {
			return "";
		}
		String o = order == null ? "" : order.trim();
		if (!o.equalsIgnoreCase("asc") && !o.equalsIgnoreCase("desc")) {
			o = "";
		}
		return " order by " + col + " " + o;
	}

	/**
	 * The attribute names match the nested variables declared by DomainKeymailLogExtraInfo, so the
	 * body can read the current row by those names.
	 */
	private void setLoopVariables() {
	
		pageContext.setAttribute("EmailID", EmailID.get(index).toString());
		pageContext.setAttribute("Date_rc", Date_rc.get(index).toString());
		pageContext.setAttribute("Keymail", Keymail.get(index).toString());
		pageContext.setAttribute("e_from", e_from.get(index).toString());
		pageContext.setAttribute("Status", Status.get(index).toString());
	}
}
