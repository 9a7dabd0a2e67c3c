/*
 * Adds, changes and removes sender whitelist entries in the ADMINASL table, each keyed by
 * ADMINASLID and holding a mailer id, mailer domain, condition id and approval id. A caller sets
 * the fields it needs plus flag, then calls registered, which opens a connection, runs the one
 * statement the flag selects and returns a result string.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class handle all the whitelisting operations
 */
public class ServerAddWhiteList {
	DBConnection dbconn = new DBConnection();
	/**
	 * aslid selects the row for every update and the delete; conditionid and approvalid are the
	 * values written.
	 */
	public int aslid=0, conditionid =0, approvalid=0;
	/**
	 * flag picks the operation in registered and is compared case-sensitively against ADD, DELETE,
	 * UPDATE, UPDATEPOLICY and UPDATESCOPE.
	 */
	public String mailerid = "", mailerdomain = "", domain = "", flag="";

	public void setAslid(int aslid) // setting aslid
	{
	
		this.aslid = aslid;	
	}

	public int getAslid() // getting aslid
	{
	
		return aslid;
	}
		
	public void setMailerid(String mailerid) // setting mailerid
	{
	
		this.mailerid = mailerid;	
	}


	public String getMailerid() // getting mailerid
	{
	
		// Returns a lowercased copy; registered reads the field itself, so stored values keep the
		// case they were set with.
		return mailerid.toLowerCase();
	}

	public void setMailerdomain(String mailerdomain) // setting mailerdomain
	{
	
		this.mailerdomain = mailerdomain;	
	}

	public String getMailerdomain() // getting mailerdomain
	{
	
		return mailerdomain.toLowerCase();
	}



	Date entrydate = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
	String dateofentry = sdf.format(entrydate);

	public void setConditionid(int conditionid) // setting conditionid
	{
	
			this.conditionid = conditionid;
	}

	public int getConditionid() // getting conditionid
	{
	
		return conditionid;
	}

	public void setApprovalid(int approvalid) // setting approvalid
	{
	
			this.approvalid = approvalid;
	}

	public int getApprovalid() // getting approvalid 
	{
	
		return approvalid;
	}

	public void setFlag(String flag) // setting flag ( ADD, DELETE, UPDATE, UPDATEPOLICY or UPDATESCOPE )
	{
	
			this.flag = flag;
	}

	public String getFlag() // getting flag 
	{
	
		return flag;
	}

	/**
	 * Returns the executed SQL text for UPDATEPOLICY and UPDATESCOPE, a message for UPDATE, ADD
	 * and DELETE, the exception's text on failure, and "" when flag matches none of the five.
	 */
	public String registered() // add, modify or delete whitelist entries
	{
	
		String returnValue = "";
		Connection con = null;
		String str1 = "";
		Statement st = null;
		ResultSet rs;
		try
		{
			
			con = dbconn.getConnection();
			st = con.createStatement();

			if (flag.equals("UPDATEPOLICY"))
			{
				 str1 = "UPDATE ADMINASL SET CONDITIONID=" + conditionid +" WHERE ADMINASLID = "+aslid ;
			 	st.executeUpdate(str1);
				returnValue = str1;
			}
			else if(flag.equals("UPDATESCOPE"))
			{
				 str1 = "UPDATE ADMINASL SET APPROVALID = "+ approvalid + " WHERE ADMINASLID = "+aslid ;
				st.executeUpdate(str1);
				returnValue = str1;
			}
			
			else if(flag.equals("UPDATE"))
			{
				 str1 = "UPDATE ADMINASL SET CONDITIONID=" + conditionid +", APPROVALID = "+ approvalid + " WHERE ADMINASLID = "+aslid ;
				st.executeUpdate(str1);
				returnValue = "Update Opration Succeeded";
			}
			else if(flag.equals("ADD"))
			{
				str1 = "SELECT ADMINASLID FROM ADMINASL WHERE MAILERID=? AND MAILERDOMAIN=?" ;
				PreparedStatement ps = con.prepareStatement(str1);
				ps.setString(1, mailerid);
				ps.setString(2, mailerdomain);
				rs = ps.executeQuery();

				if(rs.next())
				{
				returnValue = mailerid +"@"+mailerdomain+" already exists";
				}
				else
				{
					// The insertion time comes from the database's now().
					String str2 = "INSERT INTO ADMINASL(MAILERID,MAILERDOMAIN,DATE_INSERSION,CONDITIONID,APPROVALID) VALUES(?, ?, now(), " + conditionid +", "+ approvalid + ")" ;
					PreparedStatement psInsert = con.prepareStatement(str2);
					psInsert.setString(1, mailerid);
					psInsert.setString(2, mailerdomain);
					psInsert.executeUpdate();
					psInsert.close();
					returnValue = mailerid +"@"+mailerdomain+" added to Whitelist";
			}
				ps.close();
			}
			else if(flag.equals("DELETE"))
			{
				// The id is written as a quoted literal here, for example ADMINASLID='7'.
				str1 = "DELETE FROM ADMINASL WHERE ADMINASLID='"+ aslid +"'" ;
				st.executeUpdate(str1);
				returnValue = "Delete Opration Succeeded";
				}
			
		}catch(SQLException sqle){System.out.println("SQLE Exception-->"+ sqle);returnValue=sqle.toString();}
			catch(Exception e){System.out.println("Exception-->"+ e);returnValue=e.toString();}
		
		finally{try{st.close();con.close();}
		catch(Exception e){}
		}
	return returnValue;
	}

}
