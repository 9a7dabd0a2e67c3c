package taglibrary;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Declares the scripting variables that PolicyTemplate sets in setLoopVariables, so the page can
 * use them by name inside the tag body.
 */
public class PolicyTemplateExtraInfo extends TagExtraInfo
{
	public VariableInfo [] getVariableInfo( TagData data )
	{
    	// Each name must match the page attribute key exactly. NESTED makes each String visible
    	// only between the start and end tags, and declare true makes the container create a new
    	// variable for it.
    	return new VariableInfo [] 
    	{
			//declare page scope variables and bind to database (SQL Query)column.
			new VariableInfo( "purposeid",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope
            new VariableInfo( "purpose",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope

            new VariableInfo( "default_type",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope
            
            new VariableInfo( "default_days",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope

            new VariableInfo( "default_limit",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope
			
			new VariableInfo( "default_approvalid",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED ),             // scope
			
			new VariableInfo( "default_statusid",		// name
            "java.lang.String",                 // className
            true,                               // declare
            VariableInfo.NESTED )             // scope			
    	};
    }
 }
