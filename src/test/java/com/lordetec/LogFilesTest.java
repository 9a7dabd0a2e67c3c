/*
 * Checks that LogFiles.sort picks log files by the date in their names from the directory named by
 * the logfiles.dir system property. Four files named yyyyMMdd plus "in.txt" are written to a
 * temporary directory. For the range from January 5 to January 12, only 0105 and 0111 fall inside,
 * while 0104 and 0115 lie outside.
 */
package com.lordetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.Test;

public class LogFilesTest
{
	@Test
	public void sortReadsTheFilesOfTheDateRangeInTheSetDirectory() throws Exception
	{
		File dir = Files.createTempDirectory("logfiles").toFile();
		for (String day : new String[] { "0104", "0105", "0111", "0115" })
			Files.write(new File(dir, "2026" + day + "in.txt").toPath(), ("mx ,1, id ,2, t ,3, a@far.test ,4, b@example.com ,5, " + day + "\n").getBytes());
		// The property is set before LogFiles is built or sorted.
		System.setProperty("logfiles.dir", dir.getPath());
		LogFiles logs = new LogFiles();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		logs.sort(format.parse("20260105"), format.parse("20260112"), "*", "*", "*", "example.com");
		assertEquals(2, logs.getInFile().size());
		// The pattern requires 0105 before 0111, so the order is checked as well as the count.
		assertTrue(logs.getInFile().toString(), logs.getInFile().toString().matches(".*0105.*0111.*"));
	}
}
