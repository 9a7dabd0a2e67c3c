/*
 * Declares the scripting variables for Alias: aliasid and alias as NESTED Strings inside the body,
 * and Expralias as an Integer usable after the end tag.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AliasExtraInfo extends TagExtraInfo{
    public VariableInfo[] getVariableInfo(TagData data){
        return new VariableInfo[]{
            new VariableInfo("aliasid",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("alias",
                    "java.lang.String",
                    true,
                    VariableInfo.NESTED),
            new VariableInfo("Expralias",
                             "java.lang.Integer",
                             true,
                             VariableInfo.AT_END)
        };
    }
}
