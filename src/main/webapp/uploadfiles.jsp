<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ include file="WEB-INF/header.jspf" %>
<%@ page import="java.io.File, java.nio.file.Files, java.nio.file.StandardCopyOption, javax.servlet.http.Part, com.lordetec.ImportFile" %>
<%
	// uploadtype S fills the server's list (ADMINASL), D the domain's (DOMAINSASL) or its users, U the user's (ASL).
	String uploadtype = param(request, "uploadtype", "U");
	if (uploadtype.equals("S") && adminId != 1 || uploadtype.equals("D") && adminId > 2 || !"SDU".contains(uploadtype))
		uploadtype = "U";
	String message = "";
	Part upload = request.getContentType() != null && request.getContentType().startsWith("multipart/") ? request.getPart("importfile") : null;
	if (upload != null)
	{
		File saved = File.createTempFile("import", ".txt");
		try
		{
			Files.copy(upload.getInputStream(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ImportFile importer = new ImportFile();
			importer.setImport_type(uploadtype);
			importer.setImport_user(uploadtype.equals("D") ? param(request, "import_user", "N") : "N");
			importer.setUserid(userId);
			importer.setDomainid(domainId);
			importer.setConditionid(param(request, "conditionid", 1));
			importer.setApprovalid(param(request, "approvalid", 1));
			importer.setRadstatus(param(request, "radstatus", 1));
			importer.setRadauthority(3);
			message = importer.addAddress(saved.getPath());
		}
		finally
		{
			saved.delete();
		}
	}
%>
<% if (adminId == 1) { %><dash:servermenu showCurrPage="11"/><% } else if (adminId == 2) { int menuItem = 9; %><%@ include file="WEB-INF/domainmenu.jspf" %><% } else { %><dash:usermenu showCurrPage="12"/><% } %>
</td><td valign="top">
<h3>Import into <%= uploadtype.equals("S") ? "the server's list" : uploadtype.equals("D") ? "the domain" : "your list" %></h3>
<p><font color="red"><%= h(message) %></font></p>
<form name="upload" method="post" action="uploadfiles.jsp?uploadtype=<%= uploadtype %>" enctype="multipart/form-data">
<p>A text file with one address (user@domain) a line.</p>
<% if (uploadtype.equals("D")) { %>
<p><input type="radio" name="import_user" value="N" checked>senders for the domain's list
<input type="radio" name="import_user" value="Y">users of the domain (user names or addresses), in mode <%= select("radstatus", MODES, 1) %></p>
<% } %>
<p>Policy <%= select("conditionid", POLICIES, 1) %> Scope <%= select("approvalid", SCOPES, 1) %></p>
<p><input type="file" name="importfile"> <input type="submit" value="Import"></p>
</form>
<%@ include file="WEB-INF/footer.jspf" %>
