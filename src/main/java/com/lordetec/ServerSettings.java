/*
 * Gathers the server-wide default page and email texts, maximum users, date format and reverse DNS
 * choice in public fields set from a form, and savesettings writes them all with one UPDATE of
 * ADMINDEFAULTS.
 */
package com.lordetec;

import com.DBConnection;
import com.replace.Replace;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class ServerSettings {
	DBConnection dbconn = new DBConnection();
	Replace rep = new Replace();
	
	/**
	 * All fields start as empty strings, so an unset one is saved as ""; txtmaxu is bound as text
	 * too.
	 */
	public String txtsubject = "",txtmaxu = "",txtbody = "", txtchallenge = "",txtapproval = "",txtalready = "",txtfailed = "",cmbdate = "", cmbRevdns = "";


	public void setCmbdate(String cmbdate) // setting cmbdate
	{
	
		this.cmbdate = cmbdate;	
	}

	public String getCmbdate() // getting cmbdate
	{
	
		return cmbdate;
	}

	public void setTxtsubject(String txtsubject) // setting txtsubject
	{
	
		this.txtsubject = txtsubject;	
	}

	public String getTxtsubject() // getting txtsubject
	{
	
		return txtsubject;
	}

	public void setTxtmaxu(String txtmaxu) // setting txtmaxu
	{
	
		this.txtmaxu = txtmaxu;	
	}

	public String getTxtmaxu() // getting txtmaxu
	{
	
		return txtmaxu;
	}

	public void setTxtbody(String txtbody) // setting txtbody
	{
	
		this.txtbody = txtbody;	
	}

	public String getTxtbody() // getting txtbody
	{
	
		return txtbody;
	}

	public void setTxtchallenge(String txtchallenge) // setting txtchallenge
	{
	
		this.txtchallenge = txtchallenge;	
	}

	public String getTxtchallenge() // getting txtchallenge
	{
	
		return txtchallenge;
	}

	public void setTxtapproval(String txtapproval) // setting txtapproval
	{
	
		this.txtapproval = txtapproval;	
	}

	public String getTxtapproval() // getting txtapproval
	{
	
		return txtapproval;
	}

	public void setTxtalready(String txtalready) // setting txtalready
	{
	
		this.txtalready = txtalready;	
	}

	public String getTxtalready() // getting txtalready
	{
	
		return txtalready;
	}

	public void setTxtfailed(String txtfailed) // setting txtfailed
	{
	
		this.txtfailed = txtfailed;	
	}

	public String getTxtfailed() // getting txtfailed
	{
	
		return txtfailed;
	}
	
	public void setCmbRevdns(String cmbRevdns) // setting cmbRevdns
	{
	
		this.cmbRevdns = cmbRevdns;	
	}

	public String getCmbRevdns() // getting cmbRevdns
	{
	
		return cmbRevdns;
	}
	
	/**
	 * The UPDATE has no WHERE clause, so every ADMINDEFAULTS row receives these values. Returns a
	 * success message, or on any exception prints it and returns "Unable to Update Domain
	 * Settings".
	 */
	public String savesettings() // save the server default settings
	{
	
		String returnValue = "";
		Connection con = null;
		PreparedStatement st = null;
	
		try
		{
			con = dbconn.getConnection();
			
			String str = "UPDATE ADMINDEFAULTS SET DefaultchallengeWebPage=?, DefaultapprovalWebPage=?, DefaultalreadyInWebPage=?, DefaultFailedWebPage=?, DefaultEmail_Subject=?, DefaultEmail_Body=?, Max_Users=?, date_format=?, reverse_dns=?" ;
			st = con.prepareStatement(str);
			// The nine bind indexes follow the column order in str, from the challenge page at 1
			// to reverse_dns at 9.
			st.setString(1, txtchallenge);
			st.setString(2, txtapproval);
			st.setString(3, txtalready);
			st.setString(4, txtfailed);
			st.setString(5, txtsubject);
			st.setString(6, txtbody);
			st.setString(7, txtmaxu);
			st.setString(8, cmbdate);
			st.setString(9, cmbRevdns);
			st.executeUpdate();
			returnValue = "Server Settings Modified Successfully ";
		}catch(Exception e)
			{
			System.out.println("Exception-->"+ e);
			returnValue = "Unable to Update Domain Settings";
			}
		finally
			{
				try{st.close();con.close();}catch(Exception e){}
		}
return returnValue;

	}

}
