<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="listBean" class="com.lordetec.AddWhiteList"/>
<%
	listBean.setUserid(userId);
	listBean.setDomainid(domainId);
%>
<%@ include file="WEB-INF/listactions.jspf" %>
<%
	int policy = param(request, "conditionid", 1), validate = param(request, "validate", 0) == 1 ? 1 : 0;
	if (policy < 1 || policy > 3)
		policy = 1;
	if (policy != 1)
		validate = 0;
	int menuItem = policy == 3 ? 7 : policy == 2 ? 9 : validate == 1 ? 8 : 6;
	String column = param(request, "column", "mailerid"), order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	String searchtext = param(request, "searchtext", "");
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:usermenu showCurrPage="<%= menuItem %>"/>
</td><td valign="top">
<p><font color="red"><%= h(listMessage) %></font></p>
<form name="list" method="post" action="userviewall.jsp">
<input type="hidden" name="conditionid" value="<%= policy %>">
<input type="hidden" name="validate" value="<%= validate %>">
<input type="hidden" name="column" value="<%= h(column) %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
Search <input type="text" name="searchtext" value="<%= h(searchtext) %>"> <input type="submit" value="Search" onclick="setField('minimum', 0)">
<table>
<dash:layoutsenders condition="<%= policy %>" validated="<%= validate %>" adminid="<%= adminId %>"/>
<dash:senders userid="<%= userId %>" condition_id="<%= policy %>" validate="<%= validate %>" column="<%= column %>" order="<%= order %>" searchtext="<%= searchtext %>" minimum="<%= minimum + 1 %>">
<% if (aslid.equals("0")) { %><tr><td colspan="7">No records</td></tr><% } else { total = Integer.parseInt(countasl); %>
<tr><td><%= h(mailerid) %></td><td><%= h(mailerdomain) %></td><td><%= h(dateofentry) %></td>
<td><%= select("conditionid_" + aslid, CONDITIONS, conditionid) %><button name="action" value="UPDATEPOLICY <%= aslid %>">Set</button></td>
<td><%= select("approvalid_" + aslid, SCOPES, approvalid) %><button name="action" value="UPDATESCOPE <%= aslid %>">Set</button></td>
<% if (adminId != 3) { %><td><button name="action" value="COPY <%= aslid %>">Copy to domain</button></td><% } %>
<td><input type="checkbox" name="chkdelete" value="<%= aslid %>"><button name="action" value="DELETE <%= aslid %>">Delete</button></td></tr>
<% } %>
</dash:senders>
</tbody></table></td></tr></table>
<button name="action" value="DELETEALL">Delete checked</button>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
