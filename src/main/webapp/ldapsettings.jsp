<% int allowed = 2; int menuItem = 11; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="ldap" class="com.lordetec.LdapSettings"/>
<jsp:useBean id="stored" class="com.lordetec.DomainSettings"/>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Other Settings</h3>
<%
	// The LDAP string's parts, in the order the login and the mail server read them.
	String[] names = { "ldaphost", "ldapport", "suffix", "filter", "attribute", "pattern", "basedn", "ldapssl" };
	String[] labels = { "LDAP host", "Port", "Suffix", "Search filter (mail host entry)", "Mail host attribute",
			"Authentication (e.g. simple)", "Base DN", "SSL (Y/N)" };
	String message = "";
	ldap.setHiddomainid(domainId);
	if ("SAVE".equals(request.getParameter("flag")))
	{
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < names.length; i++)
			joined.append(i == 0 ? "" : ":").append(param(request, names[i], " "));
		ldap.setServerType(param(request, "serverType", "NORMAL"));
		ldap.setLdapString(joined.toString());
		ldap.setAutoadd(param(request, "autoadd", 0));
		ldap.setTxtTransDomain(param(request, "txtTransDomain", ""));
		if (ldap.getServerType().equals("LDAP") && (param(request, "ldaphost", "").isEmpty() || !param(request, "ldapport", "").matches("\\d+")))
			message = "Please enter the LDAP host and its port as a number.";
		else
			message = ldap.savesettings();
	}
	else
		ldap.registered();
	ldap.selectDefault(domainId);
	stored.setHiddomainid(domainId);
	stored.registered();
	String[] parts = (ldap.getLdapString() == null ? "" : ldap.getLdapString()).split(":");
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="ldap" method="post" action="ldapsettings.jsp">
<input type="hidden" name="flag" value="SAVE">
<table>
<tr><td>Mail server type</td><td><select name="serverType"><option value="NORMAL">normal</option><option value="LDAP"<%= "LDAP".equals(ldap.getServerType()) ? " selected" : "" %>>LDAP</option></select></td></tr>
<% for (int i = 0; i < names.length; i++) { %>
<tr><td><%= labels[i] %></td><td><input type="text" name="<%= names[i] %>" value="<%= h(i < parts.length ? parts[i].trim() : "") %>"></td></tr>
<% } %>
<tr><td>Add unknown users automatically</td><td><select name="autoadd"><option value="0">no</option><option value="1"<%= ldap.getAutoadd() == 1 ? " selected" : "" %>>yes</option></select></td></tr>
<tr><td>Transform domain</td><td><input type="text" name="txtTransDomain" value="<%= h(stored.getTxtTransDomain()) %>"></td></tr>
<tr><td></td><td><input type="submit" value="Save"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
