<% int allowed = 2; int menuItem = 2; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="form" class="com.lordetec.AddUserDomain"/>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Add User</h3>
<%
	String message = "";
	form.setDomainid(domainId);
	if ("ADD".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="form" property="*"/><%
		form.setDomainid(domainId);
		if (form.getTxtusername().isEmpty())
			message = "Please enter the user name.";
		else if (form.TotalUser() > 0 && form.TotalCount() >= form.TotalUser())
			message = "The domain has reached its number of users.";
		else
			message = form.InsertUser();
	}
	form.selectDefault();
%>
<p><font color="red"><%= h(message) %></font></p>
<p>Users: <%= form.TotalCount() %> of <%= form.TotalUser() == 0 ? "any number" : String.valueOf(form.TotalUser()) %></p>
<form name="adduser" method="post" action="adduserdomain.jsp">
<input type="hidden" name="flag" value="ADD">
<table>
<tr><td>User name (before the @)</td><td><input type="text" name="txtusername"></td></tr>
<%@ include file="WEB-INF/userform.jspf" %>
<tr><td></td><td><input type="submit" value="Add User"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
