/*
 * Applies a user's action to one quarantined mail record and can then record a sender policy for
 * the recipient. Callers set the public fields (recid, sessionid, flag, flagasl, flagaslid) and
 * then call registered(). It opens one database connection, runs the mail action chosen by flag,
 * then the policy step chosen by flagasl, and returns a status message. A MOVE sends a forward
 * request over port 25 to the host stored with the record and marks the row only after a 250
 * reply. Exceptions become the returned string instead of being thrown.
 */
package com.lordetec;

import com.DBConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Quarantine
{
	/**
	 * Supplies the single connection that registered() opens and closes on each call.
	 */
	DBConnection dbconn = new DBConnection();
	public String recid="",alias_addr="";
	public int userid = 0;
	/**
	 * mailerid and mailerdomain, like userid, are overwritten by the policy steps in registered(),
	 * so after a call they hold the last sender and user looked up.
	 */
	public String  flag = "",sessionid="",mailerid="",mailerdomain="",flagasl="",flagaslid="";
	public void setFlagasl(String flagasl)
	{
		this.flagasl = flagasl;
	}

	public String getFlagasl()
	{
		return flagasl;
	}


	public void setFlagaslid(String flagaslid)
	{
		this.flagaslid = flagaslid;
	}

	public String getFlagaslid()
	{
		return flagaslid;
	}



	public void setSessionid(String sessionid)
	{
		this.sessionid = sessionid;
	}

	public String getSessionid()
	{
		return sessionid;
	}

	public void setRecid(String recid)
	{
		this.recid = recid;
	}

	public String getRecid()
	{
		return recid;
	}

	public void setUserid(int userid)
	{
		this.userid = userid;
	}

	public int getUserid()
	{
		return userid;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public String getFlag()
	{
		return flag;
	}

	// Prepares a statement and binds the given values in order; the statement is released with the connection.
	private PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
		{
			// JDBC parameters are 1-based, so params[0] binds to the first '?', params[1] to the
			// second, and so on.
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	/**
	 * If flag matches none of the three actions and flagasl matches no policy, nothing is changed
	 * and the empty string is returned.
	 */
	public String registered()
	{
		String result = "";
		Connection con = null;
		ResultSet getinfo = null;
		ResultSet info = null;
		ResultSet recipientRs = null;
		ResultSet userRs = null;
		Socket s = null;
		try
		{
			con = dbconn.getConnection();

			if(flag.equals("MOVE"))
			{
				getinfo = prepare(con, "select ip,id from quarantine where id=?", recid).executeQuery();
				getinfo.next();
				// Column 1 (ip) chooses the host to contact; column 2 (id) goes into the forward
				// line below.
				InetAddress relayHost = InetAddress.getByName(getinfo.getString(1));
				s = new Socket(relayHost, 25);
				BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Autoflush is on, so println sends the forward line at once, before the replies
				// are read.
				PrintWriter output = new PrintWriter(s.getOutputStream(), true);
				output.println("#FORWARD#"+getinfo.getString(2));

				// The first reply line must start with 220; otherwise the method returns the busy
				// message at once, and finally still closes the socket and the connection.
				if(reader.readLine().startsWith("220"))
				{
					String reply="";
					// The second reply decides the outcome: 250 marks the row 'a', 550 passes the
					// server's text back, and any other reply leaves result empty.
					if((reply = reader.readLine()).startsWith("250"))
					{
						prepare(con, "update quarantine set flag='a' where id=?", recid).executeUpdate();
						result = "Mail moved to inbox Successfully";
					}
					else if(reply.startsWith("550"))
					{
						result = reply;
					}
				}
				else
				{
					return "Server Bussy, Please Try After Some Time";
				}
			}
			else if(flag.equals("DELETE"))
			{
				// Deletion only sets the flag to 'd'; the row itself stays in the table.
				prepare(con, "update quarantine set flag='d' where id=?", recid).executeUpdate();
				result = "Mail Deleted from Quarantine Successfully";
			}
			else if(flag.equals("DELETE ALL"))
			{
				// The session id picks one recipient (limit 1), and every quarantine row for that
				// recipient is flagged 'd'.
				prepare(con, "update quarantine set flag='d' where to_id=(select to_id from quarantine where session_id=? limit 1)", sessionid).executeUpdate();
				result = "All Mails Are Deleted from Quarantine Successfully";
			}

			// The policy step runs after the mail action and even when flag matched nothing; its
			// message is appended to whatever result already holds.
			if (flagasl.equals("UPDATEPOLICY"))
			{
				recipientRs = prepare(con, "SELECT to_id from quarantine where id=?", recid).executeQuery();
				recipientRs.next();
				userRs=prepare(con, "select userid from users where email_username=?", recipientRs.getString(1).substring(0,recipientRs.getString(1).indexOf("@"))).executeQuery();
				userRs.next();
				userid=Integer.parseInt(userRs.getString(1));

				info = prepare(con, "SELECT from_id FROM quarantine where id=?", recid).executeQuery();
				info.next();
				mailerid=info.getString(1).substring(0,info.getString(1).indexOf("@"));
				mailerdomain=info.getString(1).substring(info.getString(1).indexOf("@")+1,info.getString(1).length());

				getinfo = prepare(con, "SELECT MAILERID,MAILERDOMAIN FROM ASL WHERE MailerID=? and MAILERDOMAIN=? and userid=?", mailerid, mailerdomain, userid).executeQuery();
				// One ASL row per user and sender: insert when none exists, otherwise update the
				// existing row.
				if(!getinfo.next())
				{
					// UPDATEPOLICY puts flagaslid into CONDITIONID and fixes APPROVALID at 1; a
					// non-numeric flagaslid throws NumberFormatException, which the generic catch
					// turns into the result.
					prepare(con, "INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES(?, ?, ?, now(), ?, ?)", userid, mailerid, mailerdomain, Integer.parseInt(flagaslid), 1).executeUpdate();
					result += " E-Mail address is added to list.";
				}
				else
				{
					prepare(con, "UPDATE ASL SET CONDITIONID=? where USERID=? and MAILERID=? and MAILERDOMAIN=?", Integer.parseInt(flagaslid), userid, mailerid, mailerdomain).executeUpdate();
					result += " Email address policy is updated.";
				}
			}
			else if(flagasl.equals("UPDATESCOPE"))
			{
				recipientRs = prepare(con, "SELECT to_id from quarantine where id=?", recid).executeQuery();
				recipientRs.next();
				userRs=prepare(con, "select userid from users where email_username=?", recipientRs.getString(1).substring(0,recipientRs.getString(1).indexOf("@"))).executeQuery();
				userRs.next();
				userid=Integer.parseInt(userRs.getString(1));

				info = prepare(con, "SELECT from_id FROM quarantine where id=?", recid).executeQuery();
				info.next();
				mailerid=info.getString(1).substring(0,info.getString(1).indexOf("@"));
				mailerdomain=info.getString(1).substring(info.getString(1).indexOf("@")+1,info.getString(1).length());
				getinfo = prepare(con, "SELECT MAILERID,MAILERDOMAIN FROM ASL WHERE MailerID=? and MAILERDOMAIN=? and userid=?", mailerid, mailerdomain, userid).executeQuery();
				if(!getinfo.next())
				{
					// UPDATESCOPE reverses the roles: CONDITIONID is fixed at 1 and flagaslid goes
					// into APPROVALID.
					prepare(con, "INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES(?, ?, ?, now(), ?, ?)", userid, mailerid, mailerdomain, 1, Integer.parseInt(flagaslid)).executeUpdate();
					result += ". And E-Mail is added to pre-approved list.";
				}
				else
				{
					prepare(con, "UPDATE ASL SET APPROVALID=? where USERID=? and MAILERID=? and MAILERDOMAIN=?", Integer.parseInt(flagaslid), userid, mailerid, mailerdomain).executeUpdate();
					result += " Email address scope is updated.";
				}
			}
			else if(flagasl.equals("UPDATESPAM"))
			{
				recipientRs = prepare(con, "SELECT to_id from quarantine where id=?", recid).executeQuery();
				recipientRs.next();
				userRs=prepare(con, "select userid from users where email_username=?", recipientRs.getString(1).substring(0,recipientRs.getString(1).indexOf("@"))).executeQuery();
				userRs.next();
				userid=Integer.parseInt(userRs.getString(1));

				info = prepare(con, "SELECT from_id FROM quarantine where id=?", recid).executeQuery();
				info.next();
				mailerid=info.getString(1).substring(0,info.getString(1).indexOf("@"));
				mailerdomain=info.getString(1).substring(info.getString(1).indexOf("@")+1,info.getString(1).length());
				getinfo = prepare(con, "SELECT MAILERID,MAILERDOMAIN FROM ASL WHERE MailerID=? and MAILERDOMAIN=? and userid=?", mailerid, mailerdomain, userid).executeQuery();
				if(!getinfo.next())
				{
					// UPDATESPAM inserts CONDITIONID 2 with flagaslid as APPROVALID.
					prepare(con, "INSERT INTO ASL(USERID,MAILERID,MAILERDOMAIN,DATE_OF_ENTRY,CONDITIONID,APPROVALID) VALUES(?, ?, ?, now(), ?, ?)", userid, mailerid, mailerdomain, 2, Integer.parseInt(flagaslid)).executeUpdate();
					result += ". And E-Mail is added to pre-approved list as SPAM.";
				}
				else
				{
					// On an existing row only conditionid is set to 2; APPROVALID keeps its value
					// and flagaslid is not used.
					prepare(con, "UPDATE ASL SET conditionid=2 where USERID=? and MAILERID=? and MAILERDOMAIN=?", userid, mailerid, mailerdomain).executeUpdate();
					result += " Email address scope is updated.";
				}
			}
		}
		catch(SQLException e)
		{
		     System.out.println("SQLE Exception-->"+e);
		     e.printStackTrace();
		     // The exception text replaces any message already built, so a partial success text is
		     // lost.
		     result = e.toString();
		}
		catch(ConnectException e)
		{
		     System.out.println("Connection Exception-->"+e);
		     // Raised when the relay host refuses the connection on port 25.
		     result = "Server Bussy, Please Try After Some Time";
		}
		catch(Exception e)
		{
		     System.out.println("Exception-->"+e);
		     result = e.toString();
		}
		finally
        {
            // Each close has its own try, so a failure closing the socket does not stop the
            // connection from being closed.
            try
            {
                if (s != null) s.close();
            }
            catch (Exception e) { }
            try
            {
                if (con != null) con.close();
            }
            catch (Exception e) { }

        }
        return result;
	}
}
