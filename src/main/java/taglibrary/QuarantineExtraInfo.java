/*
 * Declares JSP scripting variables whose names match the page attributes Quarantine sets. The ten
 * String variables are NESTED, so they are visible only inside the tag body and take each
 * iteration's values. Exprquarantine is an Integer declared AT_END, so the page can use it only
 * after the closing tag, where it holds the count Quarantine.doEndTag stores.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class QuarantineExtraInfo extends TagExtraInfo{
  public VariableInfo [] getVariableInfo(TagData data){
    return new VariableInfo[]{
	new VariableInfo("To","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("From","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("MailSubject","java.lang.String",true,VariableInfo.NESTED), 
	new VariableInfo("MailDate","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("MailId","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("Flag","java.lang.String",true,VariableInfo.NESTED),
        new VariableInfo("Size","java.lang.String",true,VariableInfo.NESTED),
        new VariableInfo("SessionId","java.lang.String",true,VariableInfo.NESTED),
        new VariableInfo("ApprovalId","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("ConditionId","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("Exprquarantine","java.lang.Integer",true,VariableInfo.AT_END)
	};
  }
}
