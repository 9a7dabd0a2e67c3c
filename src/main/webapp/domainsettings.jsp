<% int allowed = 2; int menuItem = 10; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%!
	/** Part index (0 hosts, 1 port, 2 ssl flag) of a stored "host[,host]:port:ssl" value. */
	static String hostPart(String stored, int index)
	{
		String[] parts = (stored == null ? "" : stored).split(":");
		return parts.length == 3 ? parts[index] : index == 0 ? (stored == null ? "" : stored) : index == 1 ? "" : "N";
	}

	static String checked(Object value, String option)
	{
		return option.equals(value) ? " checked" : "";
	}
%>
<jsp:useBean id="settings" class="com.lordetec.DomainSettings"/>
<jsp:useBean id="aliases" class="com.lordetec.AddDomain"/>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Domain Settings</h3>
<%
	String message = "";
	String flag = param(request, "flag", "");
	aliases.setDomainid(domainId);
	if (flag.equals("SAVE"))
	{
%><jsp:setProperty name="settings" property="*"/><%
		settings.setHiddomainid(domainId);
		if (settings.getTxtsmtp().isEmpty() || !param(request, "txtsmtpport", "").matches("\\d+") || settings.getTxtAnitvirus().isEmpty())
			message = "Please enter the relay and authentication hosts, and the ports as numbers.";
		else
			message = settings.savesettings();
	}
	else if (flag.equals("ADDALIAS"))
	{
		aliases.setTxtdomainalias(param(request, "txtdomainalias", "").toLowerCase());
		if (aliases.getTxtdomainalias().isEmpty())
			message = "Please enter the domain alias.";
		else
		{
			aliases.InsertDomainAlias();
			message = "Domain alias added";
		}
	}
	else if (flag.equals("DELETEALIAS"))
	{
		aliases.setDomainaliasid(param(request, "domainaliasid", 0));
		aliases.DeleteDomainAlias();
		message = "Domain alias deleted";
	}
	settings = new com.lordetec.DomainSettings();
	settings.setHiddomainid(domainId);
	settings.registered();
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="settings" method="post" action="domainsettings.jsp">
<input type="hidden" name="flag" value="SAVE">
<table>
<tr><td>Domain</td><td><%= h(settings.getDomain_name()) %></td></tr>
<tr><td>Relay (SMTP) hosts</td><td><input type="text" name="txtsmtp" value="<%= h(hostPart(settings.getTxtsmtp(), 0)) %>"> port <input type="text" name="txtsmtpport" size="5" value="<%= h(hostPart(settings.getTxtsmtp(), 1)) %>">
 <select name="outssl"><option value="N">plain</option><option value="Y"<%= hostPart(settings.getTxtsmtp(), 2).equals("N") ? "" : " selected" %>>TLS</option></select></td></tr>
<tr><td>POP3 host</td><td><input type="text" name="txtpop" value="<%= h(hostPart(settings.getTxtpop(), 0)) %>"> port <input type="text" name="txtpopport" size="5" value="<%= h(hostPart(settings.getTxtpop(), 1)) %>">
 <select name="inssl"><option value="N">plain</option><option value="Y"<%= hostPart(settings.getTxtpop(), 2).equals("N") ? "" : " selected" %>>TLS</option></select></td></tr>
<tr><td>Mail server hosts (POP3 login, SMTP address check)</td><td><input type="text" name="txtAnitvirus" value="<%= h(hostPart(settings.getTxtAnitvirus(), 0)) %>"> SMTP port <input type="text" name="txtAnitvirusport" size="5" value="<%= h(hostPart(settings.getTxtAnitvirus(), 1)) %>">
 <select name="authssl"><option value="N">plain</option><option value="Y"<%= hostPart(settings.getTxtAnitvirus(), 2).equals("N") ? "" : " selected" %>>TLS</option></select></td></tr>
<tr><td>Login with</td><td><input type="radio" name="radAuthscheme" value="0"<%= checked(settings.getRadAuthscheme(), "0") %>>full address <input type="radio" name="radAuthscheme" value="1"<%= checked(settings.getRadAuthscheme(), "1") %>>user name only</td></tr>
<tr><td>POP3 login</td><td><select name="cmbAuthScheme"><option value="p">plain POP3 (110)</option><option value="s"<%= "p".equals(settings.getCmbAuthScheme()) ? "" : " selected" %>>POP3 over SSL (995)</option></select></td></tr>
<tr><td>Transform domain</td><td><input type="text" name="txtTransDomain" value="<%= h(settings.getTxtTransDomain()) %>"></td></tr>
<tr><td>Validation type</td><td><input type="radio" name="radValidation" value="C"<%= checked(settings.getRadValidation(), "C") %>>challenge mail <input type="radio" name="radValidation" value="N"<%= checked(settings.getRadValidation(), "N") %>>none</td></tr>
<tr><td>Validation link</td><td><input type="text" name="txtvalidationlink" size="50" value="<%= h(settings.getTxtvalidationlink()) %>"></td></tr>
<tr><td>Allow external</td><td><input type="radio" name="radAllowExternal" value="T"<%= checked(settings.getRadAllowExternal(), "T") %>>yes <input type="radio" name="radAllowExternal" value="F"<%= checked(settings.getRadAllowExternal(), "F") %>>no</td></tr>
<tr><td>Default domain</td><td><input type="radio" name="radDefaultDomain" value="T"<%= checked(settings.getRadDefaultDomain(), "T") %>>yes <input type="radio" name="radDefaultDomain" value="F"<%= checked(settings.getRadDefaultDomain(), "F") %>>no</td></tr>
<tr><td>Users allowed</td><td><input type="text" name="txtuserallowed" value="<%= settings.getTxtuserallowed() %>"></td></tr>
<tr><td>Registration</td><td><input type="radio" name="radRegistration" value="open"<%= "tempid".equals(settings.getRadRegistration()) ? "" : " checked" %>>open <input type="radio" name="radRegistration" value="tempid"<%= checked(settings.getRadRegistration(), "tempid") %>>temporary id</td></tr>
<tr><td>Block incoming</td><td><input type="radio" name="radBlockincoming" value="NO"<%= "YES".equals(settings.getRadBlockincoming()) ? "" : " checked" %>>no <input type="radio" name="radBlockincoming" value="YES"<%= checked(settings.getRadBlockincoming(), "YES") %>>yes</td></tr>
<tr><td>Delete unvalidated senders after</td><td><input type="text" name="cmbb" size="5" value="<%= h(settings.getCmbb()) %>"> (AUTO = 30 days, a number of days, or empty for never)</td></tr>
<tr><td>Override challenge</td><td><input type="radio" name="radOverridechallenge" value="N"<%= "Y".equals(settings.getRadOverridechallenge()) ? "" : " checked" %>>no <input type="radio" name="radOverridechallenge" value="Y"<%= checked(settings.getRadOverridechallenge(), "Y") %>>yes</td></tr>
<tr><td>SPF check</td><td><select name="cmbspf"><option value="N">off</option><option value="Y"<%= "Y".equals(settings.getCmbspf()) ? " selected" : "" %>>on</option></select></td></tr>
<tr><td>Greylist start / stop (minutes)</td><td><input type="text" name="gstart" size="5" value="<%= settings.getGstart() %>"> <input type="text" name="gstop" size="5" value="<%= settings.getGstop() %>"></td></tr>
<tr><td>Quarantine days</td><td><input type="text" name="cmbageing" size="5" value="<%= settings.getCmbageing() %>"></td></tr>
<tr><td>Passive text</td><td><input type="text" name="txtPassiveTxt" value="<%= h(settings.getTxtPassiveTxt()) %>"></td></tr>
<tr><td>Challenge e-mail subject</td><td><input type="text" name="txtsubject" size="50" value="<%= h(settings.getTxtsubject()) %>"></td></tr>
<tr><td>Challenge e-mail body</td><td><textarea name="txtbody" cols="50"><%= h(settings.getTxtbody()) %></textarea></td></tr>
<tr><td>Challenge page</td><td><textarea name="txtchallenge" cols="50"><%= h(settings.getTxtchallenge()) %></textarea></td></tr>
<tr><td>Approval page</td><td><textarea name="txtapproval" cols="50"><%= h(settings.getTxtapproval()) %></textarea></td></tr>
<tr><td>Already approved page</td><td><textarea name="txtalready" cols="50"><%= h(settings.getTxtalready()) %></textarea></td></tr>
<tr><td>Failed page</td><td><textarea name="txtfailed" cols="50"><%= h(settings.getTxtfailed()) %></textarea></td></tr>
<tr><td>Comments</td><td><textarea name="txtcomments" cols="50"><%= h(settings.getTxtcomments()) %></textarea></td></tr>
<tr><td></td><td><input type="submit" value="Save"></td></tr>
</table>
</form>
<h4>Domain aliases</h4>
<form name="aliases" method="post" action="domainsettings.jsp">
<table border="1" cellspacing="0" cellpadding="3">
<dash:domainalias domainid="<%= domainId %>" column="domainalias" order="asc">
<% if (!DomainAliasId.equals("0")) { %><tr><td><%= h(DomainAliasName) %></td><td><button name="domainaliasid" value="<%= DomainAliasId %>" onclick="this.form.flag.value='DELETEALIAS'">Delete</button></td></tr><% } %>
</dash:domainalias>
<tr><td><input type="text" name="txtdomainalias"></td><td><input type="submit" value="Add" onclick="this.form.flag.value='ADDALIAS'"></td></tr>
</table>
<input type="hidden" name="flag" value="ADDALIAS">
</form>
<%@ include file="WEB-INF/footer.jspf" %>
