package com.lanrolia.util;

import java.io.Serializable;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
* <p>
* Uso general de algunos tipos de dato.
* </p>
*/
public class GeneralUtil
	implements Serializable
{
	private static Logger logger = Logger.getLogger( GeneralUtil.class );

	public static String changeBlankToNull( String data )
	{
		if( data == null )
			return null;

		if( data.compareTo("") == 0)
			return null;

		return data;
	}

	/**
	 * Changes the given array in place and returns that same array.
	 */
	public static String[] changeBlankToNull( String[] data )
	{
		if( data == null )
			return null;

		for( int i = 0 ; i < data.length ; i++ )
		{
			if( (data[i] != null) && (data[i].compareTo("") == 0) )
				data[i] = null;
		}

		return data;
	}

	public static float round( float num , int dec )
	{
		return NumberUtils.round( num , dec );
	}

	public static double round( double num , int dec )
	{
		return NumberUtils.round( num , dec );
	}

	public static boolean checkDateRange( java.util.Date startDate , java.util.Date endDate , int days )
	{
		if( (startDate == null) || (endDate == null) )
			return false;
		
		long milisecs = days * DateUtils.DAY_MILLISECONDS;

		// True only when endDate is strictly before startDate plus the given days. With days = 1,
		// an end 23 hours later gives true and exactly 24 hours gives false. A null date always
		// gives false.
		return ( (startDate.getTime() + milisecs) > endDate.getTime() );
	}

	public static boolean isNullOrEmpty( String data )
	{
		return( !isNotNullOrEmpty( data ) );
	}

	public static boolean isNotNullOrEmpty( String data )
	{
		return ( (data != null) && (!data.equals("")) );
	}

	public static String getParameter( HttpServletRequest request , String parameter )
	{
		return getParameter( request , parameter , "" );
	}

	public static String getParameter( HttpServletRequest request , String parameter , String defaultValue )
	{
		String parameterValue = request.getParameter( parameter );

		logger.debug("getParameter -> " + parameter + ": '" + parameterValue + ((parameterValue == null) ? (" > '" + defaultValue) : ("")) + "'");

		// An empty value also falls back to the default, although the debug line above shows the
		// default only for a missing one.
		return (isNotNullOrEmpty( parameterValue )? (parameterValue) : (defaultValue));
	}

	public static int getParameter( HttpServletRequest request , String parameter , int defaultValue )
	{
		// The default makes a round trip through String. A present but non-numeric parameter
		// throws NumberFormatException, here and in the other numeric overloads.
		return Integer.parseInt( getParameter( request , parameter , String.valueOf( defaultValue ) ) );
	}

	public static long getParameter( HttpServletRequest request , String parameter , long defaultValue )
	{
		return Long.parseLong( getParameter( request , parameter , String.valueOf( defaultValue ) ) );
	}

	public static float getParameter( HttpServletRequest request , String parameter , float defaultValue )
	{
		return Float.parseFloat( getParameter( request , parameter , String.valueOf( defaultValue ) ) );
	}

	public static double getParameter( HttpServletRequest request , String parameter , double defaultValue )
	{
		return Double.parseDouble( getParameter( request , parameter , String.valueOf( defaultValue ) ) );
	}

	public static String setString( String data )
	{
		return setString( data , "" );
	}

	public static String toProperCase( String data )
	{
		// data must be non-null and non-empty. Only the first character changes.
		return String.valueOf( Character.toUpperCase( data.charAt(0) ) ) + data.substring(1);
	}
	
	public static String setString( String data , String defaultValue )
	{
		return (data != null) ? data : (defaultValue);
	}

	/**
	 * Returns data unless it is null, in which case defaultValue.
	 */
	public static Object setString( Object data , Object defaultValue )
	{
		return (data != null) ? data : (defaultValue);
	}

	public static void cleanAttributesLike( HttpSession sesionHttp , String prefix )
	{
		logger.debug( "cleanAttributesLike -> About to cleaning attributes like: " + prefix );

		Enumeration enumeration = sesionHttp.getAttributeNames();
		
		while( enumeration.hasMoreElements() )
		{
			String item = (String)enumeration.nextElement();

			if( item.startsWith( prefix ) )
			{
				logger.debug( "cleanAttributesLike -> Cleaning attribute: " + item );
				sesionHttp.removeAttribute( item );
			}
		}
	}

	/**
	 * Returns the first match in the session's enumeration order, or null when none ends with
	 * postfix.
	 */
	public static Object getAttributeEndingWith( HttpSession sesionHttp, String postfix )
	{
		logger.debug( "getAttributeEndingWith -> About to get attributes like: " + postfix );

		Enumeration enumeration = sesionHttp.getAttributeNames();
		
		while( enumeration.hasMoreElements() )
		{
			String item = (String)enumeration.nextElement();

			if( item.endsWith( postfix ) )
			{
				logger.debug( "getAttributeEndingWith -> Getting attribute: " + item );
				return sesionHttp.getAttribute( item );
			}
		}

		return null;
	}
}
