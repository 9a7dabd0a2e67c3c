<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="aliasBean" class="com.lordetec.Alias"/>
<%
	// Row actions "UPDATE aliasid" (with the row's address in alias_<aliasid>) and "DELETE aliasid",
	// on the user's own aliases only.
	String message = "";
	String[] action = param(request, "action", "").split(" ", 2);
	if (action.length == 2 && action[1].matches("\\d+"))
	{
		boolean owned;
		try (java.sql.Connection connection = new com.DBConnection().getConnection();
				java.sql.PreparedStatement statement = connection.prepareStatement("SELECT 1 FROM ALIAS WHERE ALIASID = ? AND USERID = ?"))
		{
			statement.setInt(1, Integer.parseInt(action[1]));
			statement.setInt(2, userId);
			owned = statement.executeQuery().next();
		}
		String address = param(request, "alias_" + action[1], "");
		if (owned && action[0].equals("UPDATE") && !address.matches("[^@\\s]+@[^@\\s]+"))
			message = "Please enter the alias as a full address.";
		else if (owned)
		{
			aliasBean.setAliasid(Integer.parseInt(action[1]));
			aliasBean.setUserid(userId);
			aliasBean.setAlias_addr(address.toLowerCase());
			aliasBean.setFlag(action[0]);
			message = aliasBean.registered();
		}
	}
	int minimum = param(request, "minimum", 0), minpage = param(request, "minpage", 0), min = param(request, "min", 0);
	String clicked = param(request, "clicked", "");
	int total = 0;
%>
<dash:usermenu showCurrPage="11"/>
</td><td valign="top">
<h3>Aliases</h3>
<p><font color="red"><%= h(message) %></font></p>
<form name="list" method="post" action="viewalias.jsp">
<input type="hidden" name="minimum" value="<%= minimum %>">
<table border="1" cellspacing="0" cellpadding="3">
<dash:alias userid="<%= userId %>" column="ALIAS_ADDR" order="asc" minimum="<%= minimum + 1 %>">
<% if (aliasid.equals("0")) { %><tr><td colspan="2">No aliases</td></tr><% } else { %>
<tr><td><input type="text" name="alias_<%= aliasid %>" value="<%= h(alias) %>"></td>
<td><button name="action" value="UPDATE <%= aliasid %>">Save</button><button name="action" value="DELETE <%= aliasid %>">Delete</button></td></tr>
<% } %>
</dash:alias>
<% total = Expralias; %>
</table>
</form>
<dash:paging totalrecords="<%= total %>" txtNumRec="10" minpage="<%= minpage %>" min="<%= min %>" minimum="<%= minimum %>" clicked="<%= clicked %>" pagingtype="list"/>
<%@ include file="WEB-INF/footer.jspf" %>
