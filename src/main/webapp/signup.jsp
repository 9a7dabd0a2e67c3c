<%@ page import="com.lordetec.User" %><%--
  Sign-up, linked from the login page: the mailbox password is checked on the domain's mail
  server and the USERS row created; a domain that signs up with temporary ids asks for one first.
--%><%
	String email = request.getParameter("txtemail"), password = request.getParameter("txtpwd");
	String tempflag = request.getParameter("tempflag") == null ? "hide" : request.getParameter("tempflag");
	String message = "";
	if (email != null)
	{
		if (email.trim().indexOf('@') < 1 || password == null || password.isEmpty())
			message = "Please enter your e-mail address and your mailbox password.";
		else
		{
			User signup = new User();
			signup.setTxtemail(email.trim().toLowerCase());
			signup.setTxtpwd(password);
			signup.setTempflag(tempflag);
			signup.setTempid(request.getParameter("tempid") == null ? "" : request.getParameter("tempid").trim());
			signup.setTemppassword(request.getParameter("temppassword") == null ? "" : request.getParameter("temppassword").trim());
			message = signup.maxusercheck();
			tempflag = signup.getTempflag();
			if (signup.isRegistered())
				message = "You are signed up: log in with your e-mail address and mailbox password.";
			else if (message == null || message.isEmpty() || message.equals("0"))
				message = tempflag.equals("show") ? "Please enter the temporary id and password your domain administrator gave you." : "Sign-up failed.";
		}
	}
	String shown = email == null ? "" : email.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
%><html>
<head><title>Anti-spam dashboard: sign up</title></head>
<body>
<h3>Sign up</h3>
<p><font color="red"><%= message.replace("<", "&lt;") %></font></p>
<form name="signup" method="post" action="signup.jsp">
<input type="hidden" name="tempflag" value="<%= tempflag.replace("\"", "") %>">
<table>
<tr><td>E-mail address</td><td><input type="text" name="txtemail" value="<%= shown %>"></td></tr>
<tr><td>Mailbox password</td><td><input type="password" name="txtpwd"></td></tr>
<% if (tempflag.equals("show")) { %>
<tr><td>Temporary id</td><td><input type="text" name="tempid"></td></tr>
<tr><td>Temporary password</td><td><input type="password" name="temppassword"></td></tr>
<% } %>
<tr><td></td><td><input type="submit" value="Sign up"></td></tr>
</table>
</form>
<p><a href="dashboardlogin.jsp">Login</a></p>
</body>
</html>
