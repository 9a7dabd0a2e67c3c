<% int allowed = 2; int menuItem = 4; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%
	String txtusername = param(request, "txtusername", "*");
	int rdostatus = param(request, "rdostatus", 0), rdoadmin = param(request, "rdoadmin", 0);
	String column = param(request, "column", "name").equals("email") ? "email" : "name";
	String order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	String sortname = column.equals("name") ? "sortname" + order : "", sortemail = column.equals("email") ? "sortemail" + order : "";
	int total = 0;
%>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Domain Users</h3>
<form name="list" method="post" action="viewdomainusers.jsp">
<input type="hidden" name="column" value="<%= column %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
User name <input type="text" name="txtusername" value="<%= h(txtusername) %>"> (* for all)
Mode <select name="rdostatus"><option value="0">any</option><% for (int i = 1; i <= 5; i++) { %><option value="<%= i %>"<%= rdostatus == i ? " selected" : "" %>><%= MODES[i - 1] %></option><% } %></select>
Authority <select name="rdoadmin"><option value="0">any</option><% for (int i = 2; i <= 3; i++) { %><option value="<%= i %>"<%= rdoadmin == i ? " selected" : "" %>><%= AUTHORITIES[i - 1] %></option><% } %></select>
<input type="submit" value="Show" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','name')">Name</a></th><th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','email')">E-mail</a></th><th>Mode</th><th>Authority</th></tr>
<dash:domainusers domainid="<%= domainId %>" adminid="<%= adminId %>" sortname="<%= sortname %>" sortemail="<%= sortemail %>" hidshowallbtn="false" txtusername="<%= txtusername %>" rdostatus="<%= rdostatus %>" rdoadmin="<%= rdoadmin %>" noofrec="0" minimum="<%= minimum + 1 %>">
<% if (UserID.equals("0")) { %><tr><td colspan="4">No users</td></tr><% } else { %>
<tr><td><%= h(FirstName) %> <%= h(LastName) %></td><td><%= h(Email_UserName) %>@<%= h(DomainName) %></td><td><%= label(MODES, Status) %></td><td><%= label(AUTHORITIES, AdminID) %></td></tr>
<% } %>
</dash:domainusers>
</table>
</form>
<% total = Expr7; %>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
