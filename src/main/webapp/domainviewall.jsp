<% int allowed = 2; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="listBean" class="com.lordetec.DomainWhiteList"/>
<%@ include file="WEB-INF/listactions.jspf" %>
<%
	int policy = param(request, "conditionid", 1) == 2 ? 2 : 1;
	int menuItem = policy == 1 ? 6 : 7;
	String column = param(request, "column", "user"), order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	String searchtext = param(request, "searchtext", "");
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	String sortuser = column.equals("user") ? "sortuser" + order : "", sortdomain = column.equals("domain") ? "sortdomain" + order : "";
	String sortscope = column.equals("scope") ? "sortscope" + order : "", sortdate = column.equals("date") ? "sortdate" + order : "";
	if ((sortuser + sortdomain + sortscope + sortdate).isEmpty())
		sortuser = "sortuserasc";
	String showAll = searchtext.isEmpty() ? "true" : "false";
	int total = 0;
%>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3><%= policy == 1 ? "Pre-approved" : "Spammers" %> (domain)</h3>
<p><font color="red"><%= h(listMessage) %></font></p>
<form name="list" method="post" action="domainviewall.jsp">
<input type="hidden" name="conditionid" value="<%= policy %>">
<input type="hidden" name="column" value="<%= h(column) %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
Search <input type="text" name="searchtext" value="<%= h(searchtext) %>"> <input type="submit" value="Search" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','user')">User Id</a></th><th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','domain')">Domain</a></th>
<th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','date')">Date of Entry</a></th><th>Policy</th><th><a href="javascript:sortBy('<%= order.equals("asc") ? "desc" : "asc" %>','scope')">Scope</a></th><th>Delete</th></tr>
<% if (policy == 1) { %>
<dash:preapproveddomain domainid="<%= domainId %>" conditionid="1" sortuser="<%= sortuser %>" sortdomain="<%= sortdomain %>" sortscope="<%= sortscope %>" sortdate="<%= sortdate %>" txtusername="<%= searchtext %>" hidshowallbtn="<%= showAll %>" minimum="<%= minimum + 1 %>">
<%@ include file="WEB-INF/domainrows.jspf" %>
</dash:preapproveddomain>
<% total = Expr5; } else { %>
<dash:spammerdomain domainid="<%= domainId %>" conditionid="2" sortuser="<%= sortuser %>" sortdomain="<%= sortdomain %>" sortscope="<%= sortscope %>" sortdate="<%= sortdate %>" txtusername="<%= searchtext %>" hidshowallbtn="<%= showAll %>" minimum="<%= minimum + 1 %>">
<%@ include file="WEB-INF/domainrows.jspf" %>
</dash:spammerdomain>
<% total = Expr6; } %>
</table>
<button name="action" value="DELETEALL">Delete checked</button>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
