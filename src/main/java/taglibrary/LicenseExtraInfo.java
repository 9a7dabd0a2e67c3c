/*
 * Declares to the JSP container the eight String scripting variables that the body of the license
 * tag can use, one value per row.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LicenseExtraInfo extends TagExtraInfo 
{
	/**
	 * Each variable is newly declared and NESTED. The names are the same keys that
	 * License.setLoopVariables stores as page attributes, so the declared variables pick up each
	 * row's values.
	 */
	public VariableInfo[] getVariableInfo (TagData tagdata)
	{
		// The NESTED variables exist only inside the tag body.
		VariableInfo vInfo[] = new VariableInfo[]
		{
			 new VariableInfo("id", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("organisation", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("owner", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("mac_addr", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("ip", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("startdate", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("expirydate", "java.lang.String", true, VariableInfo.NESTED),
			 new VariableInfo("sold_status", "java.lang.String", true, VariableInfo.NESTED),
		};
		return vInfo;
	}
}
