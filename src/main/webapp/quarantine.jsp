<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<% java.util.function.Predicate<String> quarantineAllowed = id -> ownsMail(userId, id); %>
<%@ include file="WEB-INF/quarantineactions.jspf" %>
<%
	String searchdate = param(request, "searchdate", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:usermenu showCurrPage="14"/>
</td><td valign="top">
<h3>Quarantined mail</h3>
<p><font color="red"><%= h(quarantineMessage) %></font></p>
<form name="list" method="post" action="quarantine.jsp">
<input type="hidden" name="minimum" value="<%= minimum %>">
Day <input type="text" name="searchdate" size="10" value="<%= h(searchdate) %>"> (dd/mm/yyyy) <input type="submit" value="Show" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>From</th><th>Subject</th><th>Time</th><th>Size</th><th>Sender's policy</th><th colspan="2">Actions</th></tr>
<dash:quarantine userid="<%= userId %>" searchdate="<%= searchdate %>" minimum="<%= minimum + 1 %>">
<% if (MailId.equals("0")) { %><tr><td colspan="7">No quarantined mail</td></tr><% } else { %>
<tr><td><%= h(From) %></td><td><%= h(MailSubject) %></td><td><%= h(MailDate) %></td><td><%= h(Size) %></td><td><%= label(CONDITIONS, ConditionId) %><%= Flag.equals("a") ? " (moved to inbox)" : "" %></td>
<td><button name="qaction" value="MOVE <%= h(MailId) %>">Move to inbox</button><button name="qaction" value="DELETE <%= h(MailId) %>">Delete</button></td>
<td><button name="qaction" value="APPROVE <%= h(MailId) %>">Approve sender</button><button name="qaction" value="BLOCK <%= h(MailId) %>">Block sender</button></td></tr>
<% } %>
</dash:quarantine>
<% total = Exprquarantine; %>
</table>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
