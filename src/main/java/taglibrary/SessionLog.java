/*
 * Runs a filtered, sorted and limited query on the SESSIONLOG table and renders the tag body once
 * per selected record. doStartTag builds and runs the query, keeps a window of rows in six
 * parallel lists, and publishes the first row as page attributes. doAfterBody buffers each
 * rendered body and advances index. doEndTag writes the buffer out and publishes the total row
 * count as Exprsession. The lists, index, k and output are reset at each doStartTag, so state
 * lasts only for one use of the tag.
 */
package taglibrary;

import com.DBConnection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

/** This taglib displays the SessionLog records
*/

public class SessionLog extends BodyTagSupport {
	private int noofrec=0 ;
	public String clientip="";
	public String txtDatestart = "";
	public String txtDateend = "";
	public String txtemail = "";
	public String column ="";
	public String order="";
	public int recordlimit = 0;

	/**
	 * Parallel lists: the same position in each holds one record's columns, and they are filled
	 * together so their lengths stay equal.
	 */
	private List EmailID = new LinkedList();
	private List Client_IP = new LinkedList();
	private List Date_Start = new LinkedList();
	private List Date_End = new LinkedList();
	private List No_of_Session = new LinkedList();
	private List ErrorMsg = new LinkedList();

	/**
	 * 1-based position of the first row shown; 0 and 1 both start at the first row.
	 */
	public int minimum = 0;
	/**
	 * Counts every row the query returned, shown or skipped, and is published as Exprsession.
	 */
	public int k = 0;
	
	/**
	 * Caps the rows shown, but one row is still taken when the query has rows, because the
	 * do-while adds before it tests.
	 */
	int txtnumrec=0;
	/**
	 * Position in the lists of the record currently published to the body.
	 */
	private int 			index;
	private StringBuffer 	output = null;
	DBConnection dbconn=new DBConnection();

	// Accessor methods for the Taglib Attributes
	
	public void setMinimum(int min)
	{
		this.minimum = min;
	}
	public int getMinimum()
	{
		return minimum;
	}
	
	
	public void setClientip(String s){
		this.clientip = s;
	}
	public String getClientip(){
		return this.clientip;
	}
	
	public void setTxtDatestart(String s){
		this.txtDatestart = s;
	}

	public String getTxtDatestart(){
		return this.txtDatestart;
	}

	public void setTxtDateend(String s){
		this.txtDateend = s;
	}

	public String getTxtDateend(){
		return this.txtDateend;
	}


	public void setTxtemail(String s){
		this.txtemail = s;
	}

	public String getTxtemail(){
		return this.txtemail;
	}

	public void setColumn(String column){
		this.column = column;
	}

	public String getColumn(){
		return this.column;
	}

	public void setOrder(String order){
		this.order = order;
	}

	public String getOrder(){
		return this.order;
	}			
	
	public int getNoofrec(){
				return this.noofrec;
			}
			public void setNoofrec(int var){
				this.noofrec=var;
			}
			
	public void setRecordlimit(int limit){
		recordlimit = limit;
	}
	
	public int getRecordlimit(){
		return recordlimit;
	}
		
	public void setTxtNumRec(int s){
		this.txtnumrec = s;
	}
	public int getTxtNumRec(){
		return this.txtnumrec;
	}

		
		public int doStartTag() throws JspException {
	  	Connection  con=null;
			PreparedStatement  stmt =  null;
	  	ResultSet  rset = null;
	  	
			output  =  new StringBuffer(); 
			// Stays "true" until the first filter adds WHERE, so later filters join with AND.
			String strWhere="true";
	  	
			int count=0;
	  	k=0;
	  	EmailID.clear(); Client_IP.clear(); Date_Start.clear(); Date_End.clear(); No_of_Session.clear(); ErrorMsg.clear(); index=0;
	  	try {
				con=dbconn.getConnection();		
				
				// Values bound to the '?' placeholders, in order
				List params = new LinkedList();
																
				// SQL_stmt which will fetch the records from the SESSIONLOG table.
				String sqlstmt ="SELECT EmailID,Client_IP,to_char(Date_Start,'dd/MM/yyyy hh24:mi'),to_char(Date_End,'dd/MM/yyyy hh24:mi'),Num_Of_Sessions,ErrorMsg FROM SESSIONLOG";

				// Only the client IP maps an empty value to "*"; the other filters are skipped
				// only for a literal "*".
				if (clientip.equals(""))
					clientip="*";
								 
				if (!(clientip.equals("*")))
				{
					if (!strWhere.equals("true"))
						sqlstmt += " AND Client_IP = ?";
					else
					{
						sqlstmt += " WHERE Client_IP = ?";
						strWhere = "false";
					}
					params.add(clientip);
				}
				if (!txtDatestart.equals("*"))
				{
					if (!strWhere.equals("true"))
						sqlstmt += " AND Date_Start >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
					else
					{
						sqlstmt += " WHERE Date_Start >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
						strWhere = "false";
					}
					params.add(txtDatestart);
				}
				
				if (!txtDateend.equals("*"))
				{
					if (!strWhere.equals("true"))
					{
						sqlstmt += " AND Date_End <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
					}
					else
					{
						sqlstmt += " WHERE Date_End <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
						strWhere = "false";
					}
					params.add(txtDateend);
				}
				 
				if (!txtemail.equals("*"))
				{
					if (!strWhere.equals("true"))
						sqlstmt += " AND EmailID = ?";
					else
					{
						sqlstmt += " WHERE EmailID = ?";
						strWhere = "false";
					}
					params.add(txtemail);
				}
		
				String sortOrder = order.trim();
				// Column and order are concatenated, not bound, so they are checked first: the
				// column must be a word or word.word, and the order must be empty, asc or desc.
				// Anything else throws, which leads to the placeholder row.
				if (!column.trim().matches("\\w+(\\.\\w+)?")
						|| !(sortOrder.equals("") || sortOrder.equalsIgnoreCase("asc") || sortOrder.equalsIgnoreCase("desc")))
					throw new SQLException("Invalid sort specification");
				// recordlimit is appended as it stands, so its default of 0 is sent as LIMIT 0.
				sqlstmt +=" order by "+column+" "+ order+" LIMIT "+recordlimit;
				stmt = con.prepareStatement(sqlstmt);
				// Parameters were added in placeholder order, so entry p binds to placeholder p+1.
				// For example, with only txtemail set, the query ends in " WHERE EmailID = ?" and
				// the address binds to placeholder 1.
				for (int p = 0; p < params.size(); p++)
					stmt.setString(p + 1, (String) params.get(p));
				rset = stmt.executeQuery();
				// This next() lands on row 1, and the skip loop then moves minimum-1 rows further.
				// For example, minimum 3 leaves the cursor on row 3 with k at 2.
				if(rset.next())
				{
					int  j = 0;
	  			count=0;
		  		// j is tested before next(), so once minimum-1 rows are skipped the row to show is
		  		// not consumed.
		  		while((j<minimum-1) && (rset.next()))
					{
					
				  	j++;
		  			k++;
					}
	  			do
				 	{
					EmailID.add(rset.getString(1));
					Client_IP.add(rset.getString(2));
					Date_Start.add(rset.getString(3));
					Date_End.add(rset.getString(4));
					No_of_Session.add(rset.getString(5));			
					ErrorMsg.add(rset.getString(6));
					
					count++;
					k++;
					}while((count<getTxtNumRec() )&&(rset.next()));
	  			// Counts the rest so that k ends as the total row count, not just the rows shown.
	  			while(rset.next())	
		  			k++;
				}
				else
				{
					// With no matching rows, one row of "0" values is stored so the body still
					// renders once.
					EmailID.add("0");
					Client_IP.add("0");
					Date_Start.add("0");
				  Date_End.add("0");
					No_of_Session.add("0");   
					ErrorMsg.add("0");   
				}
			}
			catch(SQLException se){
				// On failure a "0" row is appended after any rows already stored.
				EmailID.add("0");
				Client_IP.add("0");
				Date_Start.add("0");
				Date_End.add("0");
				No_of_Session.add("0");
				ErrorMsg.add("0");
				System.out.println("SQLE Exception-->"+se );
				}
			catch(Exception e){
				EmailID.add("0");
				Client_IP.add("0");
				Date_Start.add("0");
				Date_End.add("0");
				No_of_Session.add("0");
				ErrorMsg.add("0");
				System.out.println("Exception-->"+e);
			}
			finally{
				try{
					// Closed in reverse order of opening.
					if(rset!=null) rset.close();			 
					if(stmt!=null) stmt.close();
					if(con!=null) con.close();
				}
				catch(Exception e){
					System.out.println("Spam Controllar");		
					System.out.println(e);
				}
			}
			if(EmailID.size() > 0)
			{
				// Publishes record 0 before the body is evaluated for the first time.
				setLoopVariables();
				return EVAL_BODY_TAG;
			}
			return SKIP_BODY;
		}

		/**
		Called after the body evaluation
		@return int Return code
	*/
		
  	public int doAfterBody() throws JspTagException {
			
	    BodyContent body = getBodyContent();	
	    if (body != null){	
	      output.append(body.getString());
	    	try{
					body.clear();
				}	
				catch (IOException ex){  
					System.out.println("Spam Controllar"); 
					throw new JspTagException("Fatal IO Error");   
				}
			}
	    // Moves to the next record; iteration ends when index reaches the list size.
	    index++;
	    if (index  < EmailID.size()){      
				setLoopVariables(); 
	      return EVAL_BODY_TAG;
	    } 
		  else
	    {
	      return SKIP_BODY;
	    }
	}
	
	/**
		Called after complete body evaluation
		@return int Return code
	*/
	
  	public int doEndTag() throws JspTagException
		{	    
			try{
				// bodyContent is null if the body was never evaluated; otherwise all buffered
				// iterations are written at once.
				if(bodyContent!=null) bodyContent.getEnclosingWriter ().write(output.toString());    
			} 
			catch (IOException ex){    
		  	System.out.println("Error -->"+ex);		
				throw new JspTagException("Fatal IO Error");   
			}
			
			// Set only at the end tag, after every iteration.
			pageContext.setAttribute("Exprsession",  new Integer(k));
			return EVAL_PAGE; 
		}
	/**
		Sets the loop variables with the new values from the current element of their respective List.
	*/

	private void setLoopVariables()
	{
		// Attribute names must match the variables declared in SessionLogExtraInfo.
		pageContext.setAttribute ("EmailID", EmailID.get(index).toString());
		pageContext.setAttribute ("Client_IP", Client_IP.get(index).toString());
		pageContext.setAttribute ("Date_Start", Date_Start.get(index).toString());
		pageContext.setAttribute ("Date_End", Date_End.get(index).toString());
		pageContext.setAttribute ("No_of_Session", No_of_Session.get(index).toString());
		pageContext.setAttribute ("ErrorMsg", ErrorMsg.get(index).toString());
	}
}
// SessionLog
