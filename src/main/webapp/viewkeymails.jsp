<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="keymail" class="com.lordetec.AddKeymail"/>
<%
	String message = "";
	String chosen = param(request, "keymail", "");
	boolean owned = false;
	try (java.sql.Connection connection = new com.DBConnection().getConnection();
			java.sql.PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM KEYMAILS WHERE KEYMAILID = ? AND USERID = ?"))
	{
		statement.setString(1, chosen);
		statement.setInt(2, userId);
		owned = statement.executeQuery().next();
	}
	String flag = param(request, "flag", "");
	if (owned && java.util.Arrays.asList("UPDATE", "UPDATESCOPE", "UPDATESTATUS", "DELETE").contains(flag))
	{
%><jsp:setProperty name="keymail" property="*"/><%
		keymail.setOldkeymailid(chosen);
		message = keymail.registered();
		if (flag.equals("DELETE"))
			owned = false;
	}
	if (owned)
	{
		keymail.setOldkeymailid(chosen);
		keymail.selectKeymail();
	}
	String column = param(request, "column", "keymailid").equals("creation_date") ? "creation_date" : "keymailid";
	String order = param(request, "order", "asc").equals("desc") ? "desc" : "asc";
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	String[] expiries = { "N/A", "A", "R" };
	int total = 0;
%>
<dash:usermenu showCurrPage="10"/>
</td><td valign="top">
<h3>Keymails</h3>
<p><font color="red"><%= h(message) %></font></p>
<form name="list" method="post" action="viewkeymails.jsp">
<input type="hidden" name="column" value="<%= column %>">
<input type="hidden" name="order" value="<%= order %>">
<input type="hidden" name="minimum" value="<%= minimum %>">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><a href="javascript:sortBy('asc','keymailid')">Keymail</a></th><th><a href="javascript:sortBy('desc','creation_date')">Created</a></th><th>Expires</th><th>Scope</th><th>Used / limit</th><th></th></tr>
<dash:keymail userid="<%= userId %>" column="<%= column %>" order="<%= order %>" keymailstatus="all" minimum="<%= minimum + 1 %>">
<% if (keymailid.equals("0")) { %><tr><td colspan="6">No keymails</td></tr><% } else { %>
<tr><td><%= h(keymailid) %></td><td><%= h(creationdate) %></td><td><%= h(expirationdate) %></td><td><%= label(SCOPES, approvalid) %></td><td><%= h(usedlimit) %> / <%= h(maxlimit) %></td>
<td><button name="keymail" value="<%= h(keymailid) %>">Details</button></td></tr>
<% } %>
</dash:keymail>
<% total = Exprkey; %>
</table>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<% if (owned) { %>
<h4><%= h(chosen) %></h4>
<dash:keymaildetail keymailid="<%= chosen %>">
<p>Created <%= h(creationdate) %>; status <%= h(keymailstatus) %>; <%= expirationtype %>; limit <%= h(maxlimit) %>; scope <%= h(approval) %>. <%= h(comments) %></p>
</dash:keymaildetail>
<form name="edit" method="post" action="viewkeymails.jsp">
<input type="hidden" name="keymail" value="<%= h(chosen) %>">
<table>
<tr><td>Expires</td><td><select name="expirationtype"><% for (String type : expiries) { %><option<%= type.equals(keymail.getExpirationtype() == null ? "" : keymail.getExpirationtype().trim()) ? " selected" : "" %>><%= type %></option><% } %></select>
 days <input type="text" name="expirationdays" size="5" value="<%= keymail.getExpirationdays() %>"></td></tr>
<tr><td>Scope</td><td><%= select("approvalid", SCOPES, keymail.getApprovalid()) %> <button name="flag" value="UPDATESCOPE">Change scope</button></td></tr>
<tr><td>Status</td><td><select name="statusid">
<dash:status domainname="<%= sess.getDomain_Name() %>">
<option value="<%= statusid %>"<%= statusid.equals(String.valueOf(keymail.getStatusid())) ? " selected" : "" %>><%= h(status) %></option>
</dash:status>
</select> <button name="flag" value="UPDATESTATUS">Change status</button></td></tr>
<tr><td>Limit</td><td><input type="text" name="maxlimit" size="5" value="<%= keymail.getMaxlimit() %>"></td></tr>
<tr><td>Comments</td><td><input type="text" name="comments" value="<%= h(keymail.getComments()) %>"></td></tr>
<tr><td></td><td><input type="hidden" name="purposeid" value="<%= keymail.getPurposeid() %>"><input type="hidden" name="replacekeymail" value="<%= keymail.getReplacekeymail() %>">
<button name="flag" value="UPDATE">Save</button> <button name="flag" value="DELETE" onclick="return confirm('Delete this keymail?')">Delete</button></td></tr>
</table>
</form>
<h4>Senders that used it</h4>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>Sender</th><th>First used</th></tr>
<dash:keymailinstance keymail_id="<%= chosen %>" column="INSTANTIATED_DATE" order="desc" minimum="1">
<% if (keymaillistid.equals("0")) { %><tr><td colspan="2">None yet</td></tr><% } else { %>
<tr><td><%= h(mailerid) %>@<%= h(mailerdomain) %></td><td><%= h(instantiationdate) %></td></tr>
<% } %>
</dash:keymailinstance>
</table>
<% } %>
<%@ include file="WEB-INF/footer.jspf" %>
