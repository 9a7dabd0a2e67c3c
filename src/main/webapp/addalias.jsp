<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="alias" class="com.lordetec.Alias"/>
<dash:usermenu showCurrPage="3"/>
</td><td valign="top">
<h3>Add Alias</h3>
<%
	String message = "";
	if ("ADD".equals(request.getParameter("flag")))
	{
		String local = param(request, "alias_addr", "");
		if (!local.matches("[A-Za-z0-9._+-]+"))
			message = "Please enter the alias address (before the @).";
		else
		{
			alias.setAlias_addr(local + "@" + sess.getDomain_Name());
			alias.setUserid(userId);
			alias.setFlag("ADD");
			message = alias.registered();
		}
	}
%>
<p><font color="red"><%= h(message) %></font> <span id="checkresult"></span></p>
<form name="addalias" method="post" action="addalias.jsp" onsubmit="return checkAndSubmit(this, this.alias_addr.value, '<%= h(sess.getDomain_Name()) %>')">
<input type="hidden" name="flag" value="ADD">
<p>Alias <input type="text" name="alias_addr">@<%= h(sess.getDomain_Name()) %> <input type="submit" value="Add Alias"></p>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
