/*
 * Static number helpers. The Number overloads map null to zero, and toString formats with the
 * default locale and no grouping. isNaN reports whether a string fails to parse as a double. The
 * round overloads round to a whole number or to a given count of decimals.
 */
package com.lanrolia.util;

import java.text.NumberFormat;

import org.apache.log4j.Logger;

/*
 * Clase utilitaria auxiliar, para operaciones con números.
 */
public class NumberUtils
{
  private static Logger logger = Logger.getLogger(NumberUtils.class);
  
  public static int getIntValue(Number number)
  {
    return (number != null) ? number.intValue() : 0;
  }
  
  public static long getLongValue(Number number)
  {
    return (number != null) ? number.longValue() : 0;
  }
  
  public static float getFloatValue(Number number)
  {
    return (number != null) ? number.floatValue() : 0;
  }
  
  public static double getDoubleValue(Number number)
  {
    return (number != null) ? number.doubleValue() : 0;
  }
  
  public static String toString(Number number)
  {
    return (number != null) ? toString(number.doubleValue()) : "0";
  }
  
	public static String toString(double number)
	{
    // NumberFormat keeps at most three fraction digits by default, so in an English locale 1.23456
    // prints as "1.235" and 1234567.0 as "1234567".
    NumberFormat nf = NumberFormat.getInstance();
    nf.setGroupingUsed(false);
		return nf.format(number);
	}
  
  public static String toString(float number)
  {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setGroupingUsed(false);
    return nf.format(number);
  }
  
	public static boolean isNaN(String number)
	{
    // True for any text Double.parseDouble rejects, such as "12a"; the text "NaN" does parse, so
    // it gives false.
    boolean result = true;
    try
    {
      Double.parseDouble(number);
      result = false;
    }
    catch(NumberFormatException ex)
    {
    }
    return result;
	}
	
	/*
	 * Redondea un float
	 */
	public static int round(float number)
	{
		return Math.round(number);
	}

	/*
	 * Redondea un double
	 */
	public static long round(double number)
	{
		return Math.round(number);
	}

	/*
	 * Redondea un float a un numero de decimales
	 */
	public static float round(float number, int noOfDecimals)
	{
		float factor = (float )Math.pow(10, noOfDecimals);
		return Math.round((double) number * factor)/factor; // rounded as a long: an int overflows past 2^31
	}

	/*
	 * Redondea un double a un numero de decimales
	 */
	public static double round(double number, int noOfDecimals)
	{
		// A negative noOfDecimals rounds to tens: -1 turns 1234 into 1230. Binary fractions can
		// round down, e.g. 1.005 rounded to 2 decimals gives 1.0.
		double factor = Math.pow(10, noOfDecimals);
		return Math.round(number * factor)/factor;
	}
}
