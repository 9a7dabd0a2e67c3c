/*
 * Declares KeymailInstance's scripting variables: four NESTED Strings matching the attributes set
 * per body pass, and Exprkeyinstance, an Integer available after the tag from the count published
 * in doEndTag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class KeymailInstanceExtraInfo extends TagExtraInfo 
	{
		public VariableInfo[] getVariableInfo(TagData data) 
		{
			return new VariableInfo[] { new VariableInfo("keymaillistid","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("instantiationdate","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("mailerid","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("mailerdomain","java.lang.String", true, VariableInfo.NESTED),
										new VariableInfo("Exprkeyinstance", "java.lang.Integer",true, VariableInfo.AT_END)
									 };
		}
	}
