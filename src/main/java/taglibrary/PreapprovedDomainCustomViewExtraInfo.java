/*
 * Tells the JSP translator which scripting variables the PreapprovedDomainCustomView tag makes
 * available to its body.
 */
package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PreapprovedDomainCustomViewExtraInfo extends TagExtraInfo {

      /**
       * Declares seven String variables whose names match the page attributes set by
       * setLoopVariables, so each pass of the tag body can use the current row's values directly.
       * true marks each one as newly declared, and NESTED limits it to the body between the start
       * and end tags.
       */
      public VariableInfo[] getVariableInfo(TagData td) {
        return new VariableInfo[]
        {
                new VariableInfo("MailerID",
                                            "java.lang.String",
                                            true,
                                            VariableInfo.NESTED),
                new VariableInfo("MailerDomain",
                                            "java.lang.String",
                                            true,
                                            VariableInfo.NESTED),
                new VariableInfo("Date_Insersion",
                                            "java.lang.String",
                                             true,
                                             VariableInfo.NESTED),
                new VariableInfo("ConditionID",
                                            "java.lang.String",
                                            true,
                                            VariableInfo.NESTED),
                new VariableInfo("ApprovalID",
                                            "java.lang.String",
                                            true,
                                            VariableInfo.NESTED),
                new VariableInfo("DomainASLID",
                                            "java.lang.String",
                                            true,
                                            VariableInfo.NESTED),
                new VariableInfo("countasl",
                                             "java.lang.String",
                                             true,
                                             VariableInfo.NESTED)

        };
    }





}
