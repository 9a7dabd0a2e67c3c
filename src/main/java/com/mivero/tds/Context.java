/*
 * Keeps one Columns reference that the setter replaces, the getter returns and clearAll resets to
 * null.
 */
package com.mivero.tds;

final class Context {
	Columns columns = null;

	public void clearAll() {
		this.columns = null;

	}
	
	public Columns getColumnInfo() {
		return columns;
	}
	
	public void setColumnInfo(Columns columns) {
		this.columns = columns;
	}

}
