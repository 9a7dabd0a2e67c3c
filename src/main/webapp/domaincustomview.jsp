<% int allowed = 2; int menuItem = 5; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="listBean" class="com.lordetec.DomainWhiteList"/>
<%@ include file="WEB-INF/listactions.jspf" %>
<%
	String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
	String afterdate = param(request, "afterdate", "01/01/2000"), beforedate = param(request, "beforedate", today);
	int policy = param(request, "condition", 1) == 2 ? 2 : 1, scope = param(request, "scope", 0);
	String column = param(request, "column", "mailerid"), order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	String searchtext = param(request, "searchtext", "");
	boolean listAll = "ALL".equals(request.getParameter("show"));
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	boolean datesValid = afterdate.matches("\\d{1,2}/\\d{1,2}/\\d{4}") && beforedate.matches("\\d{1,2}/\\d{1,2}/\\d{4}");
	int total = 0;
%>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Search the domain's Whitelist</h3>
<p><font color="red"><%= h(listMessage) %><%= datesValid ? "" : "Please enter the dates as dd/mm/yyyy." %></font></p>
<form name="list" method="post" action="domaincustomview.jsp">
<input type="hidden" name="column" value="<%= h(column) %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
Entered from <input type="text" name="afterdate" size="10" value="<%= h(afterdate) %>"> to <input type="text" name="beforedate" size="10" value="<%= h(beforedate) %>">
Policy <%= select("condition", POLICIES, policy) %>
Scope <select name="scope"><option value="0">any</option><% for (int i = 1; i <= 3; i++) { %><option value="<%= i %>"<%= scope == i ? " selected" : "" %>><%= SCOPES[i - 1] %></option><% } %></select>
Text <input type="text" name="searchtext" value="<%= h(searchtext) %>"> <input type="submit" value="Search" onclick="setField('minimum', 0)">
<button name="show" value="ALL">List all of the policy</button>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><a href="javascript:sortBy('asc','mailerid')">User Id</a></th><th><a href="javascript:sortBy('asc','mailerdomain')">Domain</a></th><th><a href="javascript:sortBy('desc','date_insersion')">Date of Entry</a></th><th>Policy</th><th>Scope</th><th>Delete</th></tr>
<% if (listAll) { %>
<dash:spammerdomaincustomview domainid="<%= domainId %>" conditionid="<%= policy %>">
<%@ include file="WEB-INF/domainrows.jspf" %>
</dash:spammerdomaincustomview>
<% } else if (datesValid) { %>
<dash:preapproveddomaincustomview domainid="<%= domainId %>" conditionid="<%= policy %>" afterdate="<%= afterdate %>" beforedate="<%= beforedate %>" column="<%= column %>" order="<%= order %>" searchtext="<%= searchtext %>" approval_id="<%= scope %>" minimum="<%= minimum + 1 %>">
<% total = Integer.parseInt(countasl); %>
<%@ include file="WEB-INF/domainrows.jspf" %>
</dash:preapproveddomaincustomview>
<% } %>
</table>
<button name="action" value="DELETEALL">Delete checked</button>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
