/*
 * Declares the scripting variables that DomainUsers sets as page attributes, with the same names.
 * The seven String variables are NESTED, so they exist only inside the tag body and are refreshed
 * on each pass. The Integer Expr7 is AT_END and is available after the end tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DomainUsersExtraInfo extends TagExtraInfo {
public VariableInfo[] getVariableInfo(TagData data) {
  return new VariableInfo[] { new VariableInfo("FirstName",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("LastName",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("Email_UserName",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("Status",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("AdminID",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("DomainName",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("UserID",
	  "java.lang.String", true,
	  VariableInfo.NESTED),
  new VariableInfo("Expr7","java.lang.Integer", true, VariableInfo.AT_END)};
  	}
}
