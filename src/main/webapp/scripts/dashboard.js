// Page scripts that the tags' links call. Each sets fields of the page's form "list" (creating a
// hidden field where the page has none) and submits it, so the page reads them as parameters.
function setField(name, value) {
  var form = document.forms["list"];
  if (!form.elements[name]) {
    var field = document.createElement("input");
    field.type = "hidden";
    field.name = name;
    form.appendChild(field);
  }
  form.elements[name].value = value;
}
// Paging: shows the records from..to of the list named by type.
function Page(from, to, type) {
  setField("minimum", from);
  setField("clicked", type);
  document.forms["list"].submit();
}
// Paging: moves to another block of page links, starting at record min.
function changePage(minpage, min, type) {
  setField("minpage", minpage);
  setField("min", min);
  setField("minimum", min);
  setField("clicked", type);
  document.forms["list"].submit();
}
function sortBy(order, column) {
  setField("order", order);
  setField("column", column);
  setField("minimum", 0);
  document.forms["list"].submit();
}
function sortUser(order, column) { sortBy(order, column); }
function sortSpam(order, column) { sortBy(order, column); }
function sortPre(order, column) { sortBy(order, column); }
function sortDomain(order, column) { sortBy(order, column); }
function openHelp(page) {
  window.open(page, "help", "width=500,height=500,scrollbars=yes");
}
// ServerSendersHeader's "Delete All" box checks every row's delete box.
function checkAllDelete() {
  var form = document.forms["list"];
  for (var i = 0; i < form.elements.length; i++)
    if (form.elements[i].name == "chkdelete")
      form.elements[i].checked = form.elements["chkalldelete"].checked;
}
// addkeymail.jsp and addalias.jsp: asks checkid.jsp whether the address local@domain is free,
// shows the answer in the element "checkresult" and submits the form only when it is.
function checkAndSubmit(form, local, domain) {
  var request = new XMLHttpRequest();
  request.open("GET", "checkid.jsp?address=" + encodeURIComponent(local + "@" + domain), true);
  request.onload = function () {
    var answer = request.responseText.replace(/^\s+|\s+$/g, "");
    document.getElementById("checkresult").innerHTML = answer;
    if (answer == "Available")
      form.submit();
  };
  request.send();
  return false;
}
