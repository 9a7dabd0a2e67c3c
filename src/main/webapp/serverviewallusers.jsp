<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%
	int chosen = param(request, "domain", domainId), status_id = param(request, "status", 0), admin_id = param(request, "authority", 0);
	String address = param(request, "address", "*");
	String column = param(request, "column", "firstname").equals("email_username") ? "email_username" : "firstname";
	String order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:servermenu showCurrPage="6"/>
</td><td valign="top">
<h3>All Users</h3>
<form name="list" method="post" action="serverviewallusers.jsp">
<input type="hidden" name="column" value="<%= column %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
Domain <select name="domain">
<dash:fetchdomains column="domainname" order="asc" alldomains="ALL">
<option value="<%= DomainID %>"<%= DomainID.equals(String.valueOf(chosen)) ? " selected" : "" %>><%= h(DomainName) %></option>
</dash:fetchdomains>
</select>
Mode <select name="status"><option value="0">any</option><% for (int i = 1; i <= 5; i++) { %><option value="<%= i %>"<%= status_id == i ? " selected" : "" %>><%= MODES[i - 1] %></option><% } %></select>
Authority <select name="authority"><option value="0">any</option><% for (int i = 1; i <= 3; i++) { %><option value="<%= i %>"<%= admin_id == i ? " selected" : "" %>><%= AUTHORITIES[i - 1] %></option><% } %></select>
User name <input type="text" name="address" value="<%= h(address) %>"> (* for all)
<input type="submit" value="Show" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<dash:serversendersheader condition="4" columnnameuser="<%= column %>" orderuser="<%= order %>"/>
<dash:allusers domain_id="<%= chosen %>" emailaddress="<%= address %>" column="<%= column %>" order="<%= order %>" admin_id="<%= admin_id %>" status_id="<%= status_id %>" minimum="<%= minimum + 1 %>">
<% if (userid.equals("0")) { %><tr><td colspan="5">No users</td></tr><% } else { %>
<tr><td><%= h(firstname) %> <%= h(lastname) %></td><td><%= h(username) %>@<%= h(userdomain) %></td><td><%= label(MODES, status) %></td><td><%= label(AUTHORITIES, authority) %></td><td></td></tr>
<% } %>
</dash:allusers>
</table>
</form>
<% total = Expruser; %>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
