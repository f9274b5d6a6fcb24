package com.lanrolia.util;

import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
* <p>
* Utilerias para el manejo de operaciones recurrentes con JNDI.
* </p>
*/
public class JNDIUtils
{
	private static Logger logger = Logger.getLogger( JNDIUtils.class );
	
	public static void bindToContext( String jndiName, Object obj ) throws NamingException
	{
		InitialContext ictx = new InitialContext();
		
		bindToContext( jndiName, obj, ictx );
	}

	/**
	 * For "a.b.c", creates "a" and then "a.b", then binds obj as "a.b.c". Existing subcontexts are
	 * logged and skipped. Other naming errors are rethrown with jndiName in the message, and
	 * errors from bind propagate unchanged.
	 */
	public static void bindToContext( String jndiName, Object obj, InitialContext ictx ) throws NamingException
	{
		//separamos el nombre del objeto a registrar en JNDI
		StringTokenizer st = new StringTokenizer( jndiName, "." );
		//obtenemos el total de subcontextos contenidos en todo el nombre especificado con jndiName
		int subContexts = st.countTokens() - 1;

		try
		{
			//creamos los subcontextos si es que no existen, cada uno dentro del anterior
			String subContext = "";
			for( int i = 0 ; i < subContexts ; i++ )
			{
				// The cumulative name is required because each subcontext is created from the
				// initial context, not from its parent.
				subContext += ( i > 0 ? "." : "" ) + st.nextToken();
				try
				{
					ictx.createSubcontext( subContext );
				}
				catch( NameAlreadyBoundException ex )
				{
					//si el subcontexto ya existe simplemente se reporta en el log
					logger.error( "NameAlreadyBoundException: " + ex.getMessage() );

					logger.error( GeneralException.getStackTrace( ex ) );
				}
			}
		}
		catch( NamingException ex )
		{
			//se especifica el porque del error en el log
			logger.error( "NamingException: " + ex.getMessage() );
			logger.error( GeneralException.getStackTrace( ex ) );
			
			throw new NamingException( "No se pudo agregar objeto con nombre " + jndiName );
		}

		//se publica en JNDI el objeto necesario
		ictx.bind( jndiName, obj );
	}
}
