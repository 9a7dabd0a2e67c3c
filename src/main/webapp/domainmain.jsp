<% int allowed = 2; int menuItem = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Domain DashBoard: <dash:domaininfo domain_id="<%= domainId %>"/></h3>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th>First name</th><th>Last name</th><th>E-mail</th><th>Status</th><th>Authority</th></tr>
<dash:domainusers domainid="<%= domainId %>" adminid="<%= adminId %>" sortname="sortnameasc" sortemail="" hidshowallbtn="true" txtusername="*" noofrec="0" minimum="1">
<% if (UserID.equals("0")) { %><tr><td colspan="5">No users</td></tr><% } else { %>
<tr><td><%= h(FirstName) %></td><td><%= h(LastName) %></td><td><%= h(Email_UserName) %>@<%= h(DomainName) %></td><td><%= label(MODES, Status) %></td><td><%= label(AUTHORITIES, AdminID) %></td></tr>
<% } %>
</dash:domainusers>
</table>
<p><a href="viewdomainusers.jsp">All domain users</a></p>
</td></tr></table>
</body>
</html>
