<%@ page import="java.sql.Connection, java.sql.PreparedStatement, java.sql.ResultSet, com.DBConnection" %><%--
  The challenge validation page that a domain's VALIDATIONLINK names: the challenge mail links to
  it with ?id=<ASLID>. Confirming validates the sender (CONDITIONID 1, CR_DATE now). The texts are
  the recipient user's web pages; an unknown id shows the server's failed page.
--%><%
	String id = request.getParameter("id") == null ? "" : request.getParameter("id").trim();
	String text;
	boolean ask = false;
	try (Connection connection = new DBConnection().getConnection();
			PreparedStatement entry = connection.prepareStatement("SELECT a.CONDITIONID, a.CR_DATE, u.CHALLENGEWEBPAGE, u.APPROVALWEBPAGE, u.ALREADYINWEBPAGE "
					+ "FROM ASL a, USERS u WHERE a.ASLID = ? AND u.USERID = a.USERID"))
	{
		entry.setInt(1, id.matches("\\d{1,9}") ? Integer.parseInt(id) : -1);
		ResultSet row = entry.executeQuery();
		if (!row.next())
		{
			ResultSet failed = connection.createStatement().executeQuery("SELECT DEFAULTFAILEDWEBPAGE FROM ADMINDEFAULTS");
			text = failed.next() ? failed.getString(1) : "";
		}
		else if (row.getInt(1) != 3)
			text = row.getString(5);
		else if ("POST".equals(request.getMethod()))
		{
			PreparedStatement confirm = connection.prepareStatement("UPDATE ASL SET CONDITIONID = 1, CR_DATE = now() WHERE ASLID = ? AND CONDITIONID = 3");
			confirm.setInt(1, Integer.parseInt(id));
			confirm.executeUpdate();
			text = row.getString(4);
		}
		else
		{
			text = row.getString(3);
			ask = true;
		}
	}
%><html>
<head><title>Sender validation</title></head>
<body>
<p><%= text == null ? "" : text.replace("<", "&lt;") %></p>
<% if (ask) { %>
<form method="post" action="validate.jsp?id=<%= id %>"><input type="submit" value="Confirm"></form>
<% } %>
</body>
</html>
