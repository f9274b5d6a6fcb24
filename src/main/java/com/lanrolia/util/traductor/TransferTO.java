package com.lanrolia.util.traductor;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Traductor de objetos de información de un modo eficaz.
 * 
 */

public class TransferTO  {

    /**
     * Mapa de los datos de la aplicación.
     */
    private static HashMap dvoClassMap = null;
    /**
     * readTable calls this prefix plus the table name on the delegate. The method must be public,
     * take no arguments and return a Collection.
     */
    private static final String METHODPREFIXGETROWS = "getLista";
    /**
     * Each row's class must have this public method with no arguments, and it must return a Long.
     */
    private static final String METHODPREFIXGETKEY = "getCodigo";
    private static Logger logger = Logger.getLogger(TransferTO.class);

    /**
     * Se actualiza en el mapa la clase que ha sido modificada, para ser releida posteriormente.
     */
    public static synchronized void setReload(Class dvoClass, Class delegate) {
        logger.debug("setReload " + dvoClass.getName() + ": entering...");

        if (dvoClassMap == null) {
            logger.debug("setReload: dvoClassMap not found.");
            dvoClassMap = new HashMap();
        }

        // An existing entry keeps its own delegate and map. The delegate argument is used only for
        // a class that is not in the map yet.
        DVOMap dvoMap = (DVOMap) dvoClassMap.get(dvoClass);
        if (dvoMap == null) {
            logger.debug("setReload: dvoMap for class " + dvoClass.getName() + " not found.");
            // A new entry starts with no map. Only reloadTraductor reads its table.
            dvoMap = new DVOMap(delegate);
        }
        else {
            dvoClassMap.remove(dvoClass);
        }
        dvoMap.setReload(true);
        dvoClassMap.put(dvoClass, dvoMap);
    }

    public void printMap() {
        // This relies on keySet and values of the same unchanged HashMap iterating in the same
        // order, so index i pairs a class with its DVOMap.
        Object[] dvoClasses = dvoClassMap.keySet().toArray();
        Object[] dvoMaps = dvoClassMap.values().toArray();
        for (int i = 0; i < dvoClasses.length; i++) {
            DVOMap dvoMap = (DVOMap) dvoMaps[i];
            Class dvo = (Class) dvoClasses[i];
            logger.debug("-----------------------------");
            logger.debug(dvo.getName());
            logger.debug(dvoMap.isReload() ? "true" : "false");
            logger.debug(dvoMap.getDelegate());
        }
    }

    /**
     * Se releen las clases marcadas para recarga.
     */
    public static synchronized void reloadTraductor() throws Exception {
        // Calling this before setReload or getDVOMap has created the map throws instead of doing
        // nothing.
        if (dvoClassMap == null) throw new Exception("reloadTraductor without setReload");

        Object[] dvoClasses = dvoClassMap.keySet().toArray();
        Object[] dvoMaps = dvoClassMap.values().toArray();

        for (int i = 0; i < dvoClasses.length; i++) {
            DVOMap dvoMap = (DVOMap) dvoMaps[i];
            if (dvoMap.isReload()) {
                logger.debug("Reloading: " + ((Class) dvoClasses[i]).getName());
                // The flag is cleared before the read. If the read throws, the old map stays and
                // the class is not retried until it is marked again.
                dvoMap.setReload(false);
                HashMap map = readTable(dvoMap, (Class) dvoClasses[i]);
                dvoMap.setMap(map);
            }
        }
    }

    /**
     * Devuelve el DVOMap de una determinada tabla.
     * @param dvoClass La clase de la que se quiere leer los datos.
     * @param delegate La clase que lee los datos.
     * @return El DVOMap asociado a esa tabla.
     */
    public static synchronized Object getDVOMap(Class dvoClass, Class delegate) throws Exception {
        logger.debug("getDVOMap " + dvoClass.getName() + ": entering...");

        if (dvoClassMap == null) {
            logger.debug("getDVOMap: dvoClassMap empty...");
            dvoClassMap = new HashMap();
        }

        // An entry that already exists is returned as it is, even if it is marked for reload.
        // Rereading happens only in reloadTraductor.
        DVOMap dvoMap = (DVOMap) dvoClassMap.get(dvoClass);
        if (dvoMap == null) {
            dvoMap = new DVOMap(delegate);
            dvoMap.setDelegate(delegate);
            HashMap map = readTable(dvoMap, dvoClass);

            dvoMap.setMap(map);
            dvoClassMap.put(dvoClass, dvoMap);
        }

        return (dvoMap);
    }

    /**
     * Devuelve el objeto de una determinada tabla con un código.
     * @param dvoClass La clase de la que se quiere leer los datos.
     * @param delegate La clase que lee los datos.
     * @param pk El codigo que se quiere buscar.
     * @return El objeto del dvo con ese código.
     */
    public static Object getDVO(Class dvoClass, Class delegate, long pk) throws Exception {
        logger.debug("getDVO " + dvoClass.getName() + ": entering...");

        DVOMap dvoMap = (DVOMap) getDVOMap(dvoClass, delegate);
        HashMap map = dvoMap.getMap();
        // The keys are the Long values returned by getCodigo, so the primitive is boxed to match.
        // A code that is not present gives null.
        Object dvo = map.get(new Long(pk));
        return (dvo);
    }

    
    /**
     * Se lee la información de los datos de la tabla definida en el dvo y se almacena en el mapa.
     * @param dvoMap El DVOMap que indica la clase delegada que lee los datos.
     * @param dvoClass La clase que contiene la definición de los datos de la tabla.
     * @return El mapa con todos los objetos resultantes. Extraidos en el delegate (definido en el dvoMap).
     */
    private static  HashMap readTable(DVOMap dvoMap, Class dvoClass) throws Exception {
        logger.debug("readTable " + dvoClass.getName() + ": entering...");

        // This drops the last three characters and the package. For example, "a.b.ClienteDVO"
        // becomes "a.b.Cliente", then "Cliente", so the method called is "getListaCliente". A
        // simple name shorter than three characters throws here.
        String tableName = dvoClass.getName();
        tableName = tableName.substring(0, tableName.length() - 3);
        tableName = tableName.substring(tableName.lastIndexOf(".") + 1);

        String rowsMethodName = METHODPREFIXGETROWS + tableName;

        // Se ejecuta el método definido en el Delegate previamente configurado.
        Class delegate = dvoMap.getDelegate();
        // The delegate needs an accessible constructor with no arguments. A new instance is
        // created on every read.
        Object delegateInstance = delegate.newInstance();
        Method rowsMethod = delegate.getMethod(rowsMethodName, null);
        Collection rows = (Collection) rowsMethod.invoke(delegateInstance, null);

        HashMap map = new HashMap();

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Object dvo = iter.next();
            // Every row must be an instance of dvoClass. When two rows have the same code, the
            // later one replaces the earlier one.
            Method keyMethod = dvoClass.getMethod(METHODPREFIXGETKEY, null);
            Long pk = (Long) keyMethod.invoke(dvo, null);
            map.put(pk, dvo);
        }
        return (map);
    }

    /**
     * This returns the live static map, which is null before first use.
     */
    public static HashMap getTraductor() {
        return (dvoClassMap);
    }

}
