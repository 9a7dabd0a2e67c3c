/*
 * Checks that Lob counts byte ranges and search results from one, as java.sql.Blob does.
 */
package com.mivero.tds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.junit.Test;

public class LobTest
{
	@Test
	public void rangesAndPatternsCountFromOne() throws Exception
	{
		Lob lob = new Lob("abcdef".getBytes(), null);
		// Offset 3 with length 2 in "abcdef" starts at the third byte and gives "cd".
		assertArrayEquals("cd".getBytes(), lob.getBytes(3, 2));
		assertEquals(4, lob.position(new SerialBlob("de".getBytes()), 1));
		// A Clob pattern is also accepted, and "bc" is found at position 2.
		assertEquals(2, lob.position(new SerialClob("bc".toCharArray()), 1));
	}
}
