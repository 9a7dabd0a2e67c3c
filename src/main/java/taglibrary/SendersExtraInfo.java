/*
 * Declares the seven String scripting variables that the Senders tag sets as page attributes for
 * each row, so JSP bodies can refer to them by name.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SendersExtraInfo extends TagExtraInfo
{

  public VariableInfo[] getVariableInfo(TagData data)
  {
	// Each variable is newly declared and NESTED, so it is visible only between the tag's start
	// and end.
	return
		new VariableInfo[]
		{
	  	  new VariableInfo
		  	("aslid",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("mailerid",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("mailerdomain",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("dateofentry",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("conditionid",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("approvalid",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED),
	  	  new VariableInfo
		  	("countasl",
		  	 "java.lang.String",
			 true,
			 VariableInfo.NESTED)
	};
  }
}
