/*
 * Declares for the JSP translator the seven String scripting variables that ServerDashboard's
 * setLoopVariables fills, so the tag body can use them directly.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ServerDashboardExtraInfo extends TagExtraInfo {

	
			public VariableInfo[] getVariableInfo(TagData tagData) {
				
		
		        // Each variable is newly declared and NESTED, so it exists only between the tag's
		        // start and end. The names must stay identical to the attribute names the tag
		        // sets.
		        VariableInfo vi[] =
		        {
		            new VariableInfo ("aslid", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("mailerid", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("mailerdomain", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("dateofentry", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("conditionid", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("approvalid", "java.lang.String", true, VariableInfo.NESTED),
		            new VariableInfo ("countasl", "java.lang.String", true, VariableInfo.NESTED)
		           
		        };
		        return vi;	     
		   }
}
