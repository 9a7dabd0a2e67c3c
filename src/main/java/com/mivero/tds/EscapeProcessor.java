package com.mivero.tds;

/**
 * Holds one SQL text with JDBC escapes; each database supplies its own function mappings.
 */
abstract class EscapeProcessor {
    final String sql;

    EscapeProcessor(String sql) {
        this.sql = sql;
    }

    /** Returns the database's form of the escaped function name, or null for none. */
    public abstract String expandDBSpecificFunction(String name);
}
