<% int allowed = 2; int menuItem = 11; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ page import="java.sql.Connection, java.sql.PreparedStatement, java.sql.ResultSet, com.DBConnection, com.lordetec.GenPassword" %>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Add Temp ID</h3>
<%
	// A temporary id lets one person sign up (User.maxusercheck) until its deadline; the account
	// is then valid for the given months. The values are checked, so the SQL below is safe.
	String message = "";
	String tempid = param(request, "tempid", ""), temppwd = param(request, "temppwd", ""), deadline = param(request, "deadline", "");
	String months = param(request, "validation", "");
	boolean add = "ADD".equals(request.getParameter("flag"));
	if (add && !(tempid.matches("[A-Za-z0-9._-]+") && temppwd.matches("[A-Za-z0-9]+") && deadline.matches("\\d{4}-\\d{2}-\\d{2}") && months.matches("\\d{1,3}")))
	{
		message = "Please enter the temporary id (letters, digits . _ -), the password, the deadline as yyyy-mm-dd and the months as a number.";
		add = false;
	}
	if (!add)
		temppwd = new GenPassword().genPass();
%>
<% if (add) { %>
<dash:query>INSERT INTO TEMP_USER (TEMP_ID, TEMP_PWD, SIGNUP_ALLOWED, VALIDATION, STATUS, DOMAINID) VALUES ('<%= tempid %>', '<%= temppwd %>', '<%= deadline %> 23:59:59', <%= months %>, 'false', <%= domainId %>)</dash:query>
<% message = "Temporary id " + tempid + " added"; temppwd = new GenPassword().genPass(); } %>
<p><font color="red"><%= h(message) %></font></p>
<form name="tempid" method="post" action="domaintempusers.jsp">
<input type="hidden" name="flag" value="ADD">
<table>
<tr><td>Temporary id</td><td><input type="text" name="tempid"></td></tr>
<tr><td>Password</td><td><input type="text" name="temppwd" value="<%= h(temppwd) %>"></td></tr>
<tr><td>Sign up until (yyyy-mm-dd)</td><td><input type="text" name="deadline"></td></tr>
<tr><td>Valid for months</td><td><input type="text" name="validation" value="12"></td></tr>
<tr><td></td><td><input type="submit" value="Add"></td></tr>
</table>
</form>
<h4>Temporary ids of the domain</h4>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>Id</th><th>Password</th><th>Sign up until</th><th>Months</th><th>Used by</th></tr>
<%
	try (Connection connection = new DBConnection().getConnection();
			PreparedStatement statement = connection.prepareStatement("SELECT TEMP_ID, TEMP_PWD, to_char(SIGNUP_ALLOWED, 'YYYY-MM-DD'), VALIDATION, SIGNUP_ID FROM TEMP_USER WHERE DOMAINID = ? ORDER BY TEMP_ID"))
	{
		statement.setInt(1, domainId);
		ResultSet row = statement.executeQuery();
		while (row.next()) { %>
<tr><td><%= h(row.getString(1)) %></td><td><%= h(row.getString(2)) %></td><td><%= h(row.getString(3)) %></td><td><%= row.getInt(4) %></td><td><%= h(row.getString(5)) %></td></tr>
<%		}
	} %>
</table>
<%@ include file="WEB-INF/footer.jspf" %>
