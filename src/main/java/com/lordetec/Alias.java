/*
 * A mutable bean that adds, renames or deletes one row in the ALIAS table per call to
 * registered(), chosen by the flag field. Callers set aliasid, alias_addr, userid and flag through
 * the setters first. Each call opens its own connection and closes it in finally. The call returns
 * a status message, or the exception's text on failure.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Alias {
	
	// Initializing DB Connection
	DBConnection dbconn = new DBConnection();
	public int aliasid = 0;
	public String alias_addr =  "";	
	public int userid = 0;
	public String flag = "";
	
	public void setAliasid(int aliasid) {
		this.aliasid = aliasid;
	}
	public int getAliasid() {
		return this.aliasid;
	}
	public void setAlias_addr(String alias_addr) {
		this.alias_addr = alias_addr;
	}
	public String getAlias_addr() {
		return this.alias_addr;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUserid() {
		return this.userid;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getFlag() {
		return this.flag;
	}
	/**
	 * Returns an empty string when flag matches none of UPDATE, ADD or DELETE.
	 */
	public String registered() {
		String validity = "";
		System.out.println("---------Flag---------"+getFlag());
		Statement Stat = null;
		Connection dbCon = null;
		ResultSet rs=null;
		// Set to "true" only by a lookup that finds an existing alias; it gates the write that
		// follows.
		String Exists = "";
		try {
		
			dbCon = dbconn.getConnection();
			Stat = dbCon.createStatement();
			if(flag.equals("UPDATE")) {
				// UPDATE refuses when this user already has the new address, compared exactly as
				// given. Otherwise it renames the row with this aliasid, keeping the address's
				// case.
				try (PreparedStatement existsStat = dbCon.prepareStatement("SELECT ALIASID FROM ALIAS WHERE ALIAS_ADDR=? AND USERID="+userid)) {
					existsStat.setString(1, alias_addr);
					rs = existsStat.executeQuery();
					if (rs.next()) {
						Exists= "true";
						validity = alias_addr + " already exists";
					}
				}
				if(!Exists.equals("true")) {
					try (PreparedStatement updateStat = dbCon.prepareStatement("UPDATE ALIAS SET ALIAS_ADDR = ? WHERE ALIASID = "+aliasid)) {
						updateStat.setString(1, alias_addr);
						updateStat.executeUpdate();
					}
					validity = alias_addr + " Modified Successfully ";
				}
			} else if(flag.equals("ADD")) {
				try (PreparedStatement existsStat = dbCon.prepareStatement("SELECT ALIASID FROM ALIAS WHERE ALIAS_ADDR=? AND USERID="+userid)) {
					existsStat.setString(1, alias_addr.toLowerCase());
					rs = existsStat.executeQuery();
					if (rs.next()) {
						Exists= "true";
						validity = alias_addr + " already exists";
					}
				}
				if(!Exists.equals("true")) {
					try (PreparedStatement insertStat = dbCon.prepareStatement("INSERT INTO ALIAS ( ALIAS_ADDR, USERID) VALUES(?, "+userid+")")) {
						insertStat.setString(1, alias_addr.toLowerCase());
						insertStat.executeUpdate();
					}
					validity = alias_addr+" added to Alias";
				}
			} else if(flag.equals("DELETE")) {
				// Deletes by aliasid alone, and the success message is returned whether or not a
				// row matched.
				String deleteAliasquery = "DELETE FROM ALIAS WHERE ALIASID="+aliasid;
				Stat.executeUpdate(deleteAliasquery);
				System.out.println("---------In delete Block---------"+deleteAliasquery);
				validity = "Delete Operation Succeeded";
			} 
		} catch (SQLException se) {
			System.out.println("SQLE Exception-->"+se);
			validity = se.toString();
		} catch (Exception e) {
			System.out.println("Exception-->"+e);
			validity = e.toString();
		} finally {    
			try {        
				Stat.close();  
				dbCon.close();   
			} catch(Exception e){   } 
		}
		return validity;
	}
}
