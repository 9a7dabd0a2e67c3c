/*
 * Declares JSP scripting variables for a tag. The six String variables, MailerID through
 * DomainASLID, are NESTED, so they exist only inside the tag body.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PreapprovedDomainExtraInfo extends TagExtraInfo{
  public VariableInfo [] getVariableInfo(TagData data){
    // Expr5 is an Integer declared AT_END, so the page can use it only after the closing tag. The
    // true flag makes each entry a newly declared variable.
    return new VariableInfo[]{
	new VariableInfo("MailerID","java.lang.String",true,VariableInfo.NESTED),	
	new VariableInfo("MailerDomain","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("Date_Insersion","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("ConditionID","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("ApprovalID","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("DomainASLID","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("Expr5","java.lang.Integer",true,VariableInfo.AT_END)
	};
  }
}
