/*
 * Reads and writes rows of the KEYMAILS table for one keymail, using the public fields as both the
 * input and the output. A caller fills the fields and sets flag, then calls registered(), which
 * picks one SQL statement by flag and returns a status text. selectKeymail() goes the other way
 * and copies a stored row, found by oldkeymailid, back into the fields. Both methods open their
 * own connection from dbconn and close it before returning.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AddKeymail {

	/**
	 * Each call to registered or selectKeymail takes a new connection from this object and closes
	 * it in its finally block, so no connection is kept between calls.
	 */
	DBConnection dbconn= new DBConnection();
	public String  newkeymailid	="";
	public String  oldkeymailid	="";
	public int 	   userid		=0;
	public String  creationdate	="";
	public String  expirationtype="";
	public int	   expirationdays=0;
	public int 	   approvalid	=0;
	public int 	   statusid		=0;
	public int 	   purposeid	=0;
	public int 	   maxlimit		=0;
	public int 	   replacekeymail=0;
	public String  comments		="";
	public String  flag			="";

	public void setNewkeymailid(String newkeymailid) { this.newkeymailid=newkeymailid; }
	/**
	 * The getter lowercases but the field keeps the caller's case. registered lowercases again for
	 * the SQL, so stored ids are lowercase while its status messages echo the raw text.
	 */
	public String getNewkeymailid(){ return newkeymailid.toLowerCase(); }

	public void setOldkeymailid(String oldkeymailid) { this.oldkeymailid=oldkeymailid; }
	public String getOldkeymailid(){ return oldkeymailid; }


	public void setUserid(int userid) { this.userid=userid; }
	public int getUserid(){ return userid; }

	public void setCreationdate(String creationdate) { this.creationdate=creationdate; }
	public String getCreationdate(){ return creationdate; }

	public void setExpirationtype(String expirationtype) { this.expirationtype=expirationtype; }
	public String getExpirationtype(){ return expirationtype; }

	public void setExpirationdays(int expirationdays) { this.expirationdays=expirationdays; }
	public int getExpirationdays(){ return expirationdays; }

	public void setApprovalid(int approvalid) { this.approvalid=approvalid; }
	public int getApprovalid(){ return approvalid; }

	public void setStatusid(int statusid) { this.statusid=statusid; }
	public int getStatusid(){ return statusid; }

	public void setPurposeid(int purposeid) { this.purposeid=purposeid; }
	public int getPurposeid(){ return purposeid; }

	public void setMaxlimit(int maxlimit) { this.maxlimit=maxlimit; }
	public int getMaxlimit(){ return maxlimit; }

	public void setComments(String comments) { this.comments=comments; }
	public String getComments(){ return comments; }

	public void setReplacekeymail(int replacekeymail) { this.replacekeymail=replacekeymail; }
	public int getReplacekeymail(){ return replacekeymail; }

	public void setFlag(String flag) { this.flag=flag; }
	public String getFlag(){ return flag; }

	/**
	 * Returns a readable status rather than a row count. A flag that matches no branch runs
	 * nothing and returns the empty string. A thrown exception returns its toString text, so
	 * callers must tell success from failure by the text.
	 */
	public String registered()
	{
		String RetStatus="";
		Connection conn= null;
		PreparedStatement stmt = null;
		ResultSet rs1  = null;
		int iRet=0;
		try
		{
			conn=dbconn.getConnection();

			// The flag comparisons are case-sensitive: "update" matches no branch.
			if (flag.equals("UPDATE"))
			{
				iRet=0;
				// status 2 or 4: only the status and the comments are changed
				if((statusid == 2) || (statusid == 4))
				{
					String sqlStr="UPDATE KEYMAILS SET STATUSID = ?, COMMENTS = ? WHERE KEYMAILID = ?";
					stmt = conn.prepareStatement(sqlStr);
					stmt.setInt(1, statusid);
					stmt.setString(2, comments);
					stmt.setString(3, oldkeymailid);
					iRet=stmt.executeUpdate();
				}
				else
				{
					// The row is found by oldkeymailid, so a different newkeymailid is ignored and
					// the update cannot change a keymail's id.
					String sqlStr="UPDATE KEYMAILS SET EXPIRATION_TYPE = ?, EXPIRATION_DAYS = ?, APPROVALID = ?, STATUSID = ?, PURPOSEID = ?, MAXLIMIT = ?, COMMENTS = ?, REPLACE_KEYMAIL = ? WHERE KEYMAILID = ?";
					stmt = conn.prepareStatement(sqlStr);
					stmt.setString(1, expirationtype);
					stmt.setInt(2, expirationdays);
					stmt.setInt(3, approvalid);
					stmt.setInt(4, statusid);
					stmt.setInt(5, purposeid);
					stmt.setInt(6, maxlimit);
					stmt.setString(7, comments);
					stmt.setInt(8, replacekeymail);
					stmt.setString(9, oldkeymailid);
					iRet=stmt.executeUpdate();
				}
				RetStatus=oldkeymailid+" Modified Successfully ";
			}
			else if (flag.equals("ADD"))
			{
				iRet=0;
				boolean flg=false;
				// The duplicate check matches both the lowercased id and userid, so the same id
				// stored under another userid does not count as existing here.
				stmt = conn.prepareStatement("SELECT KEYMAILID FROM KEYMAILS WHERE KEYMAILID=? AND USERID=?");
				stmt.setString(1, newkeymailid.toLowerCase());
				stmt.setInt(2, userid);
				rs1 =stmt.executeQuery();
			    if (rs1.next())
			    {
			    	flg=true;
			      	RetStatus=newkeymailid+" already exists";
				}
				if(!flg)
				{
					// With no column list, the parameters bind in the table's column order, which
					// must be: id, userid, creation date, expiration type, expiration days,
					// approval, status, purpose, limit, comments, replacement flag.
					String sqlStr="INSERT INTO KEYMAILS VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
					// Closing the SELECT statement first means the finally block only has the
					// INSERT statement left to close.
					stmt.close();
					stmt = conn.prepareStatement(sqlStr);
					stmt.setString(1, newkeymailid.toLowerCase());
					stmt.setInt(2, userid);
					stmt.setString(3, creationdate);
					stmt.setString(4, expirationtype);
					stmt.setInt(5, expirationdays);
					stmt.setInt(6, approvalid);
					stmt.setInt(7, statusid);
					stmt.setInt(8, purposeid);
					stmt.setInt(9, maxlimit);
					stmt.setString(10, comments);
					stmt.setInt(11, replacekeymail);
					iRet=stmt.executeUpdate();
					RetStatus=newkeymailid+" added to Keymails";
				}
			}
			else if(flag.equals("UPDATESCOPE"))
			{
				iRet=0;
				// UPDATESCOPE changes only APPROVALID and leaves every other column as stored.
				String sqlStr="UPDATE KEYMAILS SET APPROVALID = ? WHERE KEYMAILID = ?";
				stmt = conn.prepareStatement(sqlStr);
				stmt.setInt(1, approvalid);
				stmt.setString(2, oldkeymailid);
				iRet=stmt.executeUpdate();
				RetStatus="Update Opration Succeeded";
			}
			else if(flag.equals("UPDATESTATUS"))
			{
				// Unlike UPDATE with status 2 or 4, this changes STATUSID alone and leaves
				// COMMENTS untouched.
				String sqlStr="UPDATE KEYMAILS SET STATUSID = ? WHERE KEYMAILID = ?";
				stmt = conn.prepareStatement(sqlStr);
				stmt.setInt(1, statusid);
				stmt.setString(2, oldkeymailid);
				iRet=stmt.executeUpdate();
				RetStatus=oldkeymailid+" Modified Successfully ";
			}
			else if(flag.equals("DELETE"))
			{
				iRet=0;
				String sqlStr="DELETE FROM KEYMAILS WHERE KEYMAILID=?";
				stmt = conn.prepareStatement(sqlStr);
				stmt.setString(1, oldkeymailid);
                iRet=stmt.executeUpdate();
				RetStatus="Delete Opration Succeeded";
			}
		}
		catch(SQLException e)
		{
				System.out.println("SQLE Exception-->"+e);
				RetStatus=e.toString();
		}
		catch (Exception e)
		{
			System.out.println("Exception-->"+e);
			RetStatus=e.toString();
		}
		finally
		{
			try
			{
				stmt.close();
				conn.close();
			}catch(Exception ex){}
		}
		return RetStatus;
	  }
	  /**
	   * If no row matches oldkeymailid, or the query fails, the fields keep their earlier values
	   * and nothing tells the caller. Userid, creation date and newkeymailid are not loaded.
	   */
	  public void selectKeymail()
	  {
		Connection conn= null;
		PreparedStatement stmt = null;
		ResultSet rs  =null;

		try
		{
			conn=dbconn.getConnection();
			stmt = conn.prepareStatement("SELECT EXPIRATION_TYPE, EXPIRATION_DAYS, APPROVALID, STATUSID, PURPOSEID, MAXLIMIT, COMMENTS, REPLACE_KEYMAIL FROM KEYMAILS WHERE KEYMAILID =?");
			stmt.setString(1, oldkeymailid);
			  rs=stmt.executeQuery();
			if(rs.next())
			{
				setExpirationtype(rs.getString(1));
				setExpirationdays(rs.getInt(2));
				setApprovalid(rs.getInt(3));
				setStatusid(rs.getInt(4));
				setPurposeid(rs.getInt(5));
				setMaxlimit(rs.getInt(6));
				setComments(rs.getString(7));
				setReplacekeymail(rs.getInt(8));
			}
		}
		catch(SQLException e)
		{
			System.out.println("SQLE Exception-->"+e);
		}
		catch (Exception e)
		{
			System.out.println("Exception-->"+e);
		}
		finally
		{
			try
			{
				rs.close();
				stmt.close();
				conn.close();
			}catch(Exception ex){}
		}
	}
}
