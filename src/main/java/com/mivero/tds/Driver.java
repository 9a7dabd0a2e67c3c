package com.mivero.tds;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver for jdbc:twtds://host[:port]/database;property=value URLs; the connection itself
 * is opened by jTDS, to which the URL is handed on in jTDS's form.
 */
public final class Driver implements java.sql.Driver {
    static final String PREFIX = "jdbc:twtds://";

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public java.sql.Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        return new net.sourceforge.jtds.jdbc.Driver().connect(
                "jdbc:jtds:sqlserver://" + url.substring(PREFIX.length()), info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return DriverVersion.getDriverMajorVersion();
    }

    public int getMinorVersion() {
        return DriverVersion.getDriverMinorVersion();
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
