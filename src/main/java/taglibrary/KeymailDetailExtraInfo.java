/*
 * Declares to the JSP translator the six String scripting variables KeymailDetail sets per body
 * pass, each new and NESTED, so they exist only inside the tag body.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class KeymailDetailExtraInfo extends TagExtraInfo 
	{
		public VariableInfo[] getVariableInfo(TagData data) 
		{
			// Names must stay identical to the keys used in KeymailDetail.setLoopVariables.
			return new VariableInfo[] { new VariableInfo("creationdate","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("keymailstatus","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("expirationtype","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("maxlimit","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("approval","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("comments","java.lang.String", true, VariableInfo.NESTED)
									  };
		}
	}
