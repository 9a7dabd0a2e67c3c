package com.mivero.tds;

/** A connection opened by this driver; Lob keeps the one it was read through. */
interface Connection extends java.sql.Connection {
}
