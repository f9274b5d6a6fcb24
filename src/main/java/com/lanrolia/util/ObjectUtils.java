package com.lanrolia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * <p>Title: ObjectUtils</p>
 * <p>Description: Class that offers utility methods for Objects</p>
 */
public class ObjectUtils {

	//Declaration of logging category for this class
	private static Logger logger = Logger.getLogger(ObjectUtils.class);

	private static final String TAB = "     ";
    private static final String FECHA_FORMATO = "dd/MM/yyyy";


	/**
	 * Copies only the non-null source attributes to the destiny object
	 * @param srcObject	The source object.
	 * @param dstObject	The destiny object.
	 * @return	The destiny object with the values of the source attributes.
	 */
	public static Object compose(Object srcObject, Object dstObject){
		// Null values in the source leave the destination's current value in place. copy, by
		// contrast, overwrites the destination with null.
		return copy(srcObject, dstObject, true);
	}

	/**
	 * Copies the source attributes to the destiny object
	 * @param srcObject	The source object.
	 * @param dstObject	The destiny object.
	 * @return	The destiny object with the values of the source attributes.
	 */
	public static Object copy(Object srcObject, Object dstObject){
		return copy(srcObject, dstObject, false);
	}

	/**
	 * Copies each attribute of the source object to the destiny
	 * @param srcObject The source object to copy features
	 * @param dstObject the destination object.
	 * @param validateNulls If true, null source values are not copied.
	 * @return the object which attributes have been copied, or null if either object is null.
	 */
	public static Object copy(Object srcObject, Object dstObject, boolean validateNulls){
		// If either argument is null, the result is null rather than the unchanged destination, so
		// callers must not count on getting dstObject back.
		if (dstObject == null || srcObject == null)
			return null;

		logger.debug("Start copying from " + srcObject.getClass().getName() + " to " + dstObject.getClass().getName());

		// Names come from the source class and its parents, including private and static fields.
		// Each value is read and written by name through getAttribute and setAttribute, so only
		// names backed by a public field or a public accessor on both sides are copied. A name
		// that fails on either side is skipped and the loop goes on with the next field.
		Field fields[] = getDeclaredAndInheritedFields(srcObject);
		for(int i=0; i<fields.length; i++){
			try {
				Object value = getAttribute(srcObject, fields[i].getName(), false);
				// With validateNulls false, every readable value is copied, null included.
				if (!validateNulls || (validateNulls && value != null)){
					setAttribute(dstObject, fields[i].getName(), value, false);
					logger.debug("copyAttribute -> '" + fields[i].getName() + "': " + value);
				}
			} catch (Exception e){
			}
		}
		return dstObject;
	}

	/**
	 * Clones an object by copying its attributes into a new instance of its class
	 * @param srcObject to clone
	 * @return the cloned object
	 */
	public static Object clone(Object srcObject){
		if (srcObject == null)
			return null;

		Object dstObject = null;
		try {
			// The class needs a public no-argument constructor; otherwise the error is logged and
			// null is returned. Attribute values are handed over as they are read, so mutable
			// members are shared with the source unless a setter copies them.
			dstObject = copy(srcObject, Class.forName(srcObject.getClass().getName()).newInstance());
		} catch (Exception e) {
			logger.error("clone -> Can't instantiate class '" + srcObject.getClass().getName() + "'", e);
		}

		return dstObject;
	}

	/**
	 * Encodes an Object into an array of bytes
	 * @param object to be encoded
	 * @return the byte array
	 * @throws IOException
	 */
	public static byte[] encode(Object object) throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// This is Java serialization: every object reached from the argument must be Serializable,
		// otherwise writeObject throws NotSerializableException.
		oos.writeObject(object);
		// Closing flushes the object stream's buffer into baos. Taking the bytes before this could
		// return an incomplete stream.
		oos.close();
		return baos.toByteArray();
	}

	/**
	 * Decodes an Object from an array of bytes
	 * @param data the array of bytes
	 * @return the Object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object decode(byte[] data) throws IOException, ClassNotFoundException{
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ObjectInputStream ois = new ObjectInputStream(bais);
		// Reads what encode produced. The classes of the stored objects must be loadable here,
		// otherwise ClassNotFoundException is thrown. A null array fails, and an empty one fails
		// before any object is read.
		Object object = ois.readObject();
		ois.close();
		return object;
	}

	/**
	 * Returns the string value of attributes enumerated with a <tt>-</tt> delimiter
	 * @param object Object to retrieve the values.
	 * @param keyAttributeName Attributes names separated by a <tt>-</tt> hyphen
	 * character.
	 * @throws Exception if there's a problem obtaining attribute
	 * @return Object which represents the value of the key attributes
	 */
	public static Object getAttributesValueList(Object object, String keyAttributeName) throws Exception{
		// Same as the three-argument form with "-" as the delimiter, e.g. "code-type".
		return getAttributesValueList(object, keyAttributeName, "-");
	}

	/**
	 * Returns the string value of attributes enumerated with the given delimiter
	 * @param object Object to retrieve the values.
	 * @param keyAttributeName Attributes names separated by the delimiter character.
	 * @param delim String delimiter for each value.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return Object which represents the value of the key attributes
	 */
	public static Object getAttributesValueList(Object object, String keyAttributeName,	String delim) throws GeneralException{
		try {
			// Pattern.quote makes the delimiter literal, so "." or "|" split on that character
			// instead of acting as regex syntax. split drops trailing empty names, so "code-"
			// takes the single-name branch.
			String[] attributeNames = keyAttributeName.split(java.util.regex.Pattern.quote(delim));
			// With two or more names the result is always a String: code 7 and type "A" give
			// "7-A", and a null value appears as "null". With one name, the raw value is returned
			// with its own type, and only a Date is turned into a String.
			if (attributeNames.length > 1) {
				StringBuffer key = new StringBuffer();
				for (int i = 0; i < attributeNames.length; i++) {
					Object attribute = getAttribute(object, attributeNames[i], false);
					// Dates are written as dd/MM/yyyy so composite keys don't depend on
					// Date.toString.
					key.append(delim + ((attribute != null && Date.class.isAssignableFrom(attribute.getClass())) ? FormatDate.format((Date)attribute, FECHA_FORMATO) : attribute));
				}
				// Every value was prefixed with the delimiter, so the first delim.length()
				// characters are one extra leading delimiter: "-7-A" becomes "7-A".
				return key.substring(delim.length());
			} else
			{
				Object attribute = getAttribute(object, attributeNames[0], false);
				return ((attribute != null && Date.class.isAssignableFrom(attribute.getClass())) ? (Object)FormatDate.format((Date)attribute, FECHA_FORMATO) : attribute);
			}
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts an object array to a HashMap in which each one of the atributes of the object Array
	 * is a pair key-value of the Map
	 * @param object The array to be converted to a Map.
	 * @param keyAttributeName One or more attribute names separated with  <tt>-</tt> hyphen character
	 * which will be used to create the key object of the Map object.
	 * @param valueAttributeName Object's attribute which value will be used to create value object
	 * in the Map object.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return HashMap with the values of the atributes of the object array
	 */
	public static HashMap toMap (Object[] object, String keyAttributeName, String valueAttributeName) throws GeneralException {
		try {
			// Equal key values repeat, and the later element then replaces the earlier one.
			// HashMap also accepts a null key.
			HashMap map = new HashMap(object.length);
			for (int i=0; i<object.length; i++)
				map.put(getAttributesValueList(object[i], keyAttributeName),  getAttribute(object[i], valueAttributeName, false));
			return map;
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts a Collection to a Map of Collections categorized by the attribute
	 * indicated.
	 * @param col The Collection of objects to be converted to a map.
	 * @param category One or more attribute names separated with  <tt>-</tt> hyphen character
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toCategorizedMap(Collection col, String category) throws GeneralException {
		return toCategorizedMap(col.toArray(), category);
	}

	/**
	 * Converts a Collection to a Map of Collections categorized by the attribute value indicated.
	 * @param col The Collection of objects to be converted to a map.
	 * @param category One or more attribute names separated with  <tt>-</tt> hyphen character which will be used to
     * 		  make the categorization of the elements of the collection
	 * @param value The attribute value of the elements of the collection with wich all the new categorized collection will be filled.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toCategorizedMap(Collection col, String category, String value) throws GeneralException {
		return toCategorizedMap(col.toArray(), category, value);
	}

	/**
	 * Converts an object array to a categorized Map of Collections in which each category has a Collection of
     * the objects with the same attribute value
	 * @param array The array to be converted to a categorized Map.
	 * @param category One or more attribute names separated with  <tt>-</tt> hyphen character which will be used to
     * 		  make the categorization of the elements of the collection
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toCategorizedMap(Object[] array, String category) throws GeneralException {
		try {
			// Keys are compared, so all category values must be Comparable with each other. Mixing
			// types, such as a String and an Integer from a single-name category, fails with
			// ClassCastException, which is rethrown as GeneralException. Each list keeps its
			// elements in array order.
			Map map = new TreeMap(Comparator.nullsFirst(Comparator.naturalOrder())); // a null category first
			for (int i=0; i<array.length; i++) {
				Object key = getAttributesValueList(array[i], category);
				// containsKey also works for a null key, because the comparator orders nulls
				// instead of rejecting them.
				if (!map.containsKey(key))
					map.put(key, new ArrayList());

				((ArrayList)map.get(key)).add(array[i]);
			}

			return map;
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts an object array to a categorized Map of Collections in which each category has a Collection of Objects's
     * attributes with the same attribute value
	 * @param array The array to be converted to a categorized Map.
	 * @param category One or more attribute names separated with  <tt>-</tt> hyphen character which will be used to
     * 		  make the categorization of the elements of the collection.
	 * @param value The attribute value of the elements of the collection with wich all the new categorized collection will be filled.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toCategorizedMap(Object[] array, String category, String value) throws GeneralException {
		try {
			// The ordering rules match the two-argument form. The lists hold the value attribute
			// of each element, nulls included.
			Map map = new TreeMap(Comparator.nullsFirst(Comparator.naturalOrder())); // a null category first
			for (int i=0; i<array.length; i++) {
				Object key = getAttributesValueList(array[i], category);
				if (!map.containsKey(key))
					map.put(key, new ArrayList());

				((ArrayList)map.get(key)).add(getAttribute(array[i], value, false));
			}

			return map;
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts a Collection of Object attributes to a Map in which each pair key-value has an Object's
     * attribute value indicated for each key and each value.
	 * @param objects The Collection of objects to be converted to a map.
	 * @param keyAttributeName One or more attribute names separated with  <tt>-</tt> hyphen character which will be used to
     * 		  create the key object of the Map object.
	 * @param valueAttributeName Object's attribute which value will be used to create value object
	 * in the Map object.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toMap(Collection objects, String keyAttributeName, String valueAttributeName) throws GeneralException {
		try {
			// When keys repeat, the value of the last element in iteration order is kept.
			Map map = new HashMap(objects.size());
			for (Iterator it = objects.iterator(); it.hasNext();) {
				Object object = it.next();
				map.put(getAttributesValueList(object, keyAttributeName),  getAttribute(object, valueAttributeName, false));
			}
			return map;
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts an object array to a Map in which each pair key-value has the same object (each one of the
     * objects of the object array), in which the keys object are all the attribute value indicated by
     * the <tt>keyAttributeName</tt> parameter.
	 * @param object The array to be converted to a Map.
	 * @param keyAttributeName One or more attribute names separated with  <tt>-</tt> hyphen character
     * which will be used to create the key object of the Map object
	 * @throws Exception if there's a problem obtaining attribute
	 * @return A HashMap object
	 */
	public static HashMap toMap (Object[] object, String keyAttributeName) throws Exception {
		// Unlike the other toMap forms, failures here propagate unwrapped rather than as
		// GeneralException. When keys repeat, the last element is kept.
		HashMap map = new HashMap(object.length);
		for (int i=0; i<object.length; i++)
			map.put(getAttributesValueList(object[i], keyAttributeName), object[i]);
		return map;
	}

	/**
	 * Converts a Collection of Object elements to a Map in which each pair key-value has the same object
     * (each one of the elements of the collection), in which the keys object are all the attribute value
     * indicated by the keyAttributeName parameter.
	 * @param objects The Collection of objects to be converted.
	 * @param keyAttributeName One or more attribute names separated with  <tt>-</tt> hyphen character
     * which will be used to create the key object of the Map object.
	 * @throws GeneralException if there's a problem obtaining attribute
	 * @return A Map object
	 */
	public static Map toMap(Collection objects, String keyAttributeName) throws GeneralException {
		try {
			Map map = new HashMap(objects.size());
			for (Iterator it = objects.iterator(); it.hasNext();) {
				Object object = it.next();
				map.put(getAttributesValueList(object, keyAttributeName),  object);
			}
			return map;
		} catch (Exception e) {
			throw new GeneralException(e);
		}
	}

	/**
	 * Converts an object array to a typed array in which every component is of the attribute type
     * determined by the <tt>keyAttributeName</tt> parameter.
	 * @param object The array to be converted to a typed array.
	 * @param keyAttributeName Attribute name which will be used to create the elements of the created array.
	 * @throws Exception if there's a problem obtaining attribute
	 * @return The array of objects
	 */
	public static Object toArray(Object[] object, String keyAttributeName) throws Exception {
		// Null or empty input comes back unchanged, without a component type being derived.
		if (object == null || object.length == 0)
			return object;

		// The component type is the nearest common superclass of the non-null values; e.g. Integer
		// and Long values give a Number[]. Null values are stored as null.
		Object objectArray = Array.newInstance(getAttributesClass(object, keyAttributeName), object.length);
		for (int i=0; i<object.length; i++)
			Array.set(objectArray, i, getAttribute(object[i], keyAttributeName, false));
		return objectArray;
	}

	/**
	 * Converts a list to a typed array in which every component is of the attribute type
     * determined by the keyAttributeName parameter.
	 * @param list List object to be converted to a typed array.
	 * @param keyAttributeName Attribute name which will be used to create the elements of the created array.
	 * @throws Exception if there's a problem obtaining attribute
	 * @return The array of objects
	 */
	public static Object toArray(List list, String keyAttributeName) throws Exception {
		if (list == null)
			return list;

		// An empty list gives an empty Object[], since getAttributesClass falls back to Object.
		// The attribute is read twice per element: once to find the type and once to fill the
		// array.
		Object objectArray = Array.newInstance(getAttributesClass(list.toArray(), keyAttributeName), list.size());
		for (int i=0; i<list.size(); i++)
			Array.set(objectArray, i, getAttribute(list.get(i), keyAttributeName, false));
		return objectArray;
	}

	/**
	 * Returns the nearest class of which every non-null value of the attribute is an instance,
	 * or Object when all of them are null.
	 * @param object Objects whose attribute values will be the elements of an array.
	 * @param keyAttributeName Attribute name.
	 * @throws Exception if there's a problem obtaining attribute
	 * @return The component type of that array
	 */
	private static Class getAttributesClass(Object[] object, String keyAttributeName) throws Exception {
		Class attributesClass = null;
		for (int i=0; i<object.length; i++) {
			Object attribute = getAttribute(object[i], keyAttributeName, false);
			if (attribute == null)
				continue;
			// The first non-null value seeds the class, and each later value climbs superclasses
			// until it matches. Only superclasses are walked, not interfaces, so String and
			// StringBuilder meet at Object, not CharSequence.
			if (attributesClass == null)
				attributesClass = attribute.getClass();
			while (!attributesClass.isInstance(attribute))
				attributesClass = attributesClass.getSuperclass();
		}
		// No elements, or only null values, give Object.
		return attributesClass != null ? attributesClass : Object.class;
	}

    /**
     * Gets the corresponding <tt>vector</tt> or <tt>collection</tt> position value for an specified object.
     * @param col The Collection of objects
     * @param obj The object of which is wanted to know his corresponding position.
     * @return Returns the corresponding position for an specified object.
     */
    public static int getObjectPosition(Collection col, Object obj){
        // Returns the index of the first element equal to obj in iteration order, or -1 if there
        // is none. Null matches null; otherwise the element's equals decides.
        int position = 0;
        for(Iterator iter=col.iterator(); iter.hasNext();){
            Object item = iter.next();
            if ((item == null && obj == null) || (item != null && item.equals(obj))){
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Gets the corresponding <tt>vector</tt> or <tt>collection</tt> position value for an specified object.
     * @param array The array of objects
     * @param obj The object of which is wanted to know his corresponding position.
     * @return Returns the corresponding position for an specified object.
     */
    public static int getObjectPosition(Object[] array, Object obj){
    	// Same rule as the Collection form: the first equal element wins, null matches null, and
    	// -1 means absent.
    	for(int i=0; i<array.length; i++){
            Object item = array[i];
            if ((item == null && obj == null) || (item != null && item.equals(obj))){
                return i;
            }
        }
        return -1;
    }

    /**
     * Get the attribute of an object
     * @param object Object to retrieve the attribute
     * @param name Attribute name
     */
    public static Object getAttribute(Object object, String name) throws NoSuchMethodException, InvocationTargetException, IllegalArgumentException, IllegalAccessException {
    	// Logs at debug level any value read through an accessor.
    	return getAttribute(object, name, true);
    }

    /**
     * Get the attribute of an object
     * @param object Object to retrieve the attribute
     * @param name Attribute name
     * @param logging retrieve the logged value of the information of the atribute
     */
    public static Object getAttribute(Object object, String name, boolean logging) throws NoSuchMethodException, InvocationTargetException, IllegalArgumentException, IllegalAccessException {
    	try {
    		// Lookup order is a public field (own or inherited), then a public getX(), then isX();
    		// e.g. "active" tries field active, then getActive, then isActive. A name with no
    		// match ends in NoSuchMethodException from the isX lookup, and an empty name fails in
    		// substring.
    		return object.getClass().getField(name).get(object);
    	} catch (Exception ex) {
    		String methodName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
    		Method method = null;
    		try {
    			// A null Class[] means no parameters, so only no-argument getters match.
    			method = object.getClass().getMethod(methodName, (Class[])null);
			} catch (NoSuchMethodException e) {
				methodName = "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
				method = object.getClass().getMethod(methodName, (Class[])null);
			}
			Object value = method.invoke(object, (Object[])null);
			if (logging)
				logger.debug("getAttribute -> '" + name + "': " + getObjectInfo(value, logging));
			return value;
    	}
    }

    /**
     * Set the attribute of an object
     * @param object Object to retrieve the attribute
     * @param name Attribute name
     */
    public static void setAttribute(Object object, String name, Object value) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException {
    	setAttribute(object, name, value, true);
    }

    /**
     * Set the attribute of an object
     * @param object Object to retrieve the attribute
     * @param name Attribute name
     * @param logging retrieve the logged value of the information of the atribute
     */
    private static void setAttribute(Object object, String name, Object value, boolean logging) throws NoSuchMethodException, InvocationTargetException, IllegalArgumentException, IllegalAccessException {
    	Field field = null;
    	try {
    		 // A public field is set directly. Any failure here, including a missing field or a
    		 // value of the wrong type, falls back to accessors.
    		 field = object.getClass().getField(name);
    		 field.set(object, value);
    	} catch (Exception ex) {
    		Class[] classParameters = new Class[0];
    		String methodName;
    		Method method;
    		try {
    			methodName = "get" + StringUtils.capitalizeFirstLetter(name);
    			method = object.getClass().getMethod(methodName, classParameters);
    		} catch (NoSuchMethodException e) {
    			methodName = "is" + StringUtils.capitalizeFirstLetter(name);
				method = object.getClass().getMethod(methodName, classParameters);
    		}
			Object[] parameters = {value};
			// The setter's parameter type is taken from the getter's return type. So the property
			// needs a public getX or isX and a setX taking exactly that type: getCount() returning
			// int leads to setCount(int), and invoke unwraps an Integer value. A null value for a
			// primitive parameter makes invoke throw IllegalArgumentException.
			classParameters = new Class[1]; classParameters[0] = method.getReturnType();
			methodName = "set" + StringUtils.capitalizeFirstLetter(name);
    		method = object.getClass().getMethod(methodName, classParameters);
    		method.invoke(object, parameters);
    		if (logging)
    			logger.debug("setAttribute -> '" + name + "': " + value);
    	}
    }

    /**
     * Tries to call an specified method without parameters
     * @param methodName Name of the callable method.
     * @param object Object where the method is going to be invoked.
     */
    public static Object invokeMethod(String methodName, Object object) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException {
    	// Null parameters select a method with no arguments.
    	return invokeMethod(methodName, object, null);
    }

    /**
     * Tries to call an specified method with the given objects; the parameter types
     * are taken from the classes of the parameters.
     * @param methodName Name of the callable method.
     * @param object Object where the method is going to be invoked.
     * @param parameters The object parameters for the method to invoke.
     */
    public static Object invokeMethod(String methodName, Object object, Object[] parameters) throws SecurityException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    	Class[] classParameters = null;
    	try {
    		// Types come from each parameter's runtime class via getClass(), and getMethod needs
    		// an exact match. A method declared with List is not found for an ArrayList argument,
    		// nor one declared with int for an Integer. If the types can't be derived,
    		// classParameters stays null and a no-argument method is looked up.
    		classParameters = (Class[])toArray(parameters, "class");
    	} catch (Exception e){	}
    	return invokeMethod(methodName, object, classParameters, parameters);
    }

    /**
     * Tries to call an specified method with the given objects
     * @param methodName Name of the callable method.
     * @param object Object where the method is going to be invoked.
     * @param parametersTypes the classes of the objects passed.
     * @param parameters The object parameters for the method to invoke.
     */
    public static Object invokeMethod(String methodName, Object object, Class[] parametersTypes, Object[] parameters) throws SecurityException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    	// getMethod only sees public methods, inherited ones included.
    	return object.getClass().getMethod(methodName, parametersTypes).invoke(object, parameters);
    }

	/**
	 * Puts information about the specified object in a String
	 * @param object Object to be evaluated.
	 */
    public static String evaluate(Object object){
    	StringBuffer info = new StringBuffer("evaluating object " + object.getClass().getName() + ":\n");
    	Method[] methods = object.getClass().getMethods();
    	for(int i=0; i<methods.length; i++){
    		// Every public no-argument method is invoked, not only getters, so methods with side
    		// effects run too. A method that throws is listed as not evaluated.
    		if (Modifier.isPublic(methods[i].getModifiers()) && methods[i].getParameterTypes().length == 0){
    	    	Object result = null;
    	    	try {
    	    		// The empty parameter-types array doubles as the empty argument list for
    	    		// invoke.
    	    		result = methods[i].invoke(object, methods[i].getParameterTypes());
    	    		info.append(TAB + "method: " + methods[i].getName() + "() -> " + getObjectInfo(result, true) + "\n");
    	    	}catch (Exception ex){
    	    		info.append(TAB + "method: " + methods[i].getName() + "() -> Couldn't be evaluated." + "\n");
    	    	}
    		}
    	}
    	return info.toString();
    }

    /**
     * Returns one line per attribute with its name and value.
     * @param object Object to be evaluated.
     * @return the attributes information, one per line.
     */
    public static String toString(Object object){
    	return inspect(object, false);
    }

    /**
     * Returns one line per attribute with its name, value and type.
     * @param object Object to be evaluated.
     * @return the attributes information, one per line.
     */
    public static String getInfo(Object object){
    	return inspect(object, true);
    }


	/**
     * Returns the fields declared by the class of the object and by each of its parent classes,
	 * including all public or private declared members, up to but excluding java.lang.Object.
	 * @param object The object to return the fields of.
	 */
    public static Field[] getDeclaredAndInheritedFields(Object object){
    	Field allFields[] = null;
    	Class superclass = object.getClass().getSuperclass();
    	// A class extending Object directly contributes only its own declared fields, and
    	// java.lang.Object itself has no superclass. Declared fields include private and static
    	// ones, which callers then read by name.
    	if (superclass == null || superclass.getName().equals("java.lang.Object")){
    		allFields = object.getClass().getDeclaredFields();
    	}else{
    		allFields = (Field[]) ArrayUtils.compoundArray(object.getClass().getDeclaredFields(), superclass.getDeclaredFields());
        	superclass = superclass.getSuperclass();
    		// Each ancestor's declared fields are added until java.lang.Object is reached.
    		while (superclass != null && !superclass.getName().equals("java.lang.Object")){
    			allFields = (Field[]) ArrayUtils.compoundArray(allFields, superclass.getDeclaredFields());
    			superclass = superclass.getSuperclass();
    		}
    	}
		return allFields;
    }

    /**
     * Returns one line per attribute with its name and value.
     * @param object Object to be evaluated.
     * @param fullInspect If true, also includes the class names.
     * @return the attributes information, one per line.
     */
    private static String inspect(Object object, boolean fullInspect){
    	if (object == null)
    		return "null object...";

    	StringBuffer buffer = new StringBuffer();
    	Field[] fields = getDeclaredAndInheritedFields(object);
    	if (fields.length > 0){
	    	// The class-name heading appears only with fullInspect; otherwise the output starts
	    	// with an empty line.
	    	buffer.append((fullInspect ? object.getClass().getName() + ":":"") + "\n");
	    	for(int i=0; i<fields.length; i++){
        		try {
        			// An unreadable field yields an empty string and leaves a blank line. Other
        			// failures are logged, and that field is left out.
        			buffer.append(getFieldInfo(object, fields[i], fullInspect) + "\n");
		    	} catch (Exception e){
		        	logger.error("inspect -> " + "Exception", e);
				}
        	}
    	}else {
            // With no declared fields anywhere in the hierarchy, the object is described as a
            // value instead.
            buffer.append(getObjectInfo(object, fullInspect));
    	}
        return buffer.toString();
    }

    /**
     * Returns the name and value information of a field.
     * @param object Object to be evaluated.
     * @param field The field to retrieve information of.
     * @param fullInfo If true, also includes the class names.
     * @return the field information, or an empty string if it couldn't be read.
     */
    private static String getFieldInfo(Object object, Field field, boolean fullInfo) throws Exception{
    	Object fieldValue = null;
    	boolean fieldEvaluated = true;

    	try {
    		// Field.get only succeeds for accessible fields, usually public ones. A private or
    		// protected field throws IllegalAccessException and is read through its getter
    		// instead. Only a missing getter blanks the line; other getter failures propagate to
    		// inspect.
    		fieldValue = field.get(object);
		} catch (IllegalAccessException e) {
			try {
				fieldValue = getAttribute(object, field.getName(), false);
			} catch (NoSuchMethodException ex) {
				fieldEvaluated = false;
			}
		}

		return fieldEvaluated ? TAB + "attribute: " + field.getName() + " -> " + getObjectInfo(fieldValue, fullInfo) : "";
    }

    /**
     * Returns information about the object.
     * @param object Object to be evaluated.
     * @param fullInfo If true, also includes the class names.
     * @return The object information
     */
    private static String getObjectInfo(Object object, boolean fullInfo){
        if (object == null)
        	return "null";

        // The first matching check wins, so an object that is both an Enumeration and a Collection
        // is walked as an Enumeration.
        if (object instanceof Map) {
            return getMapInfo((Map)object, fullInfo);
        }else if (object instanceof Enumeration){
        	return getEnumerationInfo((Enumeration)object, fullInfo);
        }else if (object instanceof Collection) {
            return getCollectionInfo((Collection)object, fullInfo);
        }else if (object.getClass().isArray()) {
            return getArrayInfo(object, fullInfo);
        }else{
        	return getValueInfo(object) + (fullInfo ? " (" + object.getClass().getName() + ")" : "");
        }
    }

    /**
     * Gets the corresponding object value information with the most legible format.
     * @param object object to be evaluated.
     */
    private static String getValueInfo(Object object){
    	String dataValue = "null";

        if (object != null){
        	 // Strings are quoted so empty or blank values stay visible. A char 0 prints as '?'
        	 // instead of an invisible control character.
        	 if (String.class.isAssignableFrom(object.getClass()))
        		 dataValue = "'" + object + "'";
        	 else if (Character.class.isAssignableFrom(object.getClass())) {
 				char charData = ((Character)object).charValue();
 				dataValue = String.valueOf((charData != 0) ? charData : '?');
 			}else
 				 dataValue = object.toString();
        }
    	return dataValue;
    }

    /**
     * Returns the Map's pairs key-value, one per line.
     * @param map The Map.
     * @return The Map pairs key-value.
     */
    public static String getMapInfo(Map map) {
        return getMapInfo(map, true);
    }

    /**
     * Returns the Map's pairs key-value, one per line.
     * @param map The Map.
     * @param fullInfo If true, also includes the class names.
     * @return The Map pairs key-value.
     */
    private static String getMapInfo(Map map, boolean fullInfo) {

    	if (map == null)
        	return "null map...";

        StringBuffer info = new StringBuffer("Map size: " + map.size() + (fullInfo ? " (" + map.getClass().getName() + ")" : "") + "\n");

        for (Iterator it = map.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            // Each entry is shown twice: first a flat line with key, value and value class, then
            // the value expanded by getObjectInfo, which nests maps, collections and arrays. Keys
            // are only shown flat.
            info.append(TAB + "key: " + getValueInfo(key) + " -> " + getValueInfo(map.get(key)) + (fullInfo ? (map.get(key) != null ? " (" + map.get(key).getClass().getName() + ")" : "") : "") + "\n");
            info.append(TAB + TAB  + getObjectInfo(map.get(key), fullInfo) + "\n");
        }

        // The header always ends in a newline, so removing the last character never cuts text,
        // even for an empty map.
        String returnValue = info.toString(); return returnValue.substring(0, returnValue.length()-1);
    }

    /**
	 * Returns the Collection's elements, one per line.
	 * @param collection The Collection.
	 * @return A String with the Collection's elements.
	 */
	public static String getCollectionInfo(Collection collection){
		return getCollectionInfo(collection, true);
	}

	/**
	 * Returns the Collection's elements, one per line.
	 * @param collection The Collection.
	 * @param fullInfo If true, also includes the class names.
	 * @return A String with the Collection's elements.
	 */
    private static String getCollectionInfo(Collection collection, boolean fullInfo){
    	if (collection == null)
        	return "null collection...";

        int i = 0;
        StringBuffer info = new StringBuffer("Collection size: " + collection.size() + (fullInfo ? " (" + collection.getClass().getName() + ")" : "") + "\n");
        for(Iterator it=collection.iterator(); it.hasNext();){
        	Object element = it.next();
        	info.append(TAB + TAB + "element[" + (i++) + "]: " + getValueInfo(element) + (fullInfo && element != null ? " (" + element.getClass().getName() + ")" : "") + "\n");
            info.append(TAB + TAB + TAB + getObjectInfo(element, fullInfo) + "\n");
        }

        String returnValue = info.toString(); return returnValue.substring(0, returnValue.length()-1);
    }

    /**
	 * Returns the Enumeration's elements, one per line.
	 * @param enumeration The Enumeration.
	 * @return A String with the Enumeration's elements.
	 */
    public static String getEnumerationInfo(Enumeration enumeration){
		return getEnumerationInfo(enumeration, true);
	}

	/**
	 * Returns the Enumeration's elements, one per line.
	 * @param enumeration The Enumeration.
	 * @param fullInfo If true, also includes the class names.
	 * @return A String with the Enumeration's elements.
	 */
    private static String getEnumerationInfo(Enumeration enumeration, boolean fullInfo){
    	if (enumeration == null)
        	return "null enumeration...";

        int i = 0;
        StringBuffer info = new StringBuffer("Enumeration size: " + "##" + (fullInfo ? " (" + enumeration.getClass().getName() + ")" : "") + "\n");
        // This consumes the enumeration, so the caller cannot read its elements again. Elements
        // are shown flat, not expanded.
        for(; enumeration.hasMoreElements();){
        	Object element = enumeration.nextElement();
        	info.append(TAB + TAB + "element[" + (i++) + "]: " + getValueInfo(element) + (fullInfo && element != null ? " (" + element.getClass().getName() + ")" : "") + "\n");
        }
        // the size is only known after iterating, so it replaces the "##" placeholder
        String returnValue = info.toString().replaceFirst("##", String.valueOf(i)); return returnValue.substring(0, returnValue.length()-1);
    }

    /**
     * Returns the array's elements, one per line.
	 * @param object Array to be evaluated.
	 * @return A String with the array's elements.
     */
    public static String getArrayInfo(Object object){
    	return getArrayInfo(object, true);
    }

    /**
     * Returns the array's elements, one per line.
	 * @param object Array to be evaluated.
	 * @param fullInfo If true, also includes the component type name.
	 * @return A String with the array's elements.
     */
    private static String getArrayInfo(Object object, boolean fullInfo){
    	if (object == null)
        	return "null array...";

        StringBuffer info = new StringBuffer("Array size: " + Array.getLength(object) + (fullInfo && object != null ? " (" + object.getClass().getComponentType().getName() + ")" : "") + "\n");
        for(int i=0; i<Array.getLength(object); i++){
        	Object element = Array.get(object,i);
        	// Elements are listed flat through getValueInfo, not expanded. Primitive arrays work
        	// because Array.get boxes each element.
        	info.append(TAB + TAB + "element[" + i + "]: " + getValueInfo(element) + "\n");
        }
        String returnValue = info.toString(); return returnValue.substring(0, returnValue.length()-1);
    }

    /**
     * Returns the object's getters and values, one per line.
     * @param object Object to be evaluated.
     * @return The object's getters and values.
     */
    public static String getBeanInfo(Object object){
    	return getBeanInfo(object, true);
    }

    /**
     * Returns the object's getters and values, one per line.
     * @param object Object to be evaluated.
     * @param fullInfo If true, also includes the class name.
     * @return The object's getters and values.
     */
    private static String getBeanInfo(Object object, boolean fullInfo){
       	if (object == null)
    		return "null bean...";

    	StringBuffer info = new StringBuffer("Bean: " + (fullInfo ? " (" + object.getClass().getName() + ")" : "") + "\n");
    	Method[] methods = object.getClass().getMethods();
    	for(int i=0; i<methods.length; i++){
    		// Matches any no-argument method whose name starts with get or is, including getClass.
    		// The name alone decides, so a method like issue() counts too.
    		if (Modifier.isPublic(methods[i].getModifiers()) && methods[i].getParameterTypes().length == 0 && (methods[i].getName().startsWith("get") || methods[i].getName().startsWith("is"))){
    	    	Object result = null;
    	    	try {
    	    		result = methods[i].invoke(object, methods[i].getParameterTypes());
    	    		info.append(TAB + "getter: " + methods[i].getName() + "() -> " + getObjectInfo(result, true) + "\n");
    	    	}catch (Exception ex){
    	    		info.append(TAB + "getter: " + methods[i].getName() + "() -> Couldn't be evaluated." + "\n");
    	    	}
    		}
    	}
    	String returnValue = info.toString(); return returnValue.substring(0, returnValue.length()-1);
    }

    /**
     * Indicates wheather the object specified is a simple VO (has no public fields and has getters) or not.
     * @param object object to be evaluated.
     */
    private static boolean isBeanObject(Object object){
        if (object == null)
        	return false;

        Field fields[] = object.getClass().getFields();
        String className = object.getClass().getName();
        if (fields.length == 0 && (className.endsWith("VO") || className.endsWith("Info")))
        	return true;

        int getters = 0;
        Method[] methods = object.getClass().getMethods();
		for(int i=0; i<methods.length; i++){
			if (Modifier.isPublic(methods[i].getModifiers()) && methods[i].getParameterTypes().length == 0 && methods[i].getName().startsWith("get"))getters++;
		}
		if (fields.length == 0 && getters != 0)
			return true;
		else
			return false;
    }
}
