package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the tag's scripting variables. The five row values are visible only inside the body
 * (NESTED), and Expr4 is visible after the end tag (AT_END). These names must match the attributes
 * the tag sets.
 */
public class DomainKeymailLogExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData data) {
        // Name of the variable
        // Class name of variable
        // Mark the variable as existing in the remainder of the translation unit?
        // Declaration position (variable scope)
        return new VariableInfo[] {
        new VariableInfo("EmailID", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("Date_rc", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("Keymail", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("e_from", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("Status", "java.lang.String", true, VariableInfo.NESTED),
            new VariableInfo("Expr4", "java.lang.Integer", true, VariableInfo.AT_END) };
    }
}
