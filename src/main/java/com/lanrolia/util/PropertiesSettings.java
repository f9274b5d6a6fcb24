package com.lanrolia.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * Class that reads and keeps the settings read from a special
 * &quot;properties&quot; file.
 */
public class PropertiesSettings implements Serializable, FileSettings.SettingsHandler {
	
	/**
	* Property set with all values read from file.
	*/
	private PropertyResourceBundle prb;
	
	/**
	* Initializes and fills the collection of values with the data of the file
	* with path and name equals to the <tt>fileName</tt> parameter.
	* @param fileName Path and name of the file to store the non-volatile 
	* information.
	*/
	public PropertiesSettings(String fileName) throws IOException {
		InputStream iStream = FileUtils.getGlobalInputStream(fileName);	
		// The stream is closed once the bundle is built, and also when reading fails with
		// IOException.
		try (iStream) {
			prb = new PropertyResourceBundle(iStream);
		}
	}
	
	/**
	* Returns the String value associated with the specified key.
	* @param key Searched key.
	* @return A String instance with the stored value or <tt>null</tt>.
	*/
	public String getValue(String key) {
		try {
			// A missing key gives null instead of MissingResourceException; a null key still
			// throws.
			return prb.getString(key);
		}catch(MissingResourceException ex) {
			return null;	
		}	        			
	}
}
