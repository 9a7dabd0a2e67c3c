/*
 * Declares the variables of the paged listing tag. The six row fields are new String scripting
 * variables visible inside the body, and Expr6 is an Integer visible only after the end tag, which
 * is when doEndTag stores it.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SpammerDomainExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
    	 return new VariableInfo[] 
        {
			new VariableInfo("MailerID","java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("MailerDomain", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Date_Insersion", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("ConditionID", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("ApprovalID", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("DomainASLID", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("Expr6", "java.lang.Integer", true, VariableInfo.AT_END)
        };
    }
}
