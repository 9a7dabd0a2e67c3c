<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="listBean" class="com.lordetec.ServerAddWhiteList"/>
<%@ include file="WEB-INF/listactions.jspf" %>
<%
	int policy = param(request, "conditionid", 1) == 2 ? 2 : 1;
	String column = param(request, "column", "mailerid");
	if (!java.util.Arrays.asList("mailerid", "mailerdomain", "date_insersion", "approvalid").contains(column))
		column = "mailerid";
	String order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	String searchtext = param(request, "searchtext", "");
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:servermenu showCurrPage="<%= policy == 1 ? 8 : 9 %>"/>
</td><td valign="top">
<h3><%= policy == 1 ? "Pre-approved" : "Spammers" %> (server)</h3>
<p><font color="red"><%= h(listMessage) %></font></p>
<form name="list" method="post" action="serverviewall.jsp">
<input type="hidden" name="conditionid" value="<%= policy %>">
<input type="hidden" name="column" value="<%= column %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
Search <input type="text" name="searchtext" value="<%= h(searchtext) %>"> <input type="submit" value="Search" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<dash:serversendersheader condition="<%= policy %>" requestpage="serverviewall" columnnamepre="<%= column %>" orderpre="<%= order %>" columnnamespam="<%= column %>" orderspam="<%= order %>"/>
<dash:serverdashboard condition_id="<%= policy %>" column="<%= column %>" order="<%= order %>" searchtext="<%= searchtext %>" noofrec="0" minimum="<%= minimum + 1 %>">
<% if (aslid.equals("0")) { %><tr><td colspan="6">No records</td></tr><% } else { total = Integer.parseInt(countasl); %>
<tr><td><%= h(mailerid) %></td><td><%= h(mailerdomain) %></td><td><%= h(dateofentry) %></td>
<td><%= select("conditionid_" + aslid, POLICIES, conditionid) %><button name="action" value="UPDATEPOLICY <%= aslid %>">Set</button></td>
<td><%= select("approvalid_" + aslid, SCOPES, approvalid) %><button name="action" value="UPDATESCOPE <%= aslid %>">Set</button></td>
<td><input type="checkbox" name="chkdelete" value="<%= aslid %>"><button name="action" value="DELETE <%= aslid %>">Delete</button></td></tr>
<% } %>
</dash:serverdashboard>
</table>
<button name="action" value="DELETEALL">Delete checked</button>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
