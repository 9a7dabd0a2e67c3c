/*
 * Declares statusid, status and comments as new String scripting variables visible only inside the
 * tag body; these are the names under which Status publishes each row.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class StatusExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
    	 return new VariableInfo[] 
        {
			new VariableInfo("statusid","java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("status", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("comments", "java.lang.String", true, VariableInfo.NESTED)
        };
    }
}
