/*
 * Serves one in-memory byte array as both a Clob and a Blob. Read methods either wrap data in a
 * stream or copy a slice of it. Write methods change data in place or replace it with a longer,
 * shorter or empty copy. Position arguments are 1-based, so each method subtracts one before
 * indexing.
 */
package com.mivero.tds;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

class Lob implements Clob, Blob {
	
	/**
	 * The whole content; setBytes, truncate and free may replace this array, so a reference taken
	 * earlier can stop matching the Lob.
	 */
	byte[] data;
	Connection conn;
	boolean flagged;
	

	
	public InputStream getAsciiStream() throws SQLException {
		return new ByteArrayInputStream(data);
	}

	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(data);
	}
	
	/** Up to length bytes from the 1-based pos. */
	public byte[] getBytes(long pos, int length) throws SQLException {
		int from = (int) pos - 1;
		// The end is capped at the array length, so reading past it returns fewer bytes: with 5
		// bytes, pos 3 and length 10 copy indexes 2 to 5, which is three bytes.
		return java.util.Arrays.copyOfRange(data, from, Math.min(data.length, from + length));
	}
	
	public Reader getCharacterStream() throws SQLException {
       ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.data);
       
       // Bytes are decoded with the platform default charset, unlike getSubString, which maps each
       // byte to one char.
       return new InputStreamReader(byteArrayInputStream);
	}


	public String getSubString(long pos, int length)
			throws SQLException {
		// Each byte becomes one char with a zero high byte
		return new String(this.data, 0, (int) pos-1, length);
	}

	
	public long length() throws SQLException {
		return data.length;
	}
	

	
	public long position(byte[] pattern, long start)
			throws SQLException {
		long s = start - 1;       // Adjust for indexes that start at 0
		int i, j, k, end;
		byte first;
		byte[] table = this.data;
		byte[] subtable = pattern;
		int table_length = table.length;
		int subtable_length = subtable.length;
		int last_start = table_length - subtable_length;

		// A start below 1 is clamped to the first byte, and a start past the last byte finds
		// nothing.
		if (s < 0) s = 0;
		else if (s >= table_length) return -1;

		if (subtable_length == 0) return s;  // First occurrence of empty substring

		first = subtable[0];
		// For data abcabd and pattern abd from start 1, i=0 matches a and b but fails at c, then
		// i=3 matches all three bytes and 4 is returned as the 1-based position.
		for(i = (int) s; i <= last_start; i++) {
			if (table[i] != first) continue;

			// First byte matches, compare the rest
			j = i + 1;
			end = j + subtable_length - 1;
			for(k = 1; j < end && table[j] == subtable[k]; j++, k++);
			if (j == end) return i + 1;
		}
		return -1;
	}
	

	/** Searches for the chars of str, each taken as one byte as getSubString makes them. */
	public long position(String str, long start)
			throws SQLException {
		return position(str.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), start);
	}

	

	/** {@inheritDoc} */
	public long position(Blob pattern, long start)
			throws SQLException {
		if (pattern instanceof Lob)
			return position(((Lob)pattern).data, start);
		// Other Blob types are read whole through getBytes before searching.
		return position(pattern.getBytes(1, (int)pattern.length()), start);
	}

	/** {@inheritDoc} */
	public long position(Clob pattern, long start)
			throws SQLException {
		if (pattern instanceof Lob)
			 return position(((Lob)pattern).data, start);
		// Other Clobs are read as a String, then turned into bytes by the ISO-8859-1 overload
		// above.
		return position(pattern.getSubString(1, (int)pattern.length()), start);
	}
	
	public Reader getCharacterStream(long pos, long length) throws SQLException {
		return new InputStreamReader(getBinaryStream(pos, length));
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		// ByteArrayInputStream stops at the array end, so a length reaching past it yields only
		// the remaining bytes.
		return new ByteArrayInputStream(data, (int) pos - 1, (int) length);
	}

	public int setString(long pos, String str) throws SQLException {
		return setBytes(pos, str.getBytes());
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		return setString(pos, str.substring(offset, offset + len));
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		return setBytes(pos, bytes, 0, bytes.length);
	}

	/** Writes len bytes at the 1-based pos, growing data where they reach past its end. */
	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		int start = (int) pos - 1;
		if (start + len > data.length)
			data = java.util.Arrays.copyOf(data, start + len);
		System.arraycopy(bytes, offset, data, start, len);
		return len;
	}

	public java.io.OutputStream setAsciiStream(long pos) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	public java.io.Writer setCharacterStream(long pos) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	public java.io.OutputStream setBinaryStream(long pos) throws SQLException {
		throw new java.sql.SQLFeatureNotSupportedException();
	}

	public void truncate(long len) throws SQLException {
		// A len larger than the content pads with zero bytes rather than failing.
		data = java.util.Arrays.copyOf(data, (int) len);
	}

	public void free() throws SQLException {
		data = new byte[0];
	}

	Lob(byte[] data, Connection conn) {
		this.data = data;
		this.conn = conn;
	}
	 

}
