/*
 * Declares the scripting variables DomainOutgoingLog publishes: eight String row values visible
 * only inside the tag body and refreshed for each row, plus the Integer row count Expr2, available
 * after the end tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DomainOutgoingLogExtraInfo extends TagExtraInfo
{
	/**
	 * All nine are declared as new variables, each tied to the page attribute of the same name.
	 */
	public VariableInfo[] getVariableInfo(TagData data)
	{
		return new VariableInfo[]
		{
				new VariableInfo("Outgoing_ID","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("date_entry","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("EmailID","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("e_from","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("to_addr","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("ToDomain","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("FromDomain","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("ErrorMsg","java.lang.String",true,VariableInfo.NESTED),
				new VariableInfo("Expr2","java.lang.Integer", true, VariableInfo.AT_END)

		};
	}


}
