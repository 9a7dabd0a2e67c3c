/*
 * Declares the scripting variables that the SessionLog tag fills through page attributes. There
 * are six String columns visible inside the body, and an Integer row count available after the
 * tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SessionLogExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo (TagData data)
  {
    // NESTED variables are refreshed each iteration, and AT_END Exprsession appears only after
    // doEndTag sets it.
    return new VariableInfo[]
    {
      new VariableInfo("EmailID", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Client_IP", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Date_Start", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Date_End", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("No_of_Session", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("ErrorMsg", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Exprsession", "java.lang.Integer", true, VariableInfo.AT_END)
		};
	}
}
// SessionLogExtraInfo
