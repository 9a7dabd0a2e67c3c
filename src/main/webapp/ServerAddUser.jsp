<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="newUser" class="com.lordetec.ServerAddUser"/>
<dash:servermenu showCurrPage="3"/>
</td><td valign="top">
<h3>Add User</h3>
<%
	String message = "";
	int chosen = param(request, "cbodomains", sess.getDomain_Id());
	newUser.setCbodomains(chosen);
	if ("ADD".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="newUser" property="*"/><%
		if (newUser.getTxtemailname().isEmpty())
			message = "Please enter the user name.";
		else if (newUser.TotalUser() > 0 && newUser.TotalCount() >= newUser.TotalUser())
			message = "The domain has reached its number of users.";
		else
			message = newUser.InsertUser();
	}
	newUser.setDomainid(chosen);
	newUser.selectDefault();
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="adduser" method="post" action="ServerAddUser.jsp">
<input type="hidden" name="flag" value="">
<table>
<tr><td>Domain</td><td><select name="cbodomains" onchange="document.adduser.submit()">
<dash:fetchdomains column="domainname" order="asc" alldomains="ALL">
<option value="<%= DomainID %>"<%= DomainID.equals(String.valueOf(chosen)) ? " selected" : "" %>><%= h(DomainName) %></option>
</dash:fetchdomains>
</select> (users: <%= newUser.TotalCount() %> of <%= newUser.TotalUser() == 0 ? "any number" : String.valueOf(newUser.TotalUser()) %>)</td></tr>
<tr><td>User name (before the @)</td><td><input type="text" name="txtemailname"></td></tr>
<tr><td>First name</td><td><input type="text" name="txtfname"></td></tr>
<tr><td>Last name</td><td><input type="text" name="txtlname"></td></tr>
<tr><td>Authority</td><td><select name="radauthority"><option value="3">user</option><option value="2">domain administrator</option><option value="1">server administrator</option></select></td></tr>
<tr><td>Mode</td><td><%= select("radstatus", MODES, 1) %></td></tr>
<tr><td>Add recipients automatically</td><td><select name="radautoapprove"><option value="0">no</option><option value="1">yes</option></select></td></tr>
<tr><td>Challenge e-mail subject</td><td><input type="text" name="txtemailsubject" size="50" value="<%= h(newUser.getTxtemailsubject()) %>"></td></tr>
<tr><td>Challenge e-mail body</td><td><textarea name="txtemailbody" cols="50"><%= h(newUser.getTxtemailbody()) %></textarea></td></tr>
<tr><td>Challenge page</td><td><textarea name="txtchallengewebpage" cols="50"><%= h(newUser.getTxtchallengewebpage()) %></textarea></td></tr>
<tr><td>Approval page</td><td><textarea name="txtapprovalwebpage" cols="50"><%= h(newUser.getTxtapprovalwebpage()) %></textarea></td></tr>
<tr><td>Already approved page</td><td><textarea name="txtalreadywebpage" cols="50"><%= h(newUser.getTxtalreadywebpage()) %></textarea></td></tr>
<tr><td>Failed page</td><td><textarea name="txtfailedwebpage" cols="50"><%= h(newUser.getTxtfailedwebpage()) %></textarea></td></tr>
<tr><td>Comments</td><td><input type="text" name="txtcomments"></td></tr>
<tr><td></td><td><input type="submit" value="Add User" onclick="document.adduser.flag.value='ADD'"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
