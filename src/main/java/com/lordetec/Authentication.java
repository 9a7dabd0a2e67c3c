/*
 * Decides whether an email address and password belong to a registered user who can log in.
 * setTxtemail splits the address into user part and domain, and setTxtpwd stores the password;
 * both must be called before registered(). registered() reads the domain row from DOMAINS,
 * rewrites the user part or domain by the domain's first transformation, and finds the user in
 * USERS. It then checks the password either by an LDAP bind through auth() or against the domain's
 * POP3 hosts through Email. On the way it fills the public domainid, userid, adminid and
 * pop_scheme fields for callers to read.
 */
package com.lordetec;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

public class Authentication
{

	DBConnection dbconn = new DBConnection();
	Email email = new Email();
	/**
	 * Outcome of each lookup stage in registered(); emailExists is the value it returns.
	 */
	private boolean domainExists = false;
	private boolean userExists = false;
	private boolean emailExists = false;

	public String domain = "";

	/**
	 * Filled from the DOMAINS row: the POP3 host list, the login-name mode ("0" or "1") and the
	 * hosts split on commas.
	 */
	private String pop3_ip = "";
	private String full_addr = "";
	private String[] arr_pop3 = null;

	public String txtemail = "";
	public String txtpwd = "";
	public String pop_scheme = "";
	public int domainid = 0;
	public String domainname = "";
	public int userid = 0;
	public int tempuserid = 0;

	public int adminid = 0;
	public int tempdomainid = 0;

	public void setTxtemail(String email)
	{
		try
		{
			this.txtemail = email.substring(0, email.indexOf('@'));
			this.domainname = email.substring(email.indexOf('@') + 1, email.length());
		}
		catch (Exception e)
		{
		}
	}

	public String getTxtemail()
	{
		return txtemail;
	}

	public void setTxtpwd(String txtpwd)
	{
		this.txtpwd = txtpwd;
	}

	public String getTxtpwd()
	{
		return txtpwd;
	}

	public void setDomainid(int domainid)
	{
		this.domainid = domainid;
	}

	public int getDomainid()
	{
		return domainid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setAdminid(int adminid)
	{
		this.adminid = adminid;
	}

	public int getAdminid()
	{
		return adminid;
	}

	public void setTempuserid(int tempuserid)
	{
		this.tempuserid = tempuserid;
	}

	public int getTempuserid()
	{
		return tempuserid;
	}

	public void setTempdomainid(int tempdomainid)
	{
		this.tempdomainid = tempdomainid;
	}

	public int getTempdomainid()
	{
		return tempdomainid;
	}

	/**
	 * Returns true only when the domain and user rows exist and the password is accepted by LDAP
	 * or by one of the POP3 hosts. Database or other errors are printed and the current
	 * emailExists is returned.
	 */
	public boolean registered()
	{
		String checkMsg = "No Error";
		Connection con = null;
		Statement st = null;
		Statement st1 = null;
		PreparedStatement pst = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		String sql = "";
		String stype = null;
		String ldapString = null;
		String host = null;
		String port = null;
		String suffix = null;
		String filter = null;
		String attribute = null;
		String pattern = null;
		String baseDn = null;
		String ssl = null;
		try
		{
			con = dbconn.getConnection();
			st = con.createStatement();
			st1 = con.createStatement();
			System.out.println(userExists+" "+emailExists+" "+con);
			sql = "SELECT DOMAINID,ANTIVIRUS_IP,FULL_ADDR,domainname,servertype,ldapstring FROM DOMAINS WHERE DOMAINNAME=?";
			pst = con.prepareStatement(sql);
			pst.setString(1, this.domainname);
			rs = pst.executeQuery();
			if (rs.next())
			{
				domainExists = true;
				domainid = rs.getInt(1);
				// for authentication/////
				pop3_ip = rs.getString(2);
				// A stored "host:port" keeps only the part before the first colon, so "mail1:110"
				// becomes "mail1".
				if(pop3_ip.indexOf(":") != -1)
					pop3_ip = pop3_ip.substring(0,pop3_ip.indexOf(":"));
				arr_pop3 = pop3_ip.split(",");
				full_addr = rs.getString(3);
				stype = rs.getString(5);
				// A null server type counts as "NORMAL"; only the exact value "LDAP" later picks
				// the LDAP path.
				if (stype == null)
					stype = "NORMAL";
				System.out.println("------------------STYPE-------------------"+stype);
				ldapString = rs.getString(6);

				rs.close();
				rs = null;
				sql = "Select T.TransformationId,T.TransformationType," +
				"T.comments,Dt.Order_Of_transformation, dt.Data as Data from " +
				"DomainTransformation dt,Transformation T where Dt.domainid = " +
				domainid +
				" And Dt.TransformationId = t.TransformationId order by Order_Of_transformation";
				rs = st.executeQuery(sql);
				// Only the first row, the lowest Order_Of_transformation, is applied. It changes
				// the names used for the USERS lookup and the login. For example, AppendUserID
				// with data "_x" turns "user" into "user_x", and ReplaceDomain with "corp.example"
				// replaces the domain outright.
				if (rs.next())
				{
					String ttype = rs.getString(2);
					String data = rs.getString(5);

					if (ttype.equals("NoChange")) { ; } //do nothing as it is

					else if (ttype.equals("ReplaceDomain")) domainname = data;

					else if (ttype.equals("DropDomain")) domainname = "";

					else if (ttype.equals("AppendUserID")) txtemail = txtemail + data;

					else if (ttype.equals("AppendDomain")) domainname = domainname + data;

					else if (ttype.equals("InsertUserID")) txtemail = data + txtemail;

					else if (ttype.equals("InsertDomain")) domainname = data + domainname;
				}
			} //end (if rs.next())    //if (domain exists)
			else
			{
				domainExists = false;
				emailExists = false;
			}
			if (rs != null) rs = null;
			if (domainExists)
			{
				
					// Looks up the user part after the transformation, within the matched domain
					// only.
					sql = "SELECT USERID,ADMINID FROM USERS WHERE EMAIL_USERNAME=? and domainid=" + domainid;
					pst.close();
					pst = con.prepareStatement(sql);
					pst.setString(1, txtemail);
					rs = pst.executeQuery();
					if (rs.next())
					{
						userExists = true;
						userid = rs.getInt(1);
						adminid = rs.getInt(2);
					}
					else
					{
						userExists = false;
						emailExists = false;
					}
				
			}
			System.out.println(userExists+" "+emailExists+" "+con);
			String p = "select auth_scheme from domains where domainid =" + domainid;
			rs1 = st1.executeQuery(p);

			rs1.next();
			String pop=rs1.getString(1) ;
			// A null auth_scheme defaults to "s", which selects isEmailExists2 below; any other
			// value uses isEmailExists.
			pop_scheme=(pop==null)?"s":pop;
			if (userExists)
			{
				if (stype.equals("LDAP"))
				{
					// ldapString holds eight colon-separated fields: host, port, suffix, filter,
					// attribute, pattern, baseDn, ssl. If any is missing, all become null, and
					// auth() then returns false because host is null.
					StringTokenizer st2 = new StringTokenizer(ldapString, ":");
					try
					{
						host = st2.nextToken();
						port = st2.nextToken();
						suffix = st2.nextToken();
						filter = st2.nextToken();
						attribute = st2.nextToken();
						pattern = st2.nextToken();
						baseDn = st2.nextToken();
						ssl = st2.nextToken();
					}
					catch (Exception e)
					{
						host = null;
						port = null;
						suffix = null;
						filter = null;
						attribute = null;
						pattern = null;
						baseDn = null;
						ssl = null;
					}

					System.out.println("LDAP AUTHENTICATION" + txtemail + "@" + domainname + " " + host + " " +
					"****");
					// The pattern field is passed as the JNDI authentication mechanism; filter,
					// attribute and ssl are read but not passed on.
					emailExists = auth(txtemail, host, port, suffix, baseDn, txtpwd, pattern);
				}
				else
				{
					System.out.println(txtemail +"@"+ domainname +" "+ pop3_ip +" "+	"****");
					// Tries each POP3 host in list order and stops at the first that accepts. With
					// full_addr "0" the login is "user@domain", with "1" only the user part. Any
					// other value leaves emailExists unchanged.
					for (int i = 0; i < arr_pop3.length; i++)
					{
					pop3_ip = arr_pop3[i];
					if (pop_scheme.equals("s") ){
						if (full_addr.equals("0"))
						{
							System.out.println(txtemail +"@"+ domainname +" "+ pop3_ip +" "+"****");
							if (email.isEmailExists2(txtemail + "@" + domainname, txtpwd, pop3_ip)) { emailExists = true; break; } else emailExists = false;
						}
						else if (full_addr.equals("1"))
						{
							if (email.isEmailExists2(txtemail, txtpwd, pop3_ip)) { emailExists = true; break; } else emailExists = false;
						}
					}else{
						if (full_addr.equals("0"))
						{
							System.out.println(txtemail +"@"+ domainname +" "+ pop3_ip +" "+"****");
							if (email.isEmailExists(txtemail + "@" + domainname, txtpwd, pop3_ip)) { emailExists = true; break; } else emailExists = false;
						}
						else if (full_addr.equals("1"))
						{
							if (email.isEmailExists(txtemail, txtpwd, pop3_ip)) { emailExists = true; break; } else emailExists = false;
						}
					}
				} // end for
			}
		} //end else

		System.out.println("emailExists=" + emailExists);

		System.out.println(userExists+" "+emailExists+" "+con);
		} //end for try
		catch (SQLException e)
		{
			System.out.println("SQLE Exception-->" + e);
			e.printStackTrace();
			checkMsg = e.toString();
		} //end for catch
		catch (Exception e)
		{
			System.out.println("Exception-->" + e);
			checkMsg = e.toString();
		} //end for catch
		finally
		{
			// If the connection was never opened, st is null and the resulting exception is
			// swallowed here along with any close failure.
			try
			{
				st.close();
				st1.close();
				if (pst != null) pst.close();
				con.close();
			} //end for try
			catch (Exception e)
			{
			};
			rs = null;
			con = null;
			st = null;
			rs1 = null;
			st1 = null;
			sql = null;
		} //end for finally
		return emailExists;
		//end for registered
	}

	public static boolean auth(String user, String host, String port, String suffix, String baseDn, String password, String authentication)
	{
		try
		{
			System.out.println(" Ldap=>" + user + ":" + host + ":" + port + ":" + suffix + ":" + baseDn + ":****:" + authentication + "\r\n");
			String uid = user;
			if (user.indexOf("@") != -1)
				uid = user.substring(0, user.indexOf("@"));
			// An empty password is rejected before binding because LDAP treats a simple bind with
			// an empty password as an unauthenticated bind, which can succeed.
			if (password == null || password.length() == 0)
				return false;
			// A null host, or the literal text "null", skips the bind and falls through to return
			// false.
			if (host != null && !(host.trim()).equals("null"))
			{
				Hashtable env = new Hashtable();
				env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
				String tempSuffix = "";
				if (suffix != null) tempSuffix = "/" + suffix; ;
				env.put(Context.PROVIDER_URL, "ldap://" + host + ":" + port + tempSuffix);
				// Rdn.escapeValue escapes characters such as commas, so the uid stays a single RDN
				// value.
				env.put(Context.SECURITY_PRINCIPAL, "uid=" + Rdn.escapeValue(uid) + "," + baseDn);
				env.put(Context.SECURITY_CREDENTIALS, password);
				env.put(Context.SECURITY_AUTHENTICATION, authentication);
				new InitialDirContext(env);
				return true;
			}
		}
		catch (Exception e)
		{
			System.out.println("Error During find Host through Ldap" + e + "\r\n");
			return false;
		}
		return false;
	}

}
