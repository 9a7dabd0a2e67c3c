/*
 * Declares the scripting variables for AllUsers so the JSP translator can give them Java types.
 * The seven String columns of the current user are NESTED, visible only inside the body, and the
 * Integer count Expruser is AT_END, usable after the end tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AllUsersExtraInfo extends TagExtraInfo{
 public VariableInfo[] getVariableInfo(TagData data){
        // Names and types must agree with what AllUsers sets: Strings from setLoopVariables, and
        // an Integer from doEndTag.
        return new VariableInfo[]{
            new VariableInfo("userid",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("firstname",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("lastname",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("username",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("userdomain",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("authority",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("status",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("Expruser",
                             "java.lang.Integer",
                             true,
                             VariableInfo.AT_END)
        };
    }

}
