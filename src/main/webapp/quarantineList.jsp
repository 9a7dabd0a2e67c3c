<%--
  The page the quarantine report mail links to, reached without a login: the session id in the
  link stands for the report, whose quarantined mails it lists with their actions.
--%><%@ page import="java.sql.Connection, java.sql.PreparedStatement, java.sql.ResultSet, com.DBConnection" %><%@ include file="WEB-INF/helpers.jspf" %><%!
	static final String QUERY = "SELECT id, from_id, subject, to_char(maildate, 'DD/MM/YYYY HH24:MI'), size, flag, to_id FROM QUARANTINE WHERE SESSION_ID = ? AND FLAG <> 'd' ORDER BY maildate";

	/** Whether the mail id belongs to the report session, or is the session itself. */
	static boolean inReport(String session, String id)
	{
		if (session.equals(id))
			return true;
		try (Connection connection = new DBConnection().getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM QUARANTINE WHERE SESSION_ID = ? AND ID = ?"))
		{
			statement.setString(1, session);
			statement.setString(2, id);
			return statement.executeQuery().next();
		}
		catch (Exception e)
		{
			return false;
		}
	}
%><%
	String reportSession = param(request, "id", "");
	java.util.function.Predicate<String> quarantineAllowed = id -> !reportSession.isEmpty() && inReport(reportSession, id);
%><%@ include file="WEB-INF/quarantineactions.jspf" %><html>
<head><title>Quarantined mail</title></head>
<body>
<h3>Quarantined mail</h3>
<p><font color="red"><%= h(quarantineMessage) %></font></p>
<form name="list" method="post" action="quarantineList.jsp">
<input type="hidden" name="id" value="<%= h(reportSession) %>">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>To</th><th>From</th><th>Subject</th><th>Received</th><th>Size</th><th colspan="2">Actions</th></tr>
<%
	int mails = 0;
	try (Connection connection = new DBConnection().getConnection(); PreparedStatement statement = connection.prepareStatement(QUERY))
	{
		statement.setString(1, reportSession);
		ResultSet mail = statement.executeQuery();
		while (mail.next()) { mails++; %>
<tr><td><%= h(mail.getString(7)) %></td><td><%= h(mail.getString(2)) %></td><td><%= h(mail.getString(3)) %></td><td><%= h(mail.getString(4)) %></td><td><%= h(mail.getString(5)) %><%= "a".equals(mail.getString(6)) ? " (moved to inbox)" : "" %></td>
<td><button name="qaction" value="MOVE <%= h(mail.getString(1)) %>">Move to inbox</button><button name="qaction" value="DELETE <%= h(mail.getString(1)) %>">Delete</button></td>
<td><button name="qaction" value="APPROVE <%= h(mail.getString(1)) %>">Approve sender</button><button name="qaction" value="BLOCK <%= h(mail.getString(1)) %>">Block sender</button></td></tr>
<%		}
	}
	if (mails == 0) { %><tr><td colspan="7">No quarantined mail</td></tr><% } %>
</table>
<button name="qaction" value="DELETEALL <%= h(reportSession) %>">Delete all</button>
</form>
</body>
</html>
