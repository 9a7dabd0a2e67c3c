<% int allowed = 1; int logTabs = 5; String logType = "", logAction = "serverlog.jsp"; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<dash:servermenu showCurrPage="10"/>
</td><td valign="top">
<h3>Logs</h3>
<%@ include file="WEB-INF/logs.jspf" %>
<%@ include file="WEB-INF/footer.jspf" %>
