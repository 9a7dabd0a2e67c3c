/*
 * Reads and writes the LDAP settings of one domain through the DOMAINS and domaintransformation
 * tables, keeping them in public fields that double as bean properties. hiddomainid selects the
 * row for registered, savesettings and savingsettings, so it must be set before they are called;
 * selectDefault takes its id as an argument instead. The save methods normalise ldapString with
 * trimLdapString before writing. savesettings then reloads the stored values into the fields and
 * copies either txtTransDomain or the domain's name into domaintransformation. Errors are printed
 * rather than thrown, and each method opens and closes its own connection.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LdapSettings{
	
	DBConnection dbconn = new DBConnection();
	Replace rep = new Replace();
	
	/**
	* Id of the domain whose settings are read and written.
	*/	
	public int hiddomainid=0;
	
	/**
	* LDAP connection string
	*/
	
	public String ldapString="";
	
	/**
	*  Server Type
	*/
	
	public String serverType="";

/**
 * The Variables are used in Accessing Transformation Domain and autoadd.
 */	
	
	 public String txtTransDomain="";
	 public String domainname = "";
	 public int autoadd=0;
  
	 public void setAutoadd(int autoadd){
		 this.autoadd=autoadd;
	}
	public int getAutoadd(){
		return autoadd;
		
	}
	   
	 public void setTxtTransDomain(String txtTransDomain){
  		 this.txtTransDomain=txtTransDomain;
	}
	public String getTxtTransDomain(){
		return txtTransDomain;
		
	}

	public void setLdapString(String ldapString){
  		 this.ldapString=ldapString;
	}
	public String getLdapString(){
		return ldapString;
		
	}
	
	public void setServerType(String serverType){
 		 this.serverType=serverType;
	}
	public String getServerType(){
		return serverType;
	
	}
	
	public void setHiddomainid(int hiddomainid){
	    this.hiddomainid=hiddomainid;
	}
	public int getHiddomainid() {
	    return hiddomainid;
	}		
	
	
	 /**
	  * Hold the text of the last queries built by savesettings; both stay null until it runs.
	  */
	 public String transqry = null;	
 public String domainqry = null;
	
	 /**
	  * Loads the LDAP string and server type of the registered domain
	  */
	public void registered(){
		
	  	Connection con = null;
	    Statement st = null;
	    ResultSet rs = null;
	    
	  	try {
		  	con=dbconn.getConnection();
		  	st=con.createStatement();
			// The inner join means a domain with no domaintransformation row returns nothing. Only
			// the first row is read, and when there is none the fields keep their previous values.
			String qry="SELECT d.ldapstring,d.servertype FROM DOMAINS d,domaintransformation dt WHERE dt.DomainID = d.DomainID AND d.DomainID="+hiddomainid;
			
		   	rs=st.executeQuery(qry);
		   	
         	if(rs.next())	{
        		setLdapString(rs.getString(1));
        		setServerType(rs.getString(2));
         	}
         	if ( rs != null) {	
         		rs=null;
			}
    	}catch(SQLException e){
    		System.out.println("SQLE Exception-->"+e);
    	}catch(Exception e){
    		System.out.println("Exception-->"+e);
    		e.printStackTrace();
    	}finally{
    		try{
    		  	st.close();
     		  	con.close();
    		}catch(Exception ex){}	
    	}
	}
	
	
	/**
	* Trims the parts of the LDAP string between the ':' separators and keeps empty parts as ": :".
	*/
	public void trimLdapString(){
		String piece = "";
		String trimmed = "";
		// s_length tracks the length of the shrinking remainder, so each substring below runs to
		// its end.
		int s_length = ldapString.length();
		int i = ldapString.indexOf(":");
		// Each pass moves one piece, up to and including its ':', into trimmed with its outer
		// spaces removed. The text after the last ':' is appended untrimmed, so "a : b :c" becomes
		// "a :b :c".
		while ( i != -1 ) {
			piece = ldapString.substring(0,i+1);
			ldapString = ldapString.substring(i+1,s_length);
			trimmed = trimmed.concat(piece.trim());
			s_length = s_length - (i+1);
			i= ldapString.indexOf(":" );
		}
		
		piece = trimmed.concat(ldapString);
		
		// replaceAll does not match overlapping pairs, so ":::" first becomes ": ::" and needs a
		// second pass to reach ": : :".
		while(piece.indexOf("::") != -1){
			piece = piece.replaceAll("::" , ": :");
		}
		ldapString=piece;
	}
	
	/**
	 * * to update the values into the  domains table and domaintransformation table
	 */
	public String  savesettings(){
	Connection con = null;
	Statement st = null;
	ResultSet rs = null;
	ResultSet rs1 = null;
	String retval = null;
	
	try{
	   	  con=dbconn.getConnection();
	      st=con.createStatement();
	      // The stored value is the trimmed form. A null ldapString makes trimLdapString throw,
	      // and the method then returns the failure message.
	      trimLdapString();
	      String qry = "UPDATE DOMAINS SET serverType = ?, ldapstring = ?, autoadd = ? WHERE DomainID = ? ";
		
	      PreparedStatement ps = con.prepareStatement(qry);
	      ps.setString(1,serverType);
	      ps.setString(2,ldapString);
	      ps.setInt(3,autoadd);
	      ps.setInt(4,hiddomainid);
	      ps.executeUpdate();
	      ps.close();
	      // Reloads serverType, ldapString and autoadd from the row just written, using the same
	      // Statement, so the fields match what the database holds.
	      selectUpdateDefault(con,st);
	      domainqry="SELECT DOMAINNAME FROM DOMAINS WHERE DomainID="+hiddomainid+" ";
	     
		  rs1=st.executeQuery(domainqry);
		
		  if(rs1.next()){
		      domainname = rs1.getString(1);
		  } 
	     
		  if ( rs1 != null) {	
	         	rs1=null;
	  		}
		
	      String transData;
	      // An empty or null txtTransDomain falls back to the domain name read above. If no
	      // DOMAINS row matched, domainname keeps whatever value it held before.
	      if(txtTransDomain == null || txtTransDomain.equals("")) {
			transData=domainname;
		  }
		  else{
			transData=txtTransDomain;
		  }   
		  transqry="update domaintransformation set data=? where domainid="+hiddomainid;
		  PreparedStatement transPs=con.prepareStatement(transqry);
		  transPs.setString(1,transData);
		  transPs.executeUpdate();
		  transPs.close();
	      if ( rs != null) {
	  		rs=null;
	  	}
	      retval ="LDAP Settings Successfully Updated";
	      
	}catch(Exception e){
		
		System.out.println("Exception-->"+e);
		e.printStackTrace();
		retval="Unable to Update LDAP Settings";
	}finally{
		try{
	     	st.close();
	     	con.close();
		}catch(Exception ex){}
	}
	
	  return retval;
	}
	
	
	/**
	 * Any error is printed and swallowed. When no row matches, the fields are left unchanged, so
	 * savesettings continues either way.
	 */
	private void selectUpdateDefault(Connection con,Statement st){
		String selectData="select serverType ,ldapstring,autoadd from domains WHERE DomainID = " + hiddomainid;
			ResultSet rs=null;
			try{
				rs=st.executeQuery(selectData);
				if(rs.next()){
				  setAutoadd(rs.getInt("autoadd"));
				  setServerType(rs.getString("serverType"));
				  setLdapString(rs.getString("ldapstring"));
				  rs.close();	
				}
				
			}catch(Exception e){
				System.out.println("Error---------");
			}
		
	}
	
	
	/**
	 *   Select Default Values showed to the user .
	 *@param domainID
	 */
	public void selectDefault(int domainID){
		Statement st=null;
		Connection con=null;
		ResultSet rs=null;
     	 
		String selectData=null;
		
		try{
			con=dbconn.getConnection();
			st=con.createStatement();
			// The id comes from the argument, and hiddomainid is not changed.
			selectData="select serverType,ldapstring,autoadd from domains  where domainid = " + domainID + " ";
			rs=st.executeQuery(selectData);
			
			if(rs.next()){
			  setAutoadd(rs.getInt("autoadd"));
			  setServerType(rs.getString("serverType"));
			  setLdapString(rs.getString("ldapstring"));
			}
			st.close();
		}catch(Exception ex){
			System.out.println("Error executing : "+selectData+"------");
			ex.printStackTrace();
		}finally{
			try{
				if(st!=null) st.close();
				if(con!=null) con.close();
			}catch(Exception ex){}
		}
	}
	
	
	
	/**
	 * updating values into DOMAINS table.
	 *@return boolean
	 */
	
	public boolean  savingsettings(){
		Connection con = null;
		Statement st = null;
		boolean retval =false;
		
		try{
		   	  con=dbconn.getConnection();
		      st=con.createStatement();
		      trimLdapString();
		      String qry = "UPDATE DOMAINS SET serverType = ?, ldapstring = ?, autoadd = ? WHERE domainid = ? ";
			
		      PreparedStatement ps = con.prepareStatement(qry);
		      ps.setString(1,serverType);
		      ps.setString(2,ldapString);
		      ps.setInt(3,autoadd);
		      ps.setInt(4,hiddomainid);
		      // executeUpdate returns the number of rows changed, so an unknown domain id gives
		      // false, just as an exception does.
		      if((ps.executeUpdate())!= 0){
			      retval =true;
		      }
		      ps.close();
		}catch(Exception e){
			System.out.println("Exception=====================-->"+e);
			e.printStackTrace();
			retval =false;
		}finally{
			try{
		     	st.close();
		     	con.close();
			}catch(Exception ex){}
		}
		return retval;
	}
	
}
