/*
 * Declares the scripting variables that the incoming-log tag's pages can use. The nine row values
 * are Strings visible only inside the body, and Expr1 is an Integer available after the end tag.
 * Each name must match the attribute name the handler sets with pageContext.setAttribute.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DomainIncomingLogExtraInfo extends TagExtraInfo
{
		public VariableInfo[] getVariableInfo( TagData data )
		{
		return new VariableInfo[] 
			{
			new VariableInfo("EmailID","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("Date_Recv","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("Client_IP","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("e_from","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("e_toaddr","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("e_status","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("ToDomain","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("FromDomain","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("ErrorMsg","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("Expr1","java.lang.Integer",true,VariableInfo.AT_END)
			};

		}

	
}
