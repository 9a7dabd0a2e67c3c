/*
 * Declares the six String scripting variables that AchTest fills on each pass, so the JSP
 * translator creates a typed variable for each page attribute of that name. Each one is declared
 * new and is NESTED, visible only between the tag's start and end.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class AchTestExtraInfo extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data)
    {
        // These names must match, letter for letter, the attribute names set in
        // AchTest.setLoopVariables.
        return new VariableInfo[]
        {
            new VariableInfo("aid",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED),
            new VariableInfo("mid",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED),
            new VariableInfo("mdomain",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED),
            new VariableInfo("date",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED),
            new VariableInfo("cid",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED),
            new VariableInfo("apid",
                             "java.lang.String",
                             true,
                             VariableInfo.NESTED)
        };
    }
}
