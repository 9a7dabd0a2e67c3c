<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="listBean" class="com.lordetec.AddWhiteList"/>
<%
	listBean.setUserid(userId);
	listBean.setDomainid(domainId);
	java.util.function.Predicate<String> quarantineAllowed = id -> ownsMail(userId, id);
%>
<%@ include file="WEB-INF/listactions.jspf" %>
<%@ include file="WEB-INF/quarantineactions.jspf" %>
<%
	String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
	String afterdate = param(request, "afterdate", "01/01/2000"), beforedate = param(request, "beforedate", today);
	int policy = param(request, "condition", 0), scope = param(request, "scope", 0), validate = param(request, "validate", 0);
	String column = param(request, "column", "mailerid"), order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	String searchtext = param(request, "searchtext", "");
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	boolean datesValid = afterdate.matches("\\d{1,2}/\\d{1,2}/\\d{4}") && beforedate.matches("\\d{1,2}/\\d{1,2}/\\d{4}");
	String[] conditions = { "Pre-approved", "Spammer", "Unvalidated", "Quarantined mail" };
	int total = 0;
%>
<dash:usermenu showCurrPage="5"/>
</td><td valign="top">
<h3>Search</h3>
<p><font color="red"><%= h(listMessage) %><%= h(quarantineMessage) %><%= datesValid ? "" : "Please enter the dates as dd/mm/yyyy." %></font></p>
<form name="list" method="post" action="customview.jsp">
<input type="hidden" name="column" value="<%= h(column) %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
From <input type="text" name="afterdate" size="10" value="<%= h(afterdate) %>"> to <input type="text" name="beforedate" size="10" value="<%= h(beforedate) %>">
In <select name="condition"><option value="0">all senders</option><% for (int i = 1; i <= 4; i++) { %><option value="<%= i %>"<%= policy == i ? " selected" : "" %>><%= conditions[i - 1] %></option><% } %></select>
<select name="validate"><option value="0">any</option><option value="1"<%= validate == 1 ? " selected" : "" %>>validated only</option></select>
Scope <select name="scope"><option value="0">any</option><% for (int i = 1; i <= 3; i++) { %><option value="<%= i %>"<%= scope == i ? " selected" : "" %>><%= SCOPES[i - 1] %></option><% } %></select>
Text <input type="text" name="searchtext" value="<%= h(searchtext) %>"> <input type="submit" value="Search" onclick="setField('minimum', 0)">
<table border="1" cellspacing="0" cellpadding="3">
<% if (policy == 4) { %><tr><th>From</th><th>Subject</th><th>Size</th><th>Date</th><th colspan="2">Actions</th></tr>
<% } else { %><tr><th><a href="javascript:sortBy('asc','mailerid')">User Id</a></th><th><a href="javascript:sortBy('asc','mailerdomain')">Domain</a></th><th><a href="javascript:sortBy('desc','date_of_entry')">Date of Entry</a></th><th>Policy</th><th>Scope</th><th>Delete</th></tr><% } %>
<% if (datesValid) { %>
<dash:viewallusers userid="<%= userId %>" afterdate="<%= afterdate %>" beforedate="<%= beforedate %>" column="<%= column %>" order="<%= order %>" condition_id="<%= policy %>" approval_id="<%= scope %>" validate="<%= validate %>" searchtext="<%= searchtext %>" minimum="<%= minimum + 1 %>">
<% total = Integer.parseInt(countasl); if (aslid.equals("0")) { %><tr><td colspan="6">No records</td></tr><% } else if (policy == 4) { %>
<tr><td><%= h(aslid) %></td><td><%= h(mailerid) %></td><td><%= h(mailerdomain) %></td><td><%= h(dateofentry) %></td>
<td><button name="qaction" value="MOVE <%= h(MailId) %>">Move to inbox</button><button name="qaction" value="DELETE <%= h(MailId) %>">Delete</button></td>
<td><button name="qaction" value="APPROVE <%= h(MailId) %>">Approve sender</button><button name="qaction" value="BLOCK <%= h(MailId) %>">Block sender</button></td></tr>
<% } else { %>
<tr><td><%= h(mailerid) %></td><td><%= h(mailerdomain) %></td><td><%= h(dateofentry) %></td>
<td><%= select("conditionid_" + aslid, CONDITIONS, conditionid) %><button name="action" value="UPDATEPOLICY <%= aslid %>">Set</button></td>
<td><%= select("approvalid_" + aslid, SCOPES, approvalid) %><button name="action" value="UPDATESCOPE <%= aslid %>">Set</button></td>
<td><input type="checkbox" name="chkdelete" value="<%= aslid %>"><button name="action" value="DELETE <%= aslid %>">Delete</button></td></tr>
<% } %>
</dash:viewallusers>
<% } %>
</table>
<button name="action" value="DELETEALL">Delete checked</button>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
