/*
 * Returns fixed version numbers: 10 as the major version, and 1028, parsed from text, as the
 * minor.
 */
package com.mivero.tds;

final class DriverVersion {
	
    
    private static final int MAJORVERSION = 0;
	private static final int MINORVERSION = 2;

	public static int getDriverMajorVersion() {
		
    	return 10;
	}

	public static int getDriverMinorVersion() {
		  
        return Integer.parseInt("1028");

	}
}
