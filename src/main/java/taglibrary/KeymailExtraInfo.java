/*
 * Declares nine scripting variables for a keymail listing tag: eight Strings scoped NESTED,
 * visible only inside the tag body, and an Integer Exprkey scoped AT_END, available from the end
 * tag onward.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class KeymailExtraInfo extends TagExtraInfo 
	{
		public VariableInfo[] getVariableInfo(TagData data) 
		{
			// Each entry gives name, Java type, whether it is newly declared, and scope; the
			// AT_END entry is synchronized from the page attribute of the same name once the tag
			// has ended.
			return new VariableInfo[] { new VariableInfo("keymailid","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("usedlimit","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("creationdate","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("expirationdate","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("expirationtype","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("expirationdays","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("approvalid","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("maxlimit","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("Exprkey", "java.lang.Integer",true, VariableInfo.AT_END)
									 };
		}
	}
