/*
 * Marks failures in data-access code; each constructor only passes its arguments to the matching
 * GeneralException constructor and adds no state.
 */
package com.lanrolia.patterns.exception;

import com.lanrolia.util.GeneralException;

public class DAOException extends GeneralException
{
	public DAOException(Object source, Exception e)
	{
		super(source,e);
	}

	public DAOException(Object source, Exception e, String name, String data)
	{
		super(source,e,name,data);
	}

	public DAOException(String name, Exception e, String code, String msgError)
	{
		super(name,e,code,msgError);
	}
}
