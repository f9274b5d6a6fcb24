/*
 * Copies the error details of a Jolt ApplicationException into plain fields once, at construction,
 * so callers can read them without going back to the Jolt Result. The constructor takes the
 * exception's own application code and the code held in its Result. It then reads the codigoError,
 * tipoError and descripcionError fields at index 0, each with its own fallback. toString joins
 * them for error messages.
 */
package com.lanrolia.util.dao;

import bea.jolt.pool.ApplicationException;
import bea.jolt.pool.Result;

import java.io.Serializable;

import org.apache.log4j.Logger;

public class TuxedoAppError implements Serializable {

	private int      appCode;
	private String   codigo;
	private String   tipo;
	private String   descripcion;
	private int      exceptionAppCode = 0;
	private Result   appExceptionResult;

	private static Logger logger = Logger.getLogger(TuxedoAppError.class);


	/**
	 * The third argument of each getValue is the value used when that field is absent, so a
	 * missing codigoError becomes "DESC", a missing tipoError null and a missing descripcionError
	 * "[Sin Informacion]".
	 */
	public TuxedoAppError(ApplicationException aex) {
		this.exceptionAppCode       = aex.getApplicationCode();
		logger.debug("TuxedoAppError -> exceptionAppCode: " + getExceptionAppCode());
		this.appExceptionResult     = aex.getResult();
		
		this.appCode     = appExceptionResult.getApplicationCode();
		logger.debug("TuxedoAppError -> appCode: " + getAppCode());
		this.codigo      = (String)appExceptionResult.getValue("codigoError", 0, "DESC");
		logger.debug("TuxedoAppError -> codigoError: " + getCodigo());
		this.tipo        = (String)appExceptionResult.getValue("tipoError", 0, null);
		logger.debug("TuxedoAppError -> tipoError: " + getTipo());
		this.descripcion = (String)appExceptionResult.getValue("descripcionError", 0, "[Sin Informacion]");
		logger.debug("TuxedoAppError -> descripcionError: " + getDescripcion());
	}
	
	public String toString() {
		return "<" + getAppCode() + "," + getCodigo() + "," + getTipo() + "> " + getDescripcion();
	}
	
	public int getAppCode()                         { return appCode; }
	public Result getAppExceptionResult()           { return appExceptionResult; }
	public String getCodigo()                       { return codigo; }
	public String getDescripcion()                  { return descripcion; }
	public int getExceptionAppCode()                { return exceptionAppCode; }
	public String getTipo()                         { return tipo; }

}
