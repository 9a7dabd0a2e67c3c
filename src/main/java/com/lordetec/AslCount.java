/*
 * Loads per-user counts for a summary. AslEntryFetch(userid) runs five COUNT queries in order on
 * one Statement and stores the results in private fields that the getters read. Call it before the
 * getters, which otherwise return 0. Errors are only printed; a count whose query did not run
 * keeps its earlier value.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AslCount {
	// Initializing DB Connection
	DBConnection dbconn = new DBConnection();
	private int preapprovedCount = 0;
	private int unvalidateCount = 0;
	private int validateCount = 0;
	private int keymailCount = 0;
	private int aliasCount = 0;
	
	public int getPreapprovedCount() {
		return this.preapprovedCount;
	}
	
	public int getUnvalidateCount() {
		return this.unvalidateCount;
	}
	public int getValidateCount() {
		return this.validateCount;
	}
	public int getKeymailCount() {
		return this.keymailCount;
	}
	public int getAliasCount() {
		return this.aliasCount;
	}
	
	public void AslEntryFetch(int userid){
		String validity = "No Error";
		Statement Stat = null;
		Connection dbCon = null;		
		try {
			
			dbCon = dbconn.getConnection();
			Stat = dbCon.createStatement();
			// Condition-1 rows are split by CR_DATE: null counts as preapproved and non-null as
			// validated, so the two add up to all condition-1 rows. For example, three undated
			// rows and two dated rows give 3 and 2.
			ResultSet preapprovedSet = Stat.executeQuery("SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID = 1 and CR_DATE IS NULL");
			if(preapprovedSet.next() )
		    {
				preapprovedCount = preapprovedSet.getInt(1);
				preapprovedSet.close();
			}
			
			ResultSet validateSet = Stat.executeQuery("SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID = 1 and CR_DATE IS NOT NULL");
			if(validateSet.next() )
		    {
				validateCount = validateSet.getInt(1);
				validateSet.close();
			}
			
			// Condition-3 rows are counted as unvalidated; no query here counts conditionid 2.
			ResultSet unvalidateSet = Stat.executeQuery("SELECT COUNT(*) FROM ASL WHERE USERID="+userid+" AND CONDITIONID = 3");
			if(unvalidateSet.next() )
		    {
				unvalidateCount = unvalidateSet.getInt(1);
				unvalidateSet.close();
			}
			
			
			// Each new executeQuery on the same Statement closes the previous ResultSet under
			// JDBC, so each count is read before the next query runs.
			ResultSet keymailSet = Stat.executeQuery("SELECT COUNT(*) FROM KEYMAILS WHERE USERID="+userid);
			if(keymailSet.next() )
		    {
				keymailCount = keymailSet.getInt(1);
				keymailSet.close();
			}
			
			ResultSet aliasSet = Stat.executeQuery("SELECT COUNT(*) FROM ALIAS WHERE USERID="+userid);
			if(aliasSet.next() )
		    {
				aliasCount = aliasSet.getInt(1);
				aliasSet.close();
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
	}
}
