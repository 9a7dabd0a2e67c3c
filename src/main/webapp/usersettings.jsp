<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="account" class="com.lordetec.User"/>
<dash:usermenu showCurrPage="13"/>
</td><td valign="top">
<h3>User Settings</h3>
<%
	String message = "";
	String address = sess.getUser_Name() + "@" + sess.getDomain_Name();
	if ("SAVE".equals(request.getParameter("save")))
	{
%><jsp:setProperty name="account" property="*"/><%
		if (param(request, "txtsubject", "").isEmpty())
			message = "Please enter the subject of your challenge e-mail.";
		else
		{
			account.setTxtemail(address);
			account.setDomainid(domainId);
			account.setAdminid(adminId);
			account.setFlag("UPDATE");
			message = account.registered();
		}
		account = new com.lordetec.User();
	}
	account.setTxtemail(address);
	account.setDomainid(domainId);
	account.setFlag("UPDATE");
	account.validateCustomer();
%>
<dash:selectuser userid="<%= userId %>">
<p><%= h(username) %>@<%= h(domainname) %>: mode <%= h(status) %>, add recipients automatically: <%= h(autoadd) %></p>
</dash:selectuser>
<p><font color="red"><%= h(message) %></font></p>
<form name="settings" method="post" action="usersettings.jsp">
<input type="hidden" name="save" value="SAVE">
<input type="hidden" name="allwd_exp_keymails" value="<%= account.getAllwd_exp_keymails() %>">
<input type="hidden" name="allwd_lmt_keymails" value="<%= account.getAllwd_lmt_keymails() %>">
<input type="hidden" name="allwd_dsb_keymails" value="<%= account.getAllwd_dsb_keymails() %>">
<input type="hidden" name="keymails" value="<%= account.getKeymails() %>">
<input type="hidden" name="passivestatus" value="<%= account.getPassivestatus() %>">
<input type="hidden" name="hidsendalsochallenge" value="<%= h(account.getHidsendalsochallenge()) %>">
<input type="hidden" name="quaranstatus" value="<%= h(account.getQuaranstatus()) %>">
<input type="hidden" name="passiveflag" value="<%= h(account.getPassiveflag()) %>">
<table>
<tr><td>First name</td><td><input type="text" name="txtfname" value="<%= h(account.getTxtfname()) %>"></td></tr>
<tr><td>Last name</td><td><input type="text" name="txtlname" value="<%= h(account.getTxtlname()) %>"></td></tr>
<tr><td>Mode</td><td><%= select("status", MODES, account.getStatus()) %></td></tr>
<tr><td>Add recipients automatically</td><td><select name="approve"><option value="0">no</option><option value="1"<%= account.getApprove() == 1 ? " selected" : "" %>>yes</option></select></td></tr>
<tr><td>Carbon copy to</td><td><input type="text" name="txtCarbonCopy" value="<%= h(account.getTxtCarbonCopy()) %>"></td></tr>
<tr><td>Alternate e-mail</td><td><input type="text" name="txtAlternateEmail" value="<%= h(account.getTxtAlternateEmail()) %>"></td></tr>
<tr><td>Alternate to</td><td><input type="text" name="txtAlternateto" value="<%= h(account.getTxtAlternateto()) %>"></td></tr>
<tr><td>Challenge e-mail subject</td><td><input type="text" name="txtsubject" size="50" value="<%= h(account.getTxtsubject()) %>"></td></tr>
<tr><td>Challenge e-mail body</td><td><textarea name="txtbody" cols="50"><%= h(account.getTxtbody()) %></textarea></td></tr>
<tr><td>Challenge page</td><td><textarea name="txtchallenge" cols="50"><%= h(account.getTxtchallenge()) %></textarea></td></tr>
<tr><td>Approval page</td><td><textarea name="txtapproval" cols="50"><%= h(account.getTxtapproval()) %></textarea></td></tr>
<tr><td>Already approved page</td><td><textarea name="txtalready" cols="50"><%= h(account.getTxtalready()) %></textarea></td></tr>
<tr><td>Failed page</td><td><textarea name="txtfailed" cols="50"><%= h(account.getTxtfailed()) %></textarea></td></tr>
<tr><td>Comments</td><td><input type="text" name="txtcomments" value="<%= h(account.getTxtcomments()) %>"></td></tr>
<tr><td></td><td><input type="submit" value="Save"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
