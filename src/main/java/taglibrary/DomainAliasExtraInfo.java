/*
 * Declares the two String scripting variables, DomainAliasId and DomainAliasName, that a
 * DomainAlias tag body reads. NESTED limits them to the body.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DomainAliasExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo( TagData data )
    {
        return new VariableInfo[]
            {
            new VariableInfo( "DomainAliasId", "java.lang.String", true,
            VariableInfo.NESTED ),
            new VariableInfo( "DomainAliasName", "java.lang.String", true,
            VariableInfo.NESTED )
            };
    }
}
