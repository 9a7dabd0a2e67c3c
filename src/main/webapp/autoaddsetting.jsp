<% int allowed = 2; int menuItem = 12; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<jsp:useBean id="form" class="com.lordetec.UpdateUserDomain"/>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>AutoAddSetting</h3>
<p>The settings of the template user "auto", given to users that are added automatically.</p>
<%
	String message = "";
	form.setDomainid(domainId);
	if ("SAVE".equals(request.getParameter("flag")))
	{
%><jsp:setProperty name="form" property="*"/><%
		form.setDomainid(domainId);
		form.setTxtusername("auto");
		message = form.InsertUser();
	}
	else
		form.selectUpdateDefault();
%>
<p><font color="red"><%= h(message) %></font></p>
<form name="autoadd" method="post" action="autoaddsetting.jsp">
<input type="hidden" name="flag" value="SAVE">
<table>
<%@ include file="WEB-INF/userform.jspf" %>
<tr><td></td><td><input type="submit" value="Save"></td></tr>
</table>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
