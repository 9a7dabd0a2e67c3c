<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="keymail" class="com.lordetec.AddKeymail"/>
<dash:usermenu showCurrPage="2"/>
</td><td valign="top">
<h3>Add Keymail</h3>
<%
	String message = "";
	if ("ADD".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="keymail" property="*"/><%
		String local = param(request, "newkeymailid", "");
		if (!local.matches("[A-Za-z0-9._+-]+"))
			message = "Please enter the keymail address (before the @).";
		else
		{
			keymail.setNewkeymailid(local + "@" + sess.getDomain_Name());
			keymail.setUserid(userId);
			keymail.setCreationdate(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
			message = keymail.registered();
		}
	}
%>
<p><font color="red"><%= h(message) %></font> <span id="checkresult"></span></p>
<form name="addkeymail" method="post" action="addkeymail.jsp" onsubmit="return checkAndSubmit(this, this.newkeymailid.value, '<%= h(sess.getDomain_Name()) %>')">
<input type="hidden" name="flag" value="ADD">
<table>
<tr><td>Keymail</td><td><input type="text" name="newkeymailid">@<%= h(sess.getDomain_Name()) %></td></tr>
<tr><td>Purpose</td><td><select name="purposeid" onchange="var o = this.options[this.selectedIndex]; this.form.expirationtype.value = o.getAttribute('data-type'); this.form.expirationdays.value = o.getAttribute('data-days'); this.form.maxlimit.value = o.getAttribute('data-limit'); this.form.approvalid.value = o.getAttribute('data-approval'); this.form.statusid.value = o.getAttribute('data-status');">
<dash:policytemplate>
<option value="<%= purposeid %>" data-type="<%= h(default_type) %>" data-days="<%= h(default_days) %>" data-limit="<%= h(default_limit) %>" data-approval="<%= h(default_approvalid) %>" data-status="<%= h(default_statusid) %>"><%= h(purpose) %></option>
</dash:policytemplate>
</select></td></tr>
<tr><td>Expires</td><td><select name="expirationtype"><option value="N/A">never</option><option value="A">days after creation</option><option value="R">days after first use</option></select>
 days <input type="text" name="expirationdays" value="999" size="5"></td></tr>
<tr><td>Scope</td><td><%= select("approvalid", SCOPES, 1) %></td></tr>
<tr><td>Status</td><td><select name="statusid">
<dash:status domainname="<%= sess.getDomain_Name() %>">
<option value="<%= statusid %>" title="<%= h(comments) %>"><%= h(status) %></option>
</dash:status>
</select></td></tr>
<tr><td>Limit of senders (-1 unlimited)</td><td><input type="text" name="maxlimit" value="-1" size="5"></td></tr>
<tr><td>Comments</td><td><input type="text" name="comments"></td></tr>
<tr><td>Replace the keymail address in delivered mail</td><td><select name="replacekeymail"><option value="0">no</option><option value="1">yes</option></select></td></tr>
<tr><td></td><td><input type="submit" value="Add Keymail"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
