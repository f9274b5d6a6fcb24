/*
 * Defines a checked exception that builds its own message, tags itself with an id and logs itself
 * through log4j when it is created. The message names the raising object's class, the text that
 * the application's error settings hold for an error code, an optional comment and the wrapped
 * exception. Wrapping another GeneralException keeps that exception's id and error code, so one
 * failure can be followed through the log across layers. The static infoException overloads only
 * log an existing exception under an operation label.
 */
package com.lanrolia.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class GeneralException
	extends Exception
{
	/**
	 * Shared by every constructor and used as the default logger by the infoException overloads
	 * that take none.
	 */
	static Logger logger = Logger.getLogger( GeneralException.class );
	
	private String id;
	/**
	 * Left null by the Throwable and String constructors, in which case getErrorCode reports the
	 * undefined-code constant.
	 */
	private String errorCode = null;

	public GeneralException( Object setBy, Exception ex )
	{
		// A wrapped GeneralException gives "{its id} class: text", while any other exception gives
		// "{SPECIAL-n} [raiser -> text]", where n is random in 0..100000 and raiser is a Class's
		// own name, an object's class name or empty for null.
		super( ((ex instanceof GeneralException) ? ("{" + ((GeneralException)ex).getId() + "} " + ex.getClass().getName() + ": " + ex.toString()) : ("{" + "SPECIAL-" + Math.round( Math.random() * 100000 ) + "} " + "[" + ((((setBy != null) ? ((setBy instanceof Class) ? (((Class)setBy).getName()) : (setBy.getClass().getName())) : "") + (" -> " + ex.toString() + "]"))))) );

		// Reusing the inner id keeps every log line of one failure under the same id, and setId()
		// is called only when there is no id to inherit.
		if( ex instanceof GeneralException )
		{
			GeneralException ge = (GeneralException)ex;

			this.setErrorCode( ge.getErrorCode() );

			logger.error( "[" + ge.getId() + "] trapped by " + ex.toString() );
			setId( ge.getId() );
		}
		else
		{
			setId();
			logMessage();
		}

		// Runs on both branches, so each wrap logs the full stack trace of ex and prints this
		// exception's trace to standard error.
		logger.error( "GeneralException -> " + getStackTrace( ex ) );
		printStackTrace();
	}

	public GeneralException( Object setBy, Exception ex, String errCode, String comment )
	{
		// The error text is looked up by errCode and an absent entry becomes empty, so for example
		// raiser Loader, text "Not found" and comment "x" give "Loader -> [Not found (x)] Details:
		// ...". This overload does not set ex as the cause.
		super( ( ((setBy != null) ? ((setBy instanceof Class) ? (((Class)setBy).getName()) : (setBy.getClass().getName())) + " -> [" : "[") + (((FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) != null) ? FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) : "")  + ((comment != null) ? (" (" + comment + ")]") : "]") + ((ex != null) ? (" Details: " + ex.toString()) : ""))) );

		setId();
		setErrorCode( errCode );
		logMessage();
	}

	public GeneralException( Object setBy, String errCode, String comment )
	{
		super( ( ((setBy != null) ? ((setBy instanceof Class) ? (((Class)setBy).getName()) : (setBy.getClass().getName())) + " -> [" : "[") + (((FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) != null) ? FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) : "")  + ((comment != null) ? (" (" + comment + ")]") : "]"))) );

		setId();
		setErrorCode( errCode );
		logMessage();
	}

	public GeneralException( String setBy, Exception ex, String errCode, String comment )
	{
		// Same layout as the Object overload, but setBy is used as given and ex is also passed as
		// the cause.
		super( ( (((setBy != null) ? (setBy + " -> [") : "[") + (((FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) != null) ? FileSettings.getValue( AppConfig.APP_ERRORS, errCode ) : "")  + ((comment != null) ? (" (" + comment + ")]") : "]") + ((ex != null) ? (" Details: " + ex.toString()) : "")))), ex );

		setId();
		setErrorCode( errCode );
		logMessage();
	}

	/**
	 * These two constructors set no id or error code and log nothing.
	 */
	public GeneralException( Throwable cause )
	{
		super( cause );
	}

	public GeneralException( String msg )
	{
		super( msg );
	}

	public String getId()
	{
		return id;
	}

	private void setId()
	{
		// The id is the current time in this pattern, a dash, and a random number in 0..100000.
		SimpleDateFormat formatter = new SimpleDateFormat( "yyMMdd-hhmmss" );

		id = formatter.format( new Date() ) + "-" + Math.round( Math.random() * 100000 );
	}

	private void setId( String newId )
	{
		this.id = newId;
	}

	private void logMessage()
	{
		logger.error( "[" + getId() + "] " + this.toString() );
	}

	public String getErrorCode()
	{
		if( errorCode == null )
			return Constants.ERR_SCH_UNDEFINED;

		return errorCode;
	}

	public void setErrorCode( String errorCode )
	{
		this.errorCode = errorCode;
	}

	public static String getStackTrace( Exception ex )
	{
		StringWriter sw = new StringWriter();
		PrintWriter w = new PrintWriter( sw, true );

		ex.printStackTrace( w );

		return sw.toString();
	}

	public static void infoException( Exception actualException )
	{
		infoException( actualException, logger, null, false );
	}

	public static void infoException( Exception actualException, Logger logger )
	{
		infoException( actualException, logger, null, false );
	}

	public static void infoException( Exception actualException, String operation )
	{
		infoException( actualException, logger, operation, false );
	}

	public static void infoException( Exception actualException, Logger logger, String operation )
	{
		infoException( actualException, logger, operation, false );
	}

	public static void infoException( Exception actualException, String operation, boolean printOutMode )
	{
		infoException( actualException, logger, operation, printOutMode );
	}

	public static void infoException( Exception actualException, Logger logger, String operation, boolean printOutMode )
	{
		infoException( actualException, logger, operation, printOutMode, Level.ERROR );
	}

	/**
	 * All the other overloads end here, defaulting to the class logger, the label "infoException",
	 * no printout and ERROR level.
	 */
	public static void infoException( Exception actualException, Logger logger, String operation, boolean printOutMode , Priority level )
	{
		logger.log( level, (((operation != null) ? operation : "infoException") + " -> Exception: " + actualException.getMessage()), actualException );

		if( printOutMode )
			actualException.printStackTrace();
	}
}
