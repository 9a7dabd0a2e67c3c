<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ page import="com.lordetec.AslCount" %>
<dash:usermenu showCurrPage="1"/>
</td><td valign="top">
<h3>DashBoard</h3>
<dash:selectuser userid="<%= userId %>">
<p>Address: <%= username %>@<%= domainname %><br>Mode: <%= status %><br>Add recipients automatically: <%= autoadd %></p>
</dash:selectuser>
<% AslCount counts = new AslCount();
	counts.AslEntryFetch(userId); %>
<table border="1" cellspacing="0" cellpadding="4">
<tr><td><a href="userviewall.jsp?conditionid=1&validate=0">Pre-approved</a></td><td><%= counts.getPreapprovedCount() %></td></tr>
<tr><td><a href="userviewall.jsp?conditionid=1&validate=1">Validated</a></td><td><%= counts.getValidateCount() %></td></tr>
<tr><td><a href="userviewall.jsp?conditionid=3&validate=0">Unvalidated</a></td><td><%= counts.getUnvalidateCount() %></td></tr>
<tr><td><a href="viewkeymails.jsp">Keymails</a></td><td><%= counts.getKeymailCount() %></td></tr>
<tr><td><a href="viewalias.jsp">Aliases</a></td><td><%= counts.getAliasCount() %></td></tr>
</table>
</td></tr></table>
</body>
</html>
