<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="domain" class="com.lordetec.AddDomain"/>
<dash:servermenu showCurrPage="2"/>
</td><td valign="top">
<h3>Add Domain</h3>
<%
	String message = "";
	if ("ADD".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="domain" property="*"/><%
		if (domain.getTxtDomainName().isEmpty() || domain.getTxtSMTP().isEmpty() || domain.getTxtAnitvirus().isEmpty())
			message = "Please enter the domain name, its relay host and its authentication host.";
		else
		{
			// The hosts are stored as host[,host]:port:ssl, the ssl flag being outssl, inssl or authssl.
			domain.setTxtSMTP(domain.getTxtSMTP() + ":" + param(request, "smtpport", "25") + ":");
			domain.setTxtPOP(domain.getTxtPOP() + ":" + param(request, "popport", "110") + ":");
			domain.setTxtAnitvirus(domain.getTxtAnitvirus() + ":" + param(request, "authport", "25") + ":");
			message = domain.InsertDomain();
			domain = new com.lordetec.AddDomain();
		}
	}
	if (!"ADD".equals(request.getParameter("flag")) || message.endsWith("Successfully Added"))
		domain.selectDefault();
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="adddomain" method="post" action="ServerAddDomain.jsp">
<input type="hidden" name="flag" value="ADD">
<table>
<tr><td>Domain name</td><td><input type="text" name="txtDomainName" value="<%= h(domain.getTxtDomainName()) %>"></td></tr>
<tr><td>Relay (SMTP) hosts, comma separated</td><td><input type="text" name="txtSMTP"> port <input type="text" name="smtpport" value="25" size="5">
 <select name="outssl"><option value="N">plain</option><option value="Y">TLS</option></select></td></tr>
<tr><td>POP3 host</td><td><input type="text" name="txtPOP"> port <input type="text" name="popport" value="110" size="5">
 <select name="inssl"><option value="N">plain</option><option value="Y">TLS</option></select></td></tr>
<tr><td>Mail server hosts (POP3 login, SMTP address check)</td><td><input type="text" name="txtAnitvirus"> SMTP port <input type="text" name="authport" value="25" size="5">
 <select name="authssl"><option value="N">plain</option><option value="Y">TLS</option></select></td></tr>
<tr><td>Login with</td><td><input type="radio" name="radAuthscheme" value="0" checked>full address <input type="radio" name="radAuthscheme" value="1">user name only</td></tr>
<tr><td>POP3 login</td><td><select name="cmbAuthScheme"><option value="p">plain POP3 (110)</option><option value="s">POP3 over SSL (995)</option></select></td></tr>
<tr><td>Transform domain</td><td><input type="text" name="txtTransDomain"></td></tr>
<tr><td>Validation type</td><td><input type="radio" name="radValidation" value="C" checked>challenge mail <input type="radio" name="radValidation" value="N">none</td></tr>
<tr><td>Validation link</td><td><input type="text" name="txtValidationLink" size="50" value="http://127.0.0.1:8080/validate.jsp"></td></tr>
<tr><td>Allow external</td><td><input type="radio" name="radAllowExternal" value="T">yes <input type="radio" name="radAllowExternal" value="F" checked>no</td></tr>
<tr><td>Default domain</td><td><input type="radio" name="radDefaultDomain" value="T">yes <input type="radio" name="radDefaultDomain" value="F" checked>no</td></tr>
<tr><td>Users allowed</td><td><input type="text" name="txtuserallowed" value="<%= h(domain.getTaMaxu()) %>"></td></tr>
<tr><td>Registration</td><td><input type="radio" name="radRegistration" value="open" checked>open <input type="radio" name="radRegistration" value="tempid">temporary id</td></tr>
<tr><td>Block incoming</td><td><input type="radio" name="radBlockincoming" value="NO" checked>no <input type="radio" name="radBlockincoming" value="YES">yes</td></tr>
<tr><td>Delete unvalidated senders after</td><td><select name="cmbb"><option value="">never</option><option value="AUTO">30 days</option><option>7</option><option>15</option><option>60</option></select></td></tr>
<tr><td>Override challenge</td><td><input type="radio" name="radOverridechallenge" value="N" checked>no <input type="radio" name="radOverridechallenge" value="Y">yes</td></tr>
<tr><td>SPF check</td><td><select name="cmbspf"><option value="N">off</option><option value="Y">on</option></select></td></tr>
<tr><td>Greylist start / stop (minutes)</td><td><input type="text" name="gstart" value="0" size="5"> <input type="text" name="gstop" value="240" size="5"></td></tr>
<tr><td>Quarantine days</td><td><input type="text" name="cmbageing" value="30" size="5"></td></tr>
<tr><td>Passive text</td><td><input type="text" name="txtPassiveTxt"></td></tr>
<tr><td>Challenge e-mail subject</td><td><input type="text" name="taSubject" size="50" value="<%= h(domain.getTaSubject()) %>"></td></tr>
<tr><td>Challenge e-mail body</td><td><textarea name="taBody" cols="50"><%= h(domain.getTaBody()) %></textarea></td></tr>
<tr><td>Challenge page</td><td><textarea name="taChallenge" cols="50"><%= h(domain.getTaChallenge()) %></textarea></td></tr>
<tr><td>Approval page</td><td><textarea name="taApproval" cols="50"><%= h(domain.getTaApproval()) %></textarea></td></tr>
<tr><td>Already approved page</td><td><textarea name="taAlready" cols="50"><%= h(domain.getTaAlready()) %></textarea></td></tr>
<tr><td>Failed page</td><td><textarea name="taFailed" cols="50"><%= h(domain.getTaFailed()) %></textarea></td></tr>
<tr><td>Comments</td><td><textarea name="taComments" cols="50"></textarea></td></tr>
<tr><td></td><td><input type="submit" value="Add Domain"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
