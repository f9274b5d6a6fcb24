/*
 * Thrown by BusinessDelegate around lookup failures; all three constructors hand their arguments
 * straight to the matching GeneralException constructor.
 */
package com.lanrolia.patterns.exception;

import com.lanrolia.util.GeneralException;

public class DelegateException extends GeneralException
{
	public DelegateException(Object source, Exception e)
	{
		super(source,e);
	}

	public DelegateException(Object source, Exception e, String name, String data)
	{
		super(source,e,name,data);
	}

	public DelegateException(String name, Exception e, String code, String msgError)
	{
		super(name,e,code,msgError);
	}
}
