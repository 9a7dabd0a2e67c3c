/*
 * Declares the scripting variables for the domain-list tag: eight String row fields, visible only
 * inside the tag body, and the Integer Exprview, available after the end tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class FetchDomainsExtraInfo extends TagExtraInfo
{
	/**
	 * The names must match the pageContext attribute names exactly, because the container fills
	 * each variable from the attribute of the same name.
	 */
	public VariableInfo[] getVariableInfo(TagData td)
	{
		return new VariableInfo[]
		{
			new VariableInfo("DomainID", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("DomainName", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("SMTPIP", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("POP3IP", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("ValidationType", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("BlockIncoming", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("PassiveText", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("QuarantineTime", "java.lang.String",true, VariableInfo.NESTED),
			new VariableInfo("Exprview", "java.lang.Integer",true, VariableInfo.AT_END)
		};
	}
}
