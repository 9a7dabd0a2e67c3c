<% int allowed = 2; int menuItem = 8; int logTabs = 4; String logType = "domain", logAction = "domainlog.jsp"; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ include file="WEB-INF/domainmenu.jspf" %>
</td><td valign="top">
<h3>Logs of the domain</h3>
<%@ include file="WEB-INF/logs.jspf" %>
<%@ include file="WEB-INF/footer.jspf" %>
