/*
 * Custom validation rules with the parameter list Struts passes to pluggable validators. Each rule
 * reads the field's value from the bean and returns true if it is valid; otherwise it adds the
 * field's configured error to errors and returns false. Two rules check a rut against its check
 * digit, taken either from the value's last character or from another property. The others check a
 * strict date pattern and a long number.
 */
package com.lanrolia.struts;

import java.io.Serializable;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.apache.commons.validator.ValidatorAction;
import org.apache.commons.validator.ValidatorUtil;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.validator.Resources;

public class StrutsValidator implements Serializable {

	public StrutsValidator() {}

	 public static boolean rutDigitoOneField( java.lang.Object bean, ValidatorAction va, Field field, ActionErrors errors, HttpServletRequest request)
	{
		// The last character is the check digit and the rest is the body; because checkRut also
		// needs a body of at least two characters, the shortest value that can pass is three
		// characters long.
		String rut=ValidatorUtil.getValueAsString(bean, field.getProperty());
		if ( rut.length() < 2 )
		{
				errors.add(field.getKey(), Resources.getActionError(request, va, field));
				return false;
		}
		
			String dvValue = rut.substring(rut.length()-1);
			rut = rut.substring(0,rut.length()-1);

			return checkRut(rut,dvValue,va,field,errors,request);
		
	}

	 public static boolean rutDigito( java.lang.Object bean, ValidatorAction va, Field field, ActionErrors errors, HttpServletRequest request)
	{
		String variableDigito;
		
		String rut=ValidatorUtil.getValueAsString(bean, field.getProperty());
		if ( rut.length() < 2 )
		{
				errors.add(field.getKey(), Resources.getActionError(request, va, field));
				return false;
		}
		
		// The "digito" var names the bean property that holds the check digit; a missing var or an
		// empty property fails the field.
		variableDigito = field.getVarValue("digito");
		
		if ( ( variableDigito != null ) && ( !variableDigito.equalsIgnoreCase("") ) )
		{
			String dvValue = ValidatorUtil.getValueAsString(bean, variableDigito);
			if ( ( dvValue == null ) || dvValue.equalsIgnoreCase("") )
			{
				errors.add(field.getKey(), Resources.getActionError(request, va, field));
				return false;
			} 

			return checkRut(rut,dvValue,va,field,errors,request);
		}
		else
		{
			errors.add(field.getKey(), Resources.getActionError(request, va, field));
			return false;
		}
		
	}
	 
	 public static boolean dateHour( java.lang.Object bean, ValidatorAction va, Field field, ActionErrors errors, HttpServletRequest request)
	{
		Logger logger = Logger.getLogger(StrutsValidator.class);
		logger.debug("Validando Fecha Hora");
		String value = ValidatorUtil.getValueAsString(bean, field.getProperty());
		String format = field.getVarValue("datePatternStrict");
		logger.debug("Dato: " + value);
		logger.debug("Formato: " + format);
		
		try
		{
			// A null datePatternStrict var makes this constructor throw, and the catch below
			// reports that as an invalid field.
			SimpleDateFormat formater = new SimpleDateFormat(format);
			formater.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date testing = formater.parse(value, position);
			if (testing == null || position.getIndex() != value.length())
				throw new ParseException(value, position.getIndex()); // strict: the whole value is the date
			logger.debug("Fecha parseada: " + testing);
			return true;
		}
		catch ( Exception ex )
		{
			logger.debug("No fue posible parsear fecha: " + ex.getMessage());
			errors.add(field.getKey(), Resources.getActionError(request, va, field));
			return false;
		}
	}
	 
	 public static boolean longValue( java.lang.Object bean, ValidatorAction va, Field field, ActionErrors errors, HttpServletRequest request)
	{
		Logger logger = Logger.getLogger(StrutsValidator.class);
		logger.debug("Validando Long");
		String value = ValidatorUtil.getValueAsString(bean, field.getProperty());
		
		logger.debug("Dato: " + value);
		try
		{
			// Blank text, any non-digit character as in "12a", or a number outside the long range
			// throws NumberFormatException.
			long testing = Long.parseLong(value);
			logger.debug("Long parseado: " + testing);
			return true;
		}
		catch ( Exception ex )
		{
			logger.debug("No fue posible parsear Long: " + ex.getMessage());
			errors.add(field.getKey(), Resources.getActionError(request, va, field));
			return false;
		}
	}
	 

	// Check digit by modulo 11 with weights 2..7 from the rightmost digit
	private static boolean checkRut(String rut, String dvValue,ValidatorAction va, Field field, ActionErrors errors, HttpServletRequest request)
		{
			Logger logger = Logger.getLogger(StrutsValidator.class);

			if ( rut.length() < 2 )
			{
					errors.add(field.getKey(), Resources.getActionError(request, va, field));
					return false;
			}
			logger.debug("RUT a validar: " + rut + "-" + dvValue);

			// Trace for body "12345678": from the right, 8*2+7*3+6*4+5*5+4*6+3*7+2*2+1*3 = 138,
			// 138 % 11 = 6, so the expected digit is 11-6 = 5.
			char dvr = '0';
			int suma = 0;
			int mul = 2;
			for (int i= rut.length()-1;i>=0;i--) {
				// Character.digit yields -1 for a non-digit, which enters the sum without raising
				// an error.
				suma += Character.digit(rut.charAt(i),10) * mul;
				if (mul == 7)
					mul = 2;
				else
					mul++;
			}
			logger.debug("suma:" + suma);
			int res = suma % 11;
			logger.debug("res:" + res);
			// 11-1 would be 10 and 11-0 would be 11, neither a single digit, so those remainders
			// map to 'k' and '0'.
			if (res == 1)
				dvr = 'k';
			else if (res == 0)
				dvr = '0';
			else {
				int dvi = 11 - res;
				dvr = Character.forDigit(dvi,10);
			}
			 logger.debug("dvr:" + dvr);

			// Only the first character of dvValue counts, and it is lowercased, so 'K' matches
			// 'k'.
			if ( dvr != Character.toLowerCase(dvValue.charAt(0)) )
			{
				errors.add(field.getKey(), Resources.getActionError(request, va, field));
				return false;
			}
			return true;
		}
}
