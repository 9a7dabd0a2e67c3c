<% int allowed = 3; %><%@ include file="WEB-INF/session.jspf" %><%@ page contentType="text/plain" %><%--
  Answers addkeymail.jsp's and addalias.jsp's check whether an address of the user's domain is free.
--%><%= new ajax.testa().checkId(sess.getDomain_Name(), param(request, "address", "").toLowerCase()) %>
