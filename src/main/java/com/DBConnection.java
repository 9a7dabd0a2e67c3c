/*
 * Opens a PostgreSQL connection from settings that ExtractField reads from serverconfig.xml,
 * decoding the database name, user name and password before handing them to DriverManager.
 */
package com;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection
{
  public Connection getConnection() throws Exception, SQLException,
                                           ClassNotFoundException
  {
    // If the settings cannot be read, ExtractField only prints the error and its fields stay null,
    // so the substring call below then throws.
    ExtractField extfld = new ExtractField("serverconfig.xml");
    String dburl = "";
	String dbusername = "";
	String dbpassword = "";
	 // the database name after the last '/' is stored Base64 encoded
	 dburl = extfld.connectionstring.substring(0,extfld.connectionstring.lastIndexOf("/")+1) + new String(Base64.decode(extfld.connectionstring.substring(extfld.connectionstring.lastIndexOf("/")+1))).trim();
     dbusername = new String(Base64.decode(extfld.username)).trim();
     dbpassword = new String(Base64.decode(extfld.password)).trim();
    Class.forName("org.postgresql.Driver");
    Connection con = DriverManager.getConnection(dburl, dbusername,dbpassword);
    // The caller must close the returned connection.
    return con;
  }
}
