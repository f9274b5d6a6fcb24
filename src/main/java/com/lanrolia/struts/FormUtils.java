/*
 * Copies values between a plain object and a Struts DynaActionForm by reflection over the object's
 * public methods, deriving each form property name from a getter, is-method or setter name.
 * Booleans map to the checkbox value "on", and java.sql.Date values map to text in a date pattern,
 * dd/MM/yyyy unless one is given. A failure on one property is logged at debug level and skipped,
 * so the copy continues with the rest.
 */
package com.lanrolia.struts;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.ConversionException;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

public class FormUtils
{
	private static Logger logger = Logger.getLogger(FormUtils.class);
	private static String DEFAULT_FORMAT_DATE = "dd/MM/yyyy";

	/**
	 * getSession(false) never creates a session; any scope other than "request", in any letter
	 * case, is treated as session.
	 */
	public static void invalidate( String scope, HttpServletRequest request , String formAttribute) 
	{
		if ( formAttribute != null) 
		{
			if ("request".equalsIgnoreCase(scope)) 
				request.removeAttribute(formAttribute);
			else
				request.getSession(false).removeAttribute(formAttribute);
		}
	}
	
	
	public static void setFormFromObject ( Object source, DynaActionForm form) {
		setFormFromObject(source, form, DEFAULT_FORMAT_DATE);		
	}	
	
	public static void setObjectFromForm ( DynaActionForm form, Object destination ) {
		setObjectFromForm(form, destination, DEFAULT_FORMAT_DATE);		
	}
		
	public static void setFormFromObject ( Object source, DynaActionForm form, String formatDate)
	{
		logger.debug("starting setting form");

		SimpleDateFormat df = new SimpleDateFormat(formatDate);

		if ( source != null )
		{
			Method[] metodos = source.getClass().getMethods();

			if  ( metodos != null )
			{
				for (int i=0; i<metodos.length; i++)
				{
					String metodo = metodos[i].getName();
					// Name mapping: "getFirstName" gives "firstName" and "isActive" gives
					// "active"; getClass is skipped because every object has it.
					boolean isBoolean = metodo.substring(0,2).equals("is");

					if ( isBoolean || (metodo.substring(0,3).equals("get") && !metodo.equals("getClass")) )
					{
						String attribute = metodo.substring(isBoolean ? 2 : 3);	
						attribute = attribute.substring(0,1).toLowerCase() + attribute.substring(1);
						
						try
						{
							Class[] parameter = new Class[1];
							parameter[0] = metodos[i].getReturnType();
							logger.debug("setting form attribute: "+attribute);

							Object valor = metodos[i].invoke(source, null);
							logger.debug("value: "+valor);

							// Only a true boolean becomes "on"; false falls through and is set as
							// the Boolean value itself.
							if ( isBoolean && (Boolean)valor ) {
								form.set(attribute,"on");
							} else {
								try {
									// Only an exact java.sql.Date return type is formatted. When
									// form.set rejects a type with ConversionException, the value
									// is retried in its String form, so null becomes "null".
									if ( parameter[0].equals(java.sql.Date.class) ) {
										logger.debug("Es Fecha!!");
										form.set(attribute,df.format((java.sql.Date)valor));
									} else {
										form.set(attribute,valor);
									}
								} catch (ConversionException ex1) {
									logger.debug("No se pudo asignar ... intentará via String");
									form.set(attribute,String.valueOf(valor));
								}
							}
						}
						catch (Exception ex)
						{
							logger.debug("Exception en " +attribute + ": "+ex.toString());
						}

					}
				}
			}
		}
	}

	public static void setObjectFromForm ( DynaActionForm form, Object destination, String formatDate )
	{
			SimpleDateFormat df = new SimpleDateFormat(formatDate);
		logger.debug("starting setting object");
		if ( destination != null )
		{

			Method[] metodos = destination.getClass().getMethods();

			if  ( metodos != null )
			{

				for (int i=0; i<metodos.length; i++)
				{
					String metodo = metodos[i].getName();
					// Every public method whose name starts with "set" is a target; its first
					// parameter type decides the conversions below.
					if ( (metodo.substring(0,3).equals("set") && !metodo.equals("getClass")) )
					{
						String attribute = metodo.substring(3);						
						attribute = attribute.substring(0,1).toLowerCase() + attribute.substring(1);
						
						try
						{
							
							Class[] parameter = new Class[1];
							parameter[0] = metodos[i].getParameterTypes()[0];

							logger.debug("setting object attribute: "+attribute);

							boolean isBoolean = parameter[0] == Boolean.class || parameter[0] == boolean.class;
							logger.debug("is Boolean? : "+isBoolean);

							Object valor = form.get(attribute);
							logger.debug("value: "+valor);
							Object data[] = new Object[1];

							// A Boolean setter given "on" receives true; any other value is passed
							// exactly as stored in the form.
							if ( isBoolean && valor.equals("on") ) {
								data[0] = new Boolean(true);
							} else {
								data[0] = valor;
							}
							try {
								metodos[i].invoke(destination, data);
							} catch(IllegalArgumentException ex) {
								if  ( parameter[0].toString().equals("int") ) {
									logger.debug("Intentanto con int");
									data[0] = new Integer((String)data[0]);
									metodos[i].invoke(destination, data);
								}
								if  ( parameter[0].toString().equals("long") ) {
									logger.debug("Intentanto con long");
									data[0] = new Long((String)data[0]);
									metodos[i].invoke(destination, data);
								}

								if ( parameter[0].equals(java.sql.Date.class) ) {
									logger.debug("Es Fecha!!");
									data[0] = new java.sql.Date(df.parse((String)data[0]).getTime());
									metodos[i].invoke(destination, data);
							}
							
								
							}
						}
						catch (Exception ex)
						{
							logger.debug("Exception en " +attribute + ": "+ex.toString());
						}
					}
				}
			}
		}
	}
}
