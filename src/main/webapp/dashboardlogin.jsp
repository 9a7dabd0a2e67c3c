<%@ page import="com.SetSession, com.lordetec.Authentication" %><%
	// Every menu's Logout comes here: a visit without a login form ends the session.
	String message = "";
	String email = request.getParameter("txtemail");
	String password = request.getParameter("txtpwd");
	if (email == null)
		session.invalidate();
	else if (email.trim().isEmpty() || password == null || password.isEmpty())
		message = "Please enter your e-mail address and password.";
	else
	{
		Authentication login = new Authentication();
		login.setTxtemail(email.trim());
		login.setTxtpwd(password);
		String[] mainPages = { null, "servermain.jsp", "domainmain.jsp", "usermain.jsp" };
		if (login.registered() && login.getAdminid() >= 1 && login.getAdminid() <= 3)
		{
			SetSession sess = new SetSession();
			sess.setUser_Id(login.getUserid());
			sess.setUser_Name(login.getTxtemail());
			sess.setDomain_Id(login.getDomainid());
			sess.setDomain_Name(login.domainname);
			session.setAttribute("sess", sess);
			session.setAttribute("adminid", login.getAdminid());
			response.sendRedirect(mainPages[login.getAdminid()]);
			return;
		}
		message = "Login failed: wrong e-mail address or password.";
	}
%><html>
<head><title>Anti-spam dashboard: login</title></head>
<body>
<h3>Anti-spam dashboard</h3>
<form name="login" method="post" action="dashboardlogin.jsp">
<table>
<tr><td>E-mail address</td><td><input type="text" name="txtemail" value="<%= email == null ? "" : email.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="txtpwd"></td></tr>
<tr><td></td><td><input type="submit" value="Login"></td></tr>
</table>
</form>
<p><font color="red"><%= message %></font></p>
<p><a href="signup.jsp">Sign up</a></p>
</body>
</html>
