package com.lanrolia.util.dao;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.MapUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Common formatting and conversion utilites used in Data Access Objects.<br>
 * 
 * 
 * 
 */
public class DAOUtils {
    /** Prefix name of Builder Method possible candidates.*/
    protected static final String BUILD_METHOD_PREFIX = "build";
    private Level dataLogLevel = Level.toLevel("INFO");
    
    /** Logger instance.*/
    private static Logger logger = Logger.getLogger(DAOUtils.class);
    
  /**
   * Search for methods starting with <b>build<b> and registers them into a
   * HashMap with the type(class) of valueObject as the returnObject of the
   * method.
   * 
   * @param classInstance Class to search for the methods. It's also possible to
   *          send Class Object of the desired class. In this case builder
   *          methods will be searched only between static methods.
   * @param buildParameterClass Parameter class to be used by the builder methods.
   * 
   * @param buildExceptionClass Exception class of the builder methods; only
   *          logged.
   * @return a HashMap containing the detected methods. Key a MethodEntry
   *         instance indexed by the class of the value object.
   */
  public static HashMap getValueObjectBuilders( Object classInstance,
      Class buildParameterClass, Class buildExceptionClass ) {
    // buildParameterClass is dereferenced here, before any null check, so it must not be null.
    logger.debug("getValueObjectBuilders -> buildParameterClass: " +
                                                 buildParameterClass.getName()+", "+
                 "buildExceptionClass: "+buildExceptionClass);
    // A null instance returns null, not an empty map.
    if ( classInstance == null ){
      logger.debug("getValueObjectBuilders -> Invalid class instance");
      return null;
    }
    HashMap builderMethodMap = new HashMap();

    Class parameterClass = null;
    
    // Flag to determine if methods should be static
    boolean mustBeStaticMethod = false;
    // It's class instance is passed.
    if ( Class.class.isAssignableFrom( classInstance.getClass() ) ){
      // A Class object gives no instance to invoke on, so only static builders qualify.
      parameterClass = (Class)classInstance;
      mustBeStaticMethod = true;
    } else {
      parameterClass = classInstance.getClass();
   }
    
    // Searchs for building methods in the class.
    Method[] methods = parameterClass.getMethods();
    logger.debug("getValueObjectBuilders -> Methods in class '"+
        parameterClass.getName()+"': "+
                 methods.length);
    logger.debug("getValueObjectBuilders -> Methods must be static: "+
        mustBeStaticMethod);
    // getMethods returns public methods only, including inherited ones. A method qualifies when
    // its name starts with "build" and its single parameter type accepts buildParameterClass; an
    // Object parameter accepts any class.
    for ( int i = 0; i < methods.length; i++ ){
      // First selects methods by name related to BUILD_METHOD_PREFIX and
      // by having a parameter compatible with buildParameterClass.
      if ( ( methods[i].getName().startsWith(
          BUILD_METHOD_PREFIX ) )
          && ( methods[i].getParameterTypes().length == 1 )
          && ( methods[i].getParameterTypes()[0].isAssignableFrom(
              buildParameterClass ) ) ){
        logger.debug("getValueObjectBuilders -> Found method: "+
            methods[i].getName());
        methods[i].getExceptionTypes();
        
            // If the class instance is a Class object only static
            // methods are taken in account.
            if ( mustBeStaticMethod
                && !Modifier
                    .isStatic(
                        methods[i].getModifiers() ) ){
              logger.error("getValueObjectBuilders -> Method rejected: "+
                  methods[i].getName()+". Must be static.");
              continue;
            }
            // The instance or Class is stored with the method so that iterateList can invoke it
            // later.
            MethodEntry mEntry = new MethodEntry(classInstance,
                methods[i] );
            // Keyed by return type name. Two builders returning the same type overwrite each
            // other, the later one in getMethods order winning, and that order is not specified.
            builderMethodMap.put(
                methods[i].getReturnType()
                    .getName(), mEntry );
            logger.debug("getValueObjectBuilders -> Registering "+
                methods[i].getReturnType()
                    .getName()+ " builder method...");
      }// if
    }// for
    logger.debug("getValueObjectBuilders -> "+
        builderMethodMap.size()+" method(s) registered.");
    return builderMethodMap;
  }
  
  /**
   * Searchs more methods adding them to the specified HashMap.
   * @param daoClass Class with the new methods to add.
   * @param builderMethodMap Target HasMap where methods will be added.
   * @param buildParameterClass Class type of the builder methods.
   * @param buildExceptionClass Exception type of the builder methods
   * declarations.
   * @return
   */
  public static HashMap addValueObjectBuilders( Class daoClass,
      HashMap builderMethodMap, Class buildParameterClass, Class buildExceptionClass ) {
    // A null class returns null even when a map was passed in.
    if ( daoClass == null ){
      return null;
    }
    // The size is taken before putAll so the log counts only new keys; replaced keys are not
    // counted.
    int initialSize = builderMethodMap != null ? builderMethodMap.size() : 0;
    logger.debug("addValueObjectBuilders -> Searching for methods in class '"+
                 daoClass.getName() );
    // Passing a Class restricts the search to static builders.
    HashMap newMethods = getValueObjectBuilders( daoClass, buildParameterClass,
                    buildExceptionClass );
    // A null map is replaced by the new one. Otherwise the passed map is modified in place and
    // returned.
    if ( builderMethodMap == null )
      builderMethodMap = newMethods;
    else
      builderMethodMap.putAll( newMethods );
    logger.debug("addValueObjectBuilders -> "+
        (builderMethodMap.size()-initialSize)+" method(s) added. Total: "+
        builderMethodMap.size()+"method(s)");
    return builderMethodMap;
  }

  
    /**
     * Processes a list iterator and converts each row (represented as a MAP) to
     * the specified object type. If object type is null a simple MapUtils
     * collection is returned.
     * 
     * @param salidaServicio
     *          List iterator containing the row objects.
     * @param valueObjectToBuild
     *          Desired class type to be created for each row in the iterator.
     *          If a null value is passed a MapUtils collection is returned.
     * @param builderMethodMap
     *          HashMap containing all the value object building methods.
     * @return
     */
    public static ArrayListUtils iterateList(List salidaServicio,
            Class valueObjectToBuild, HashMap builderMethodMap) throws Exception {
      // Uses INFO as the data log level.
      return iterateList(salidaServicio, valueObjectToBuild, builderMethodMap,
        Level.toLevel("INFO"));
    }

    public static ArrayListUtils iterateList(List salidaServicio,
            Class valueObjectToBuild, HashMap builderMethodMap, Level dataLogLevel)
            throws Exception {
        Method method = null;
        MethodEntry mEntry = null;

        if (valueObjectToBuild != null) {
            // The lookup is by class name, as registered by getValueObjectBuilders.
            // builderMethodMap must be non-null whenever valueObjectToBuild is set.
            mEntry = (MethodEntry) builderMethodMap.get( valueObjectToBuild.getName());

            if ( mEntry != null) {
                method = mEntry.getBuilderMethod();
                logger.debug("iterateList -> A procesar con metodo: "+
                        method.getName() + " en clase "+
                        mEntry.getClassObject().getClass().getName());
            }
        }

        int rowCount = 0;

        // Iterates through each row in the list to create a MapUtils collection
        // with one row per element.
        String key = null;

        // salidaServicio must not be null. Each element must be a Map whose keys are Strings.
        Iterator iteraSalida = salidaServicio.iterator();

        Collection col = null;

        if (valueObjectToBuild != null) {
            col = new ArrayListUtils(valueObjectToBuild);
        } else {
            col = new ArrayListUtils(MapUtils.class);
        }

        while ( iteraSalida.hasNext()) {
            rowCount++;
            try {  
                // The copy keeps the row's own key order when its values are passed to MapUtils.
                Map element = new LinkedHashMap(( Map ) iteraSalida.next());
                // Creates new row in MapUtils
                MapUtils mapUtl = new MapUtils();
                mapUtl.pushLogger("INFO");
                mapUtl.pushDataLogger(dataLogLevel);
                // Sends each key to MapUtil
                Iterator iter = element.keySet().iterator();
                while ( iter.hasNext() ) {
                    key = ( String ) iter.next();
                    mapUtl.setValue( key, element.get( key ) );
                    // end key/value pair
                }// end while
                mapUtl.getValuesPosition();

                Object valueObject = null;

                // Priority: a registered builder, then a bean built by its no-argument constructor
                // and populated by property name, then the raw MapUtils row.
                if ( method != null) {
                    Object[] parameters = { mapUtl };
                    valueObject = method.invoke(mEntry.getClassObject(),
                            parameters);
                } else {
                    if ( valueObjectToBuild != null) {
                        valueObject = valueObjectToBuild.newInstance();

                        BeanUtils.populate(valueObject, mapUtl);
                    } else {
                        valueObject = mapUtl;
                    }
                }

                col.add( valueObject );
            } catch ( java.lang.reflect.InvocationTargetException ex ) {
                // Runtime exceptions thrown inside the builder are unwrapped so callers see their
                // original type. Checked ones propagate still wrapped, and the catch below does
                // not see them.
                if ( ex.getTargetException() instanceof RuntimeException ) {
                    throw ( RuntimeException ) ex.getTargetException();
                }
                throw ex; // a checked exception of the builder fails the list too
      }
	  catch ( Exception ex ){
                // The first failing row aborts the whole list; no partial result is returned.
                logger.error(ex);
                throw ex;
            }
        }// end while iterate list       

        // Adds the plural suffix only when rowCount > 1.
        logger.debug("iterateList -> Proceso "+
                rowCount+" registro"+
                ( rowCount > 1 ? "s" : "" ) );
        // The cast always holds because col is created as ArrayListUtils in both branches.
        return (ArrayListUtils) col;
    }   
  
}/* DAOUtils */
