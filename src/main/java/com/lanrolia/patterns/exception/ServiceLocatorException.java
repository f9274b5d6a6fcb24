/*
 * Signals resource-lookup failures, which BusinessDelegate catches and rewraps; every constructor
 * just forwards its arguments to the same-shaped GeneralException constructor.
 */
package com.lanrolia.patterns.exception;

import com.lanrolia.util.GeneralException;

public class ServiceLocatorException extends GeneralException
{
	public ServiceLocatorException(Object source, Exception e)
	{
		super(source,e);
	}

	public ServiceLocatorException(Object source, Exception e, String name, String data)
	{
		super(source,e,name,data);
	}

	public ServiceLocatorException(String name, Exception e, String code, String msgError)
	{
		super(name,e,code,msgError);
	}
}
