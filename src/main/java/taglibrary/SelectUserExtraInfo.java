/*
 * Declares four String scripting variables, username, domainname, status and autoadd, whose names
 * match the page attributes SelectUser sets; NESTED limits them to the tag body.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectUserExtraInfo extends TagExtraInfo{
    public VariableInfo [] getVariableInfo(TagData data){
	return new VariableInfo[]{
	new VariableInfo("username","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("domainname","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("status","java.lang.String",true,VariableInfo.NESTED),
	new VariableInfo("autoadd","java.lang.String",true,VariableInfo.NESTED)
	};
	    	
    }
}
