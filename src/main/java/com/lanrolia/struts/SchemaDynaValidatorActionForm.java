/*
 * Lets a validator form remove itself from the request or session attribute named by its mapping,
 * choosing the request only when the mapping's scope equals "request" ignoring case.
 */
package com.lanrolia.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class SchemaDynaValidatorActionForm extends org.apache.struts.validator.DynaValidatorActionForm
{
	public void invalidate(ActionMapping mapping, HttpServletRequest request)
	{
		String formAttribute = mapping.getAttribute();
		if ( formAttribute != null) 
		{
			if ("request".equalsIgnoreCase(mapping.getScope())) 
				request.removeAttribute(formAttribute);
			else
				request.getSession().removeAttribute(formAttribute);
		}		
	}
	/**
	 * A static form that takes the attribute name as an argument; a null name does nothing, and
	 * the session branch uses getSession(), which creates a session if none exists.
	 */
	public static void invalidate(ActionMapping mapping, HttpServletRequest request , String formAttribute) 
	{
		if ( formAttribute != null) 
		{
			if ("request".equalsIgnoreCase(mapping.getScope())) 
				request.removeAttribute(formAttribute);
			else
				request.getSession().removeAttribute(formAttribute);
		}		
	}
	
	
}
