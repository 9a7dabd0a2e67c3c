<% int allowed = 1; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ page import="java.text.SimpleDateFormat, java.util.Date, com.TitanKeyServices, com.PerformanceLog, com.lordetec.ServerQMails, com.lordetec.DomainCount" %>
<dash:servermenu showCurrPage="1"/>
</td><td valign="top">
<h3>Server DashBoard</h3>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th colspan="2">Services</th></tr>
<% for (String service : new TitanKeyServices().TKJServiceStatus().split("#")) {
	if (service.trim().isEmpty()) continue; %>
<tr><td colspan="2"><%= service.trim() %></td></tr>
<% }
	DomainCount incoming = new DomainCount();
	incoming.totrecord(); %>
<tr><td>Queued mails</td><td><%= new ServerQMails().ShowServerQValues() %></td></tr>
<tr><td>Incoming mails</td><td><%= incoming.getCount() %></td></tr>
</table>
<%
	// Mail summary from the server log: the mails of one outcome between two days, per hour.
	String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	String from = request.getParameter("fromdate") == null ? today : request.getParameter("fromdate");
	String to = request.getParameter("todate") == null ? today : request.getParameter("todate");
	String type = request.getParameter("logtype") == null ? "Delivered" : request.getParameter("logtype");
	String summary;
	boolean datesValid = true;
	try
	{
		summary = new PerformanceLog().mailSummary(type, 1440, 60, new Date(from), new Date(to), 0, 1439);
	}
	catch (IllegalArgumentException e)
	{
		summary = null;
		datesValid = false;
	}
%>
<form name="summary" method="get" action="servermain.jsp">
<h4>Mail summary</h4>
From <input type="text" name="fromdate" size="10" value="<%= from.replace("\"", "") %>">
to <input type="text" name="todate" size="10" value="<%= to.replace("\"", "") %>"> (yyyy/mm/dd)
<select name="logtype">
<% for (String outcome : new String[] { "Delivered", "Quarantined", "Challenged", "Greylisted", "Refused", "Failed" }) { %>
<option<%= outcome.equals(type) ? " selected" : "" %>><%= outcome %></option>
<% } %>
</select>
<input type="submit" value="Show">
</form>
<% if (summary == null) { %>
<p><%= datesValid ? "The mail summary could not be read from the server log." : "Please enter the dates as yyyy/mm/dd." %></p>
<% } else { %>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th>Mails</th><th>Fewest in an hour</th><th>Most in an hour</th><th>Average per hour</th></tr>
<tr><td><%= summary.substring(summary.indexOf('#') + 1, summary.indexOf('$')) %></td>
<td><%= summary.substring(0, summary.indexOf(',')) %></td>
<td><%= summary.substring(summary.indexOf(',') + 1, summary.indexOf('#')) %></td>
<td><%= summary.substring(summary.indexOf('$') + 1) %></td></tr>
</table>
<% } %>
<h4>Licences</h4>
<table border="1" cellspacing="0" cellpadding="4">
<tr><th>Id</th><th>Company</th><th>Owner</th><th>MAC address</th><th>IP</th><th>Start</th><th>Expiry</th><th>Sold</th></tr>
<dash:license>
<% if (id.equals("0")) { %><tr><td colspan="8">No licence records</td></tr><% } else { %>
<tr><td><%= id %></td><td><%= organisation %></td><td><%= owner %></td><td><%= mac_addr %></td><td><%= ip %></td><td><%= startdate %></td><td><%= expirydate %></td><td><%= sold_status %></td></tr>
<% } %>
</dash:license>
</table>
<h4>Server settings</h4>
<dash:defaultserversettings/>
</td></tr></table>
</body>
</html>
