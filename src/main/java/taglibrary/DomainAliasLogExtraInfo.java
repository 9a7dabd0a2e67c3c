/*
 * Declares the scripting variables a DomainAliasLog tag provides. There are six Strings, one per
 * log column, scoped NESTED so they exist only inside the body and are refreshed on each pass.
 * Expr3 is an Integer scoped AT_END, so it is available after the closing tag and holds the total
 * row count.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DomainAliasLogExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo( TagData data )
    {
        return new VariableInfo[]
            {
            new VariableInfo( "EmailID", "java.lang.String", true,
            VariableInfo.NESTED )
            , new VariableInfo( "Date_rc", "java.lang.String", true,
                                VariableInfo.NESTED )
            , new VariableInfo( "Alias_addr", "java.lang.String", true,
                                VariableInfo.NESTED )
            , new VariableInfo( "e_from", "java.lang.String", true,
                                VariableInfo.NESTED )
            , new VariableInfo( "ToDomain", "java.lang.String", true,
                                VariableInfo.NESTED )
            , new VariableInfo( "FromDomain", "java.lang.String", true,
                                VariableInfo.NESTED )
            , new VariableInfo( "Expr3", "java.lang.Integer", true,
                                VariableInfo.AT_END )
            };
    }
}
