<%@ page isErrorPage="true" %><html>
<head><title>Anti-spam dashboard: error</title></head>
<body>
<h3>The request could not be carried out</h3>
<p>A value in the form is not valid. <a href="javascript:history.back()">Back</a></p>
</body>
</html>
