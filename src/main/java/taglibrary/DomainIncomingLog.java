/*
 * Lists INCOMINGLOG mail records that match optional sender, recipient, date-range and message-id
 * filters, and optionally only one domain's incoming mail, then repeats the tag body once for each
 * row on the requested page. doStartTag builds a parameterised query, skips to row minimum, keeps
 * up to txtnumrec rows in parallel column lists and counts every returned row into k. doAfterBody
 * collects each evaluated body and moves to the next row. setLoopVariables publishes the current
 * row as page attributes. doEndTag writes the collected output and publishes k as Expr1.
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

public class DomainIncomingLog extends BodyTagSupport
{
	public String dname ="";
	public int domainid=0;
	/**
	 * A value of "*" disables that filter; otherwise one leading and one trailing "*" are removed
	 * and the text is wrapped in % for LIKE, so "*abc*" becomes "%abc%".
	 */
	public String txtfrom="",txtto="",txtDatefrom="",txtDateTo="",txtemail="";
	private String order="",column="";
	public String tabtype="",dateFormat = "";
	public int recordlimit=0;
	int txtnumrec=0;
	/**
	 * minimum is the 1-based position of the first row shown; k ends as the total number of rows
	 * the query returned, not just the rows shown.
	 */
	public int minimum=0,maximum=0,k=0;
	/**
	 * Parallel column lists: the same position in each list belongs to the same log row.
	 */
	private List EmailID=new LinkedList(),Date_Recv=new LinkedList(),Client_IP=new LinkedList(),e_from=new LinkedList(),e_toaddr=new LinkedList(),e_status=new LinkedList(),ToDomain=new LinkedList(),FromDomain=new LinkedList(),ErrorMsg=new LinkedList();
	/**
	 * Position of the row currently exposed to the tag body.
	 */
	private int index;
	/**
	 * Accumulates each evaluated body so doEndTag can write it once.
	 */
	private StringBuffer output=null;
	DBConnection dbconn = new DBConnection();
	
	
	public void setMinimum(int minimum)
	{
		this.minimum=minimum;
	}
	public int getMinimum()
	{
		return this.minimum;
	}
	
	public void setTxtfrom(String txtfrom)
	{
		this.txtfrom=txtfrom;
	}
	public String getTxtfrom()
	{
		return this.txtfrom;
	}
	
	public void setTxtto(String txtto)
	{
		this.txtto=txtto;
	}
	public String getTxtto()
	{
		return this.txtto;
	}
	
	public void setTxtDatefrom(String txtDatefrom)
	{
		this.txtDatefrom=txtDatefrom;
	}
	public String getTxtDatefrom()
	{
		return this.txtDatefrom;
	}
	
	public void setTxtDateTo(String txtDateTo)
	{
		this.txtDateTo=txtDateTo;
	}
	public String getTxtDateTo()
	{
		return this.txtDateTo;
	}
	
	public void setTxtemail(String txtemail)
	{
		this.txtemail=txtemail;
	}
	public String getTxtemail()
	{
		return this.txtemail;
	}
	
	public String getOrder() 
	{
        return order;
    }

    public void setOrder(String order) 
	{
        this.order = order;
    }
	
	public String getColumn() 
	{
        return column;
    }

    public void setColumn(String column) 
	{
        this.column = column;
    }
	
public void setDomainid(int domainid)
	{
		this.domainid=domainid;
	}
public int getDomainid()
	{
		return this.domainid;
	}	
	
	public void setTabtype(String tabtype)
	{
		this.tabtype=tabtype;
	}
	public String getTabtype()
	{
		return this.tabtype;
	}
	public void setRecordlimit(int recordlimit)
	{
		this.recordlimit=recordlimit;
	}
	public int getRecordlimit()
	{
		return this.recordlimit;
	}
	public void setTxtNumRec(int txtnumrec)
	{
		this.txtnumrec=txtnumrec;
	}
	public int getTxtNumRec()
	{
		return this.txtnumrec;
	}
	
		
	public int doStartTag()throws JspException
	{
		Connection con=null;
		ResultSet rs=null;
		Statement st=null;
		PreparedStatement pst=null;
		// values bound to the '?' placeholders of qry, in order
		List params=new LinkedList();
		// first stays "true" until a condition adds WHERE; every later condition is joined with
		// AND.
		String qry=null,first="true";
		output=new StringBuffer();
		k=0;
		// Resets per-request state so a reused handler does not carry rows or a domain name over
		// from an earlier use.
		EmailID.clear(); Date_Recv.clear(); Client_IP.clear(); e_from.clear(); e_toaddr.clear(); e_status.clear(); ToDomain.clear(); FromDomain.clear(); ErrorMsg.clear(); index=0; dname="";
		try
		{
			con=dbconn.getConnection();
			st=con.createStatement();
			Statement stDefaults=con.createStatement();
			ResultSet rsDefaults=stDefaults.executeQuery("select date_format from admindefaults");
			
			// Reads only the first admindefaults row; if the table is empty, getString throws and
			// the catch block supplies placeholder rows.
			rsDefaults.next();
			dateFormat=rsDefaults.getString("date_format");
			rsDefaults.close();
			stDefaults.close();
			// The configured date_format text is placed into the to_char pattern rather than
			// bound, so Date_Recv comes back as display text.
			qry="SELECT EmailID,to_char(Date_recv,'"+dateFormat+" hh24:mi'),Client_IP,e_from,e_toaddr,e_status,ToDomain,FromDomain,ErrorMsg FROM INCOMINGLOG";
			if(!txtfrom.equals("*"))
			{
				if(txtfrom.startsWith("*"))
				{
					// These strips change the txtfrom field itself, not a local copy.
					txtfrom=txtfrom.substring(1);
				}
				if(txtfrom.endsWith("*"))
				{
					txtfrom=txtfrom.substring(0,(txtfrom.length()-1));
				}
				if(!first.equals("true"))
				{
					qry+=" AND e_from like ?";
				}
				else
				{
					qry+=" WHERE e_from like ?";
					first="false";
				}
				params.add("%"+txtfrom+"%");
			}
			
			if(!txtto.equals("*"))
			{
				if(txtto.startsWith("*"))
				{
					txtto=txtto.substring(1);
				}
				if(txtto.endsWith("*"))
				{
					txtto=txtto.substring(0,(txtto.length()-1));
				}
				if(!first.equals("true"))
				{
					qry+=" AND e_toaddr like ?";
				}
				else
				{
					qry+=" WHERE e_toaddr like ?";
					first="false";
				}
				params.add("%"+txtto+"%");
			}
			
			// Date bounds are bound as text and parsed on the database side with the dd/MM/yyyy
			// hh24:mi pattern.
			if(!txtDatefrom.equals("*"))
			{
				if(!first.equals("true"))
				{

				qry+=" AND Date_Recv >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
				}
				else
				{

				qry+=" WHERE Date_Recv >= to_timestamp(?,'dd/MM/yyyy hh24:mi')";
				first="false";
				}
				params.add(txtDatefrom);
			}
			
			if(!txtDateTo.equals("*"))
			{
				if(!first.equals("true"))
				{
					qry+=" AND Date_Recv <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
				}
				else
				{
					qry+=" WHERE Date_Recv <= to_timestamp(?, 'dd/MM/yyyy hh24:mi')";
					first="false";
				}
				params.add(txtDateTo);
			}
				
			if(!txtemail.equals("*"))
			{
				if(txtemail.startsWith("*"))
				{
					txtemail=txtemail.substring(1);
				}
				if(txtemail.endsWith("*"))
				{
					txtemail=txtemail.substring(0,(txtemail.length()-1));
				}
				if(!first.equals("true"))
				{
					qry+=" AND EmailID like ?";
				}
				else
				{
					qry+=" WHERE EmailID like ?";
					first="false";
				}
				params.add("%"+txtemail+"%");
			}
			//For Domain level
			if(tabtype.equalsIgnoreCase("domain"))
			{
				// If no domain row is found, dname stays "".
				rs=st.executeQuery("select domainname from domains where domainid ="+domainid);
				
				if(rs.next())
				{
					dname=rs.getString(1);
				}
				qry+=(first.equals("true") ? " WHERE" : " AND")+" todomain=?";
				params.add(dname);
			
			}
			
			// Column and direction cannot be bound as parameters, so the column may hold only
			// letters, digits, "_" and ".", and the order must be empty, asc or desc; anything
			// else raises SQLException, which yields placeholder rows.
			if(!isSortColumn(column) || order==null
				|| !(order.length()==0 || order.equalsIgnoreCase("asc") || order.equalsIgnoreCase("desc")))
			{
				throw new SQLException("Invalid sort specification");
			}
			qry+=" order by " + column +" "+order;
			
			qry=qry+" LIMIT "+recordlimit;
				
					pst=con.prepareStatement(qry);
					// Binds in the order the placeholders were appended, which is the order params
					// received its values.
					for(int p=0;p<params.size();p++)
					{
						pst.setString(p+1,(String)params.get(p));
					}
					rs=pst.executeQuery();
				
				if( rs.next() )
				{
					 //To skip the starting records based on condition
                    int l = 0;
                    // rs is already on row 1, so minimum=3 advances twice to reach row 3; each
                    // skipped row still adds to k.
                    while ((l < minimum - 1) && (rs.next()))
                    {
                        l++;
						k++;
                    }

                    l = 0;
                   // Stores rows from the page start until txtnumrec rows are held; because this
                   // is a do-while, at least one row is stored even when txtnumrec is 0.
                   do
				   {
				
					EmailID.add(rs.getString(1));
					Date_Recv.add(rs.getString(2));
					Client_IP.add(rs.getString(3));
					e_from.add(rs.getString(4));
					e_toaddr.add(rs.getString(5));
					e_status.add(rs.getString(6));
					ToDomain.add(rs.getString(7));
					FromDomain.add(rs.getString(8));
					ErrorMsg.add(rs.getString(9));
					
					l++;
					k++;
					
				}
				while( l<getTxtNumRec() && rs.next() );
				// Reads the rest of the result only to count it; with 25 rows, minimum 11 and
				// txtnumrec 10, rows 11 to 20 are stored and k ends at 25.
				while( rs.next() )
				{
					k++;
				}
		}

				else
				{
				 // A single "0" row lets the body run once when the query finds nothing.
				 EmailID.add("0");
				 Date_Recv.add("0");
				 Client_IP.add("0");
				 e_from.add("0");
				 e_toaddr.add("0");
				 e_status.add("0");
				 ToDomain.add("0");
				 FromDomain.add("0");
				 ErrorMsg.add("0");
			
				}
			}
			catch(SQLException e)
			{
				System.out.println("SQLE Exception-->"+e+"qry="+qry);
				EmailID.add("0");
				Date_Recv.add("0");
				Client_IP.add("0");
				e_from.add("0");
				e_toaddr.add("0");
				e_status.add("0");
				ToDomain.add("0");
				FromDomain.add("0");
				ErrorMsg.add("0");
		

			}
			catch(Exception e)
			{
				EmailID.add("0");
				Date_Recv.add("0");
				Client_IP.add("0");
				e_from.add("0");
				e_toaddr.add("0");
				e_status.add("0");
				ToDomain.add("0");
				FromDomain.add("0");
				ErrorMsg.add("0");
			
				
				System.out.println("Exception-->"+e+"qry="+qry);

			}
			finally
			{
				try
				{	if(rs!=null) rs.close();
					if(pst!=null)
					{
						pst.close();
					}
					if(st!=null) st.close();
					if(con!=null) con.close();
				}
				catch(Exception e)
				{ 
					System.out.println("Spam Controllar"); 
					System.out.println(e); 
				}
			}
			
			// Starts the body loop on row 0 when at least one row, real or placeholder, is held.
			if( EmailID.size() > 0 )			
			{	
				setLoopVariables();
				return EVAL_BODY_TAG;
			}
			else
			{
				return SKIP_BODY;
			}
		}
		
		public int doAfterBody() throws JspTagException{
		BodyContent bc = getBodyContent();
		
		if (bc != null) 
		{
			// The body is appended and then cleared, so each pass holds only its own text.
			output.append(bc.getString());
		
			try 
			{
				bc.clear();
			}
			catch (IOException e)
			{
				System.out.println("Spam Controllar");
				throw new JspTagException("Fatal IO Error");
			}
		}
	
		// Repeats the body for the next stored row until every list entry has been shown.
		if ( ++index < EmailID.size() ) {
			setLoopVariables();
			return EVAL_BODY_TAG;
		} 

		return SKIP_BODY;
	}
	
	
	public int doEndTag() throws JspTagException 
	{
		try{
			// bodyContent is null when the body was never evaluated, so nothing is written then.
			if(bodyContent!=null) bodyContent.getEnclosingWriter().write( output.toString() );
		} catch( IOException e )
		{
			System.out.println("Error -->"+e);
			throw new JspTagException( "Fatal IO Error" );
		}
		// Expr1 carries the total row count, so a page can work out how many pages there are.
		pageContext.setAttribute( "Expr1" , new Integer(k) );
		
		return EVAL_PAGE;
		
	
	}
	
	/**
	 * Accepts plain or table-qualified column names such as "e.date_recv"; "date_recv desc" is
	 * rejected because of the space.
	 */
	private static boolean isSortColumn(String name)
	{
		if(name==null || name.length()==0)
		{
			return false;
		}
		for(int i=0;i<name.length();i++)
		{
			char c=name.charAt(i);
			if(!(Character.isLetterOrDigit(c) || c=='_' || c=='.'))
			{
				return false;
			}
		}
		return true;
	}
	
	private void setLoopVariables() {
		pageContext.setAttribute( "EmailID" , EmailID.get(index).toString() );
		pageContext.setAttribute( "Date_Recv" , Date_Recv.get(index).toString() );
		pageContext.setAttribute( "Client_IP" , Client_IP.get(index).toString() );
		pageContext.setAttribute( "e_from" , e_from.get(index).toString() );
		pageContext.setAttribute( "e_toaddr" , e_toaddr.get(index).toString() );
		pageContext.setAttribute( "e_status" , e_status.get(index).toString() );
		pageContext.setAttribute( "ToDomain" , ToDomain.get(index).toString() );
		pageContext.setAttribute( "FromDomain" , FromDomain.get(index).toString() );
		pageContext.setAttribute( "ErrorMsg" , ErrorMsg.get(index).toString() );

	}
	

}
