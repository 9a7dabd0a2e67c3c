<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="domainBean" class="com.lordetec.AddDomain"/>
<%
	// Row actions: "FLAG domainid" with the row's validation type in radValidation_<domainid>;
	// UPDATEALL saves the validation type of every row shown.
	String message = "";
	String action = param(request, "action", "");
	String[] ids = action.equals("UPDATEALL") ? request.getParameterValues("domainids")
			: action.indexOf(' ') == -1 ? new String[0] : new String[] { action.substring(action.indexOf(' ') + 1) };
	for (int i = 0; ids != null && i < ids.length; i++)
	{
		domainBean.setDomainid(Integer.parseInt(ids[i]));
		domainBean.setRadValidation(param(request, "radValidation_" + ids[i], "C"));
		domainBean.setFlag(action.equals("UPDATEALL") ? "UPDATEALL" : action.substring(0, action.indexOf(' ')));
		message = domainBean.InsertDomain();
		if (message == null)
			message = "Domain Updation Succeeded";
	}
	String order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:servermenu showCurrPage="5"/>
</td><td valign="top">
<h3>All Domains</h3>
<p><font color="red"><%= h(message) %></font></p>
<form name="list" method="post" action="serverviewalldomains.jsp">
<input type="hidden" name="column" value="domainname">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
<table border="1" cellspacing="0" cellpadding="3">
<dash:serversendersheader condition="3" columnnamedomain="domainname" orderdomain="<%= order %>"/>
<dash:fetchdomains column="domainname" order="<%= order %>" noofrec="0" minimum="<%= minimum + 1 %>">
<% if (DomainID.equals("0")) { %><tr><td colspan="7">No domains</td></tr><% } else { %>
<tr><td><%= h(DomainName) %><input type="hidden" name="domainids" value="<%= DomainID %>"></td><td><%= h(SMTPIP) %></td><td><%= h(POP3IP) %></td>
<td><input type="radio" name="radValidation_<%= DomainID %>" value="C"<%= "C".equals(ValidationType) ? " checked" : "" %>>challenge
<input type="radio" name="radValidation_<%= DomainID %>" value="N"<%= "N".equals(ValidationType) ? " checked" : "" %>>none</td>
<td><button name="action" value="UPDATEONE <%= DomainID %>">Update</button></td>
<td><button name="action" value="DELETE <%= DomainID %>" onclick="return confirm('Delete this domain?')">Delete</button></td>
<td><%= h(BlockIncoming) %></td></tr>
<% } %>
</dash:fetchdomains>
</table>
<button name="action" value="UPDATEALL">Update all validation types</button>
</form>
<% total = Exprview; %>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
