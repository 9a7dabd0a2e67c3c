<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="entry" class="com.lordetec.AddWhiteList"/>
<dash:usermenu showCurrPage="4"/>
</td><td valign="top">
<h3>Add to Whitelist</h3>
<%
	String message = "";
	if ("ADD".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="entry" property="*"/><%
		entry.setUserid(userId);
		entry.setDomainid(domainId);
		entry.setMailerid(param(request, "mailerid", "").toLowerCase());
		entry.setMailerdomain(param(request, "mailerdomain", "").toLowerCase());
		if (entry.getMailerdomain().isEmpty() || entry.getMailerid().isEmpty() && param(request, "approvalid", 1) == 1)
			message = "Please enter the sender's domain, and its user id for a full e-mail address.";
		else
			message = entry.registered();
	}
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="addentry" method="post" action="addwhitelist.jsp">
<input type="hidden" name="flag" value="ADD">
<table>
<tr><td>User id (before the @)</td><td><input type="text" name="mailerid"></td></tr>
<tr><td>Domain</td><td><input type="text" name="mailerdomain"></td></tr>
<tr><td>Policy</td><td><%= select("conditionid", POLICIES, 1) %></td></tr>
<tr><td>Scope</td><td><%= select("approvalid", SCOPES, 1) %></td></tr>
<tr><td></td><td><input type="submit" value="Add"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
