/*
 * Opens a SQL Server connection through the jTDS driver, with the host taken from the
 * titankey.dbhost system property or a built-in default.
 */
package com;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TitanKeyConnection
{
	public Connection getConnection()throws Exception, SQLException, ClassNotFoundException
	{	String connectionURL = "jdbc:jtds:sqlserver://" + System.getProperty("titankey.dbhost", "203.0.113.10") + "/Titandatabase;user=sa;password=CHANGE_ME;TDS=7.0";
		Class.forName("net.sourceforge.jtds.jdbc.Driver");
		Connection con = DriverManager.getConnection(connectionURL);
		return con;
	}
}
