/*
 * Declares to the JSP container the seven String scripting variables that ServerCustomView sets as
 * page attributes for each row, so the tag body can use them by name.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ServerCustomViewExtraInfo extends TagExtraInfo {

    /**
     * Each name must match a key in setLoopVariables; NESTED limits the variables to the tag body,
     * and true asks the container to declare them.
     */
    public VariableInfo[] getVariableInfo(TagData data) {
        return new VariableInfo[] {
          new VariableInfo("aslid", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("mailerid", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("mailerdomain", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("dateofentry", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("conditionid", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("approvalid", "java.lang.String", true, VariableInfo.NESTED),
          new VariableInfo("countasl", "java.lang.String", true, VariableInfo.NESTED)
        };
    }
}
