/*
 * Exercises AddDomain and AddUserDomain against the live database that DBConnection opens. A
 * domain with a fresh name is inserted twice, and the second insert must be refused. Its id and
 * transformation row are then read back, and a user is added under that id. The helper query works
 * only after InsertDomain has written the row.
 */
package com.lordetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DBConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** The dashboard's beans against the database that serverconfig.xml names. */
public class DomainAndUserTest
{
	/**
	 * Returns 0 when no domain has the name, which the id > 0 check then fails.
	 */
	static int domainId(Connection con, String name) throws Exception
	{
		PreparedStatement ps = con.prepareStatement("SELECT domainid FROM domains WHERE domainname=?");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		return rs.next() ? rs.getInt(1) : 0;
	}

	@Test
	public void addDomainThenUser() throws Exception
	{
		// The nanoTime suffix makes each run's name new, so rows left by earlier runs cannot
		// trigger the duplicate message on the first insert.
		String name = "added" + System.nanoTime() + ".test";
		AddDomain domain = new AddDomain();
		domain.setFlag("ADD");
		domain.setTxtDomainName(name);
		domain.setRadDefaultDomain("F");
		assertEquals("Domain Successfully Added", domain.InsertDomain());
		assertEquals("Domain Already Exists", domain.InsertDomain());
		try (Connection con = new DBConnection().getConnection())
		{
			int id = domainId(con, name);
			assertTrue(id > 0);
			PreparedStatement ps = con.prepareStatement("SELECT data FROM domaintransformation WHERE domainid=?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// The transformation data stored for a new domain is its own name.
			assertEquals(name, rs.getString(1));

			AddUserDomain user = new AddUserDomain();
			user.setDomainid(id);
			user.setTxtusername("Bob");
			user.setTxtfname("Bob");
			user.setTxtlname("Smith");
			user.setRadstatus(2);
			assertTrue(user.InsertUser().startsWith("User Successfully Added"));
			// The repeat differs only in case and must still be refused, so the duplicate check
			// ignores case.
			user.setTxtusername("BOB");
			assertEquals("User Already Exists", user.InsertUser());
			ps = con.prepareStatement("SELECT status FROM users WHERE email_username='bob' AND domainid=?");
			ps.setInt(1, id);
			rs = ps.executeQuery();
			assertTrue(rs.next());
			// The status set through setRadstatus is stored unchanged.
			assertEquals(2, rs.getInt(1));
		}
	}
}
