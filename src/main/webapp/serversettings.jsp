<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="settings" class="com.lordetec.ServerSettings"/>
<jsp:useBean id="defaults" class="com.lordetec.User"/>
<dash:servermenu showCurrPage="12"/>
</td><td valign="top">
<h3>Server Settings</h3>
<%
	String message = "";
	if ("SAVE".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="settings" property="*"/><%
		if (!param(request, "txtmaxu", "").matches("\\d+") || param(request, "txtsubject", "").isEmpty())
			message = "Please enter the challenge subject and the number of users as a whole number.";
		else
			message = settings.savesettings();
	}
	defaults.setFlag("LOAD");
	defaults.validateCustomer();
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="settings" method="post" action="serversettings.jsp">
<input type="hidden" name="flag" value="SAVE">
<table>
<tr><td>Challenge e-mail subject</td><td><input type="text" name="txtsubject" size="50" value="<%= h(defaults.getTxtsubject()) %>"></td></tr>
<tr><td>Challenge e-mail body</td><td><textarea name="txtbody" cols="50"><%= h(defaults.getTxtbody()) %></textarea></td></tr>
<tr><td>Challenge page</td><td><textarea name="txtchallenge" cols="50"><%= h(defaults.getTxtchallenge()) %></textarea></td></tr>
<tr><td>Approval page</td><td><textarea name="txtapproval" cols="50"><%= h(defaults.getTxtapproval()) %></textarea></td></tr>
<tr><td>Already approved page</td><td><textarea name="txtalready" cols="50"><%= h(defaults.getTxtalready()) %></textarea></td></tr>
<tr><td>Failed page</td><td><textarea name="txtfailed" cols="50"><%= h(defaults.getTxtfailed()) %></textarea></td></tr>
<tr><td>Users a domain may have</td><td><input type="text" name="txtmaxu" value="<%= h(defaults.getTxtmaxu()) %>"></td></tr>
<tr><td>Date format</td><td><select name="cmbdate"><% for (String format : new String[] { "DD/MM/YYYY", "MM/DD/YYYY", "YYYY/MM/DD" }) { %><option<%= format.equals(defaults.getCmbdate()) ? " selected" : "" %>><%= format %></option><% } %></select></td></tr>
<tr><td>Reverse DNS check</td><td><select name="cmbRevdns"><option value="N">no</option><option value="Y"<%= "Y".equals(defaults.getCmbRevdns()) ? " selected" : "" %>>yes</option></select></td></tr>
<tr><td></td><td><input type="submit" value="Save"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
