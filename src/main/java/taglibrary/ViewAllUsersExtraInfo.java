/*
 * Tells the JSP translator which scripting variables a tag makes available to its body. It
 * declares eight String variables, each newly declared and visible only within the tag's body
 * (NESTED). By the JSP rules, each variable's value is read from the page attribute of the same
 * name, so the tag handler has to set those attributes before the body is evaluated.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ViewAllUsersExtraInfo extends TagExtraInfo
{
   /**
    * Ignores the tag's attribute data and always returns the same eight declarations, with one
    * array slot for each variable below.
    */
   public VariableInfo[] getVariableInfo(TagData data)
   {
      // The third argument, true, makes the translator declare each variable itself, so a body
      // must not declare its own variable with any of these names.
      VariableInfo info1 = new VariableInfo("aslid","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info2 = new VariableInfo("mailerid","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info3 = new VariableInfo("mailerdomain","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info4 = new VariableInfo("dateofentry","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info5 = new VariableInfo("conditionid","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info6 = new VariableInfo("approvalid","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info7 = new VariableInfo("MailId","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo info8 = new VariableInfo("countasl","java.lang.String",true,VariableInfo.NESTED);
      VariableInfo []info = new VariableInfo[8];
      info[0] = info1;
      info[1] = info2;
      info[2] = info3;
      info[3] = info4;
      info[4] = info5;
      info[5] = info6;
      info[6] = info7;
      info[7] = info8;
      return info;
   }
}
