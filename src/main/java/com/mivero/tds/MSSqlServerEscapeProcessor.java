/*
 * Passes the SQL to EscapeProcessor and expands no function names, because
 * expandDBSpecificFunction always returns null.
 */
package com.mivero.tds;

final class MSSqlServerEscapeProcessor extends EscapeProcessor {
    public MSSqlServerEscapeProcessor(String sql) {
        super(sql);
    }

    public String expandDBSpecificFunction(String name) {
        return null;
    }
}
