/*
 * Builds request parameters for Jolt service calls, runs each call through a named session pool
 * and turns the reply into lists of value objects. Callers fill the parametros DataSet with the
 * set* methods after initParameters, then call callCommand or execCommand. The reply is stored in
 * resultado and loaded into the inherited DataSetUtils getters. When a class is given,
 * iterateResult finds a registered public build* method by that class's name and calls it once per
 * row.
 */
package com.lanrolia.util.dao;

import bea.jolt.pool.ApplicationException;
import bea.jolt.pool.DataSet;
import bea.jolt.pool.Result;
import bea.jolt.pool.ServiceException;
import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolException;
import bea.jolt.pool.SessionPoolManager;
import bea.jolt.pool.TransactionException;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.Constants;
import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.FormatDate;
import com.lanrolia.util.FormatNumber;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.NumberUtils;
import com.lanrolia.util.ObjectUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TuxedoUtils extends DataSetUtils implements Serializable {


	
    /**
     * Both loggers are static, so setLoggers and setTxLogger change them for every instance.
     * txLogger carries only the start and end timing lines of each call.
     */
    private static Logger logger = Logger.getLogger(TuxedoUtils.class);
    private static Logger txLogger = logger;

    private static final String BUILD_METHOD_PREFIX = "build";
    
	private String poolName = null;
    private DataSet parametros;
	private Result resultado;
	private TuxedoAppError appError;
	/**
	 * Maps a return type's class name to the MethodEntry that builds it. It stays null until a
	 * builder source is given, and while it is null the Class-taking callCommand refuses to run.
	 */
	private HashMap builderMethodMap = null; 
	private transient Object invokingInstanceClass = null;
	private Level logLevel;
	

    public TuxedoUtils() {
    	super();
    }

    public TuxedoUtils(String jPool) {
    	super();
    	TuxedoUtilsInit(jPool, null);
    }

    public TuxedoUtils(Object instance) {
    	super();
    	TuxedoUtilsInit(null, instance);
    }

    public TuxedoUtils(String jPool, Object instance) {
    	super();
    	TuxedoUtilsInit(jPool, instance);
    }

    private TuxedoUtils(String jPool, Object instance, HashMap builders) {
    	super();
    	setPoolName(jPool);
    	invokingInstanceClass = instance;
    	builderMethodMap = builders;
    }
    
    private void TuxedoUtilsInit(String jPool, Object instance) {
    	setPoolName(jPool);
    	invokingInstanceClass = instance;
    	builderMethodMap = getValueObjectBuilders(instance);
    }
    
    /**
     * The copy keeps the pool name, the instance and the very same builder map object, so builders
     * added later through either one show up in both. Its parameters and result start empty.
     * setLoggers also resets the static txLogger to logger.
     */
    public TuxedoUtils getClone() {
    	
    	TuxedoUtils tux = new TuxedoUtils(poolName, invokingInstanceClass, builderMethodMap);
    	tux.setLoggers(logger);
    	
    	return tux;
    }

	/**
	 * Also loads the result into the inherited getters, so values read the same as after
	 * callCommand.
	 */
	public void setResult(Result resultado) {
		this.resultado = resultado;
		load(resultado);
	}
	
    public void setLoggers(Logger newLogger) {
    	logger = newLogger;
    	txLogger = newLogger;
    }
    
    public void setTxLogger(Logger newLogger) {
    	txLogger = newLogger;
    }
    
	public void setPoolName(String jPool) {
		this.poolName = jPool;
	}
    
	/**
	 * Looks the pool up by name in the global SessionPoolManager. An ApplicationException becomes
	 * a GeneralException with code SCH_JOLTPOOLCONEXIONFAILED and the pool name; any other
	 * exception is wrapped as it is.
	 */
	public SessionPool createConnection(String jPool) throws GeneralException {
		
		logger.debug("createConnection -> joltPool: " + jPool);
		
		try {
			SessionPool ssp = (SessionPool) SessionPoolManager.poolmgr.get(jPool);         
			logger.debug("createConnection -> SessionPool: " + ssp);
			return ssp;
		}
		catch (ApplicationException ae) {
			throw new GeneralException("TuxedoUtils", ae, "SCH_JOLTPOOLCONEXIONFAILED", jPool);
		}
		catch (Exception e) {
			throw new GeneralException("TuxedoUtils", e);
		}
	}

	public SessionPool createConnection() throws GeneralException {
		return createConnection(poolName);
	}
    
	/**
	 * For an ApplicationException, also stores its details in appError. For example, codigoError
	 * "0" with exception code 0 gives ERR_TUX_APPERROR, while "0" with code 5 gives ERR_TUX_ERROR.
	 * A reply without codigoError yields the fallback "DESC", and that is returned as the code.
	 */
	public String getErrorCode(Exception ex) {
		
		if (ex == null)
			return Constants.ERR_TUX_UNDEFINED;
		
		if (ex instanceof ApplicationException) {
			appError = new TuxedoAppError((ApplicationException)ex);
			
			if (!appError.getCodigo().equals("0"))
				return appError.getCodigo();
			else if (appError.getExceptionAppCode() == 0)
				return Constants.ERR_TUX_APPERROR;
			
			return Constants.ERR_TUX_ERROR;
		}
		else if (ex instanceof SessionPoolException) {
			((SessionPoolException)ex).getApplicationCode();
			return Constants.ERR_TUX_SESSIONPOOL;
		}
		else if (ex instanceof ServiceException) {
			((ServiceException)ex).getStringErrorDetail();
			return Constants.ERR_TUX_SERVICE;
		}
		else if (ex instanceof TransactionException) {
			((ServiceException)ex).getStringErrorDetail();
			return Constants.ERR_TUX_TRANSACTION;
		}
		else {
			return Constants.ERR_SCH_UNDEFINED;
		}
	}
	
    /**
     * Clearing resultado first means a failed call leaves no earlier reply behind. The pool is
     * looked up on every call; on success the reply is stored, loaded into the inherited getters
     * and returned.
     */
    public Result callCommand(String command, DataSet parameter) throws GeneralException {

        resultado = null;
        logger.debug("callCommand -> command: " + command);

        try {
        	SessionPool sesion = createConnection();
            double startTime = System.currentTimeMillis(); 
            txLogger.debug("TUX: Inicia operación " + command);
            resultado = sesion.call(command, parameter, null);
            txLogger.debug("TUX: Finaliza operación " + command + " [" + (System.currentTimeMillis() - startTime) + " ms]");
            logger.debug("callCommand -> Ok!, resultado: " + resultado.getApplicationCode());
            super.load(resultado);
            return resultado;
        }
        catch (Exception ex) {
            // getErrorCode is evaluated before the message argument, so appError is already set
            // when the null check decides whether its text is appended to the command name.
            GeneralException.infoException(ex, logger, "TuxedoUtils", true);
            throw new GeneralException("TuxedoUtils", ex, getErrorCode(ex), 
                    (appError == null) ? command : command + ": " + appError.toString());
        }
    }

    public Result callCommand(String command) throws GeneralException {
        return callCommand(command, parametros);
    }

    /**
     * Stores parameter as parametros so that getParameters, and through it each TuxedoResult, sees
     * what was sent. It then runs the call and builds one object per row.
     */
    public Collection callCommand(String command, 
            DataSet parameter, Class valueObjectToBuild) throws GeneralException {
    	if (builderMethodMap == null)
    		throw new RuntimeException("No Value Object builder registered");

        try {
        	parametros = parameter;
            callCommand(command, parameter);
            return iterateResult(valueObjectToBuild);
        }
        catch (GeneralException ex) {
            throw ex; // already logged, with its own error code
        }
        catch (Exception ex) {
            GeneralException.infoException(ex, logger, "TuxedoUtils", true);
            throw new GeneralException("TuxedoUtils", ex, getErrorCode(ex), 
                    (appError == null) ? command : command + ": " + appError.toString());
        }
    }

    public Collection callCommand(String command, Class valueObjectToBuild) throws GeneralException {
        return callCommand(command, parametros, valueObjectToBuild);
    }

    /**
     * The cast holds because iterateResult always returns an ArrayListUtils.
     */
    public ArrayListUtils execCommand(String command, Class valueObjectToBuild) throws GeneralException {
        return (ArrayListUtils)callCommand(command, parametros, valueObjectToBuild);
    }

    public ArrayListUtils execCommand(String command, DataSet parameter, 
    		Class valueObjectToBuild) throws GeneralException {
        return (ArrayListUtils)callCommand(command, parameter, valueObjectToBuild);
    }
    
    // Collects public "build*" methods taking a TuxedoResult, keyed by the name of the type they return.
    // When a Class is given, only its static methods are accepted.
    private final HashMap getValueObjectBuilders(Object instance) {

    	if (instance == null) {
    		logger.debug("getValueObjectBuilders -> Invalid class instance");
    		return null;
    	}
    	
    	HashMap hMap = new HashMap();
    	Class parameterClass = null;
    	boolean mustBeStaticMethod = false;

    	// A Class argument stands for static builders only. For any other object, both its
    	// instance and static public methods qualify, and they are invoked on that object.
    	if (Class.class.isAssignableFrom(instance.getClass())) {
    		parameterClass = (Class)instance;
    		mustBeStaticMethod = true;
    	}
    	else {
    		parameterClass = instance.getClass();
    	}

    	Method methods[] = parameterClass.getMethods();

    	logger.debug("getValueObjectBuilders -> Methods in class '" + 
    			parameterClass.getName() + "': " + methods.length);
    	logger.debug("getValueObjectBuilders -> Methods must be static: " + mustBeStaticMethod);

    	for (int i = 0; i < methods.length; i++) {

    		if (methods[i].getName().startsWith(BUILD_METHOD_PREFIX)) {
    			if (methods[i].getParameterTypes().length == 1 &&
    					TuxedoResult.class.isAssignableFrom(methods[i].getParameterTypes()[0]))
    			{
    				logger.debug("getValueObjectBuilders -> Found method: " + methods[i].getName());
    				Class exceptions[] = methods[i].getExceptionTypes();
    				if (exceptions.length != 0) {
    					logger.error("getValueObjectBuilders -> Method rejected: " + 
    							methods[i].getName() + ". Must not throw Exceptions.");
    				}
    				else if (mustBeStaticMethod && !Modifier.isStatic(methods[i].getModifiers())) {
    					logger.error("getValueObjectBuilders -> Method rejected: " + 
    							methods[i].getName() + ". Must be static.");
    				}
    				else {
    					MethodEntry mEntry = new MethodEntry(instance, methods[i]);
    					// Two accepted builders that return the same type share one key, so the
    					// one met later in the getMethods order replaces the earlier one.
    					hMap.put(methods[i].getReturnType().getName(), mEntry);
    					logger.debug("getValueObjectBuilders -> Registering " + 
    							methods[i].getReturnType().getName() + " builder method...");
    				}
    			}
    		}
    	}
    	logger.debug("getValueObjectBuilders -> " + hMap.size() + " method(s) registered.");
    	
    	return hMap;
    }
    
    /**
     * Adds static builders from another class into the existing map, creating the map if needed.
     * An entry for a type already present is replaced, and a null argument does nothing.
     */
    public final void addValueObjectBuilders(Class instance) {
     	
    	if (instance == null) {
    		return;
    	}
      	logger.debug("addValueObjectBuilders -> Searching for methods in class '" + 
      			instance.getName());
      	HashMap hMap = getValueObjectBuilders(instance);
      	if (builderMethodMap == null)
      		builderMethodMap = new HashMap();
      	builderMethodMap.putAll(hMap);
    	logger.debug("addValueObjectBuilders -> " + hMap.size() + 
    			" method(s) added. Total: " + builderMethodMap.size() + "method(s)");
     	
    }

    /**
     * Needs a non-null builder map, which the Class-taking callCommand checks first. The row count
     * comes from the result's cantidad field. One TuxedoResult is reused and only its index moves,
     * so a builder must copy what it needs rather than keep the TuxedoResult. Example: cantidad 3
     * calls the builder at index 0, 1 and 2 and returns three objects in that order.
     */
    public final Collection iterateResult(Class valueObjectToBuild) throws GeneralException {
		
    	MethodEntry mEntry = (MethodEntry)builderMethodMap.get(valueObjectToBuild.getName());
    	
    	if (mEntry == null)
    		throw new RuntimeException("Value Object to build not registered"); 
    	
		Collection col = new ArrayListUtils(valueObjectToBuild);
		
		Method method = mEntry.getBuilderMethod();
		Object classObject = mEntry.getClassObject();
		int rowCount = getResultCount();
		
		logger.debug("iterateResultSet -> A procesar " + rowCount + 
				" iteracion(es) con metodo: " + method.getName());

		TuxedoResult tuxRes = new TuxedoResult(getResult(), getParameters());
		tuxRes.setRowCount(rowCount);
		
		for (int i = 0; i < rowCount; i++) {
			tuxRes.setIndex(i);
			Object parameters[] = new Object[] { tuxRes };
			try {
				col.add(method.invoke(classObject, parameters));
			}
			catch (InvocationTargetException itex) {
				if (itex.getTargetException() instanceof RuntimeException)
					throw (RuntimeException)itex.getTargetException();
			}
			catch (IllegalAccessException iaex) {
				GeneralException.infoException(iaex, logger, "TuxedoUtils", true);
				throw new GeneralException(iaex.getMessage());
			}
		}

		return col;
    }
    
    /**
     * Reads the integer field cantidad from the loaded result; iterateResult uses it as the number
     * of rows.
     */
    public int getResultCount() {
    	return getInt("cantidad");
    }
    
    public int getResultCount(String vectorName) {
    	return resultado.getCount(vectorName);
    }
    
	/**
	 * Cuts to at most maxLength characters and turns null into an empty string; for example
	 * ("ABCDEF", 4) gives "ABCD" and ("AB", 4) gives "AB".
	 */
	public String setField(String text, int maxLength) {
		
		if (text != null) {
			int length = text.length();
			return text.substring(0, (length > maxLength) ? maxLength : length);
		}
		else {
			return "";
		}
	}
	
	/**
	 * The decimal point of the formatted number is swapped for a comma, so a text "12.50" is sent
	 * as "12,50".
	 */
	public String setDouble(double importe, int digits) {
		return FormatNumber.format(importe, 0, digits).replace('.', ',');
	}

	public String setFloat(float importe, int digits) {
		return FormatNumber.format(importe, 0, digits).replace('.', ',');
	}

	public Result getResultado() {
		return getResult();
	}
	
	public Result getResult() {
		return resultado;
	}
	
	public TuxedoResult getTuxedoResult() {
		return new TuxedoResult(getResultado(), getParameters());
	}
	
	public void setDouble(String key, double value) {
		setValue(key, NumberUtils.toString(value).replace('.', ','));
	}
	
	public void setFloat(String key, float value) {
		setValue(key, NumberUtils.toString(value).replace('.', ','));
	}

	public void setLong(String key, long value) {
		setValue(key, String.valueOf(value));
	}

	public void setInt(String key, int value) {
		setValue(key, String.valueOf(value));
	}

	public void setDate(String key, Date value, String format) {
		setValue(key, FormatDate.format(value, format));
	}

	public void setChar(String key, char value) {
		setValue(key, String.valueOf(value));
	}

	/**
	 * Keeps only the first character, so value must be non-null with at least one character, or
	 * substring throws.
	 */
	public void setChar(String key, String value) {
		setValue(key, value.substring(0, 1));
	}

	public void setBoolean(String key, boolean value) {
		setValue(key, (value) ? "S" : "N");
	}
	
	public void setString(String key, String value) {
		setValue(key, value);
	}
	
	public void setString(String key, String value, int maxlen) {
		setValue(key, value, maxlen);
	}
	
	/**
	 * With no explicit limit, the string's own length is the limit, so nothing is cut; null is
	 * stored as an empty string.
	 */
	public void setValue(String key, String value) {
		setValue(key, value, (value != null) ? value.length() : 0);
	}
	
	/**
	 * initParameters must have run first, since parametros starts null. The debug line shows the
	 * shortened value only when truncation happened.
	 */
	public void setValue(String key, String value, int maxlen) {
		String newValue = setField(value, maxlen);
		logger.debug("setValue --> " + key + ": '" + value + "'" + ((value != null && value.length() > maxlen) ? " > '" + newValue + "'" : ""));
		parametros.setValue(key, newValue);
	}
	
	public void initParametros() {
		initParameters();
	}
	
	public void initParameters() {
		logger.debug("initParameters --> init...");
		parametros = new DataSet();
	}
	
	public DataSet getParameters() {
		return parametros;
	}
	
	public DataSet getParametros() {
		return getParameters();
	}
	
	public TuxedoAppError getAppError() {
		return appError;
	}

	public void pushLogger(String level) {
		pushLogger(Level.toLevel(level));
	}
	
	/**
	 * Only one saved level is kept, so each push must be matched by its pop before the next push,
	 * or the first saved level is lost.
	 */
	public void pushLogger(Level level) { 
		super.pushLogger(level);
		logLevel = logger.getLevel(); // what popLogger gives back
    	logger.setLevel(level);
	}
	
	public void popLogger() {
		super.popLogger();
    	logger.setLevel(logLevel);
	}

	public Date getDate(String key) {
    	return super.getDate(null, key, 0, (String)null);
    }

    public Date getDate(String key, int index) {
    	return super.getDate(null, key, index, (String)null);
    }

    public Date getDate(String dateFormat, String key) {
    	return super.getDate(dateFormat, key, 0, (String)null);
    }

    public Date getDate(String dateFormat, String key, String defValue) {
    	return super.getDate(dateFormat, key, 0, defValue);
    }

    public java.sql.Date getSqlDate(String key) {
    	return super.getSqlDate(null, key, 0, (String)null);
    }

    public java.sql.Date getSqlDate(String key, int index) {
    	return super.getSqlDate(null, key, index, (String)null);
    }

    public java.sql.Date getSqlDate(String dateFormat, String key) {
    	return super.getSqlDate(dateFormat, key, 0, (String)null);
    }

    public java.sql.Date getSqlDate(String dateFormat, String key, String defValue) {
    	return super.getSqlDate(dateFormat, key, 0, defValue);
    }

    /**
     * Serializes only resultado, not the parameters. decode loads the bytes back into the
     * inherited getters, so values read the same as after the original call.
     */
    public byte[] encode() throws IOException {
		return ObjectUtils.encode(resultado);
	}

	public void decode(byte data[])
		throws IOException, ClassNotFoundException {
		resultado = (Result)ObjectUtils.decode(data);
		super.load(resultado);
	}
}
