/*
 * Counts the rows of the Incominglog table and stores the number in count. Callers run totrecord()
 * and then read getCount().
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DomainCount
{

	DBConnection dbconn = new DBConnection();
	Replace rep = new Replace();
	public int count=0;

	public void setCount(int count){
		this.count = count;
	}

	public int getCount(){
		return count;
	}
 
	public void totrecord()
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;
		String sql = "";
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
			sql = "SELECT count(*) as Expr1 from Incominglog";
			rs = st.executeQuery(sql);
			// count(*) yields one row. If the query fails, the error is printed and count keeps
			// its earlier value, 0 on a new instance.
			if(rs.next()){
			
				setCount(rs.getInt(1));
			}

			rs = null;
		}  //end for try
		catch(SQLException e ) { System.out.println("SQLE Exception-->" + e); }  //end for catch
		catch(Exception e ) { System.out.println("Exception-->" + e); }  //end for catch
		finally
		{
			// Any close failure, including null handles after a failed connect, is ignored.
			try { st.close(); con.close(); } catch(Exception e) { }
			rs = null; con = null; st = null;
			sql = null;
		}  //end for finally
	}

}
