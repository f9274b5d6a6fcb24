package com.lanrolia.util.caching;

import com.lanrolia.util.GeneralException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Static two-level cache: a context name maps to a map of key to Entry. Both levels are
 * synchronized maps, so single calls are atomic but a sequence of calls is not.
 */
public class CacheUtils {
  private static Logger logger = Logger.getLogger(CacheUtils.class);
  private static Map cacheMap = Collections.synchronizedMap(new HashMap());  
  private static final String DEFAULT_CONTEXT = "defaultContext";
  
  /**
   * Returns the map of the context, or null if the context doesn't exist.
   * @param context
   * @return
   */
  private static Map getContext(String context){
    // Returns null both when the context is absent and when its key maps to null.
    return (cacheMap.containsKey(context) ? (Map)cacheMap.get(context) : null);
  }
  
  /**
   * Puts a new entry in context.
   * @param context
   * @param key
   * @param entry
   */
  private static synchronized void putInContext(String context, String key, Object entry){
    // Runs under the class lock so two first puts into one new context share a single map instead
    // of one replacing the other's.
    Map contextMap = getContext(context);
    if ( contextMap == null )
      contextMap = Collections.synchronizedMap(new HashMap());
    contextMap.put(key, entry);
    // For an existing context this re-stores the same map; for a new one it publishes the map.
    cacheMap.put(context, contextMap);
  }

  /**
   * Checks if key exists in the given context.
   * @param key
   * @return
   */
  public static boolean containsKey(String context, String key){
    Map contextMap = getContext(context);
    // A null context never matches, because put refuses null contexts.
    if ( (context == null) || (contextMap == null) ){
      logger.debug("containsKey -> context: '"+context+"', key: '"+key+"'"+
                   "Invalid context or contextMap not initialized.");
      return false;
    }
    boolean result = false;
    boolean containsEntry = contextMap.containsKey(key);
    if ( containsEntry && (contextMap.get(key) != null) ){
      Entry cachedEntry = (Entry)contextMap.get(key);
      // Entries without expiry checking count as present at any age. Expired entries are evicted
      // here, so this query can change the cache.
      if ( !cachedEntry.isCheckInvalid() ){
        result = true;
      } else if ( !cachedEntry.isValidData() ) {
        logger.debug("containsKey -> removing entry '"+key+"' from context '"+context+"'");
        contextMap.remove(key);
      } else {
        result = true;
      }      
    }
    logger.debug("containsKey -> context: '"+context+"', key: '"+key+"'"+", result: "+
                 result+", contextMap.size: "+contextMap.size());
    return result;
  }

  /**
   * Puts a new object in cache.
   * @param key
   * @param cachedEntry
   */
  public static void put(String context, String key, Object cachedEntry){
    // Rejected input is only logged; the caller gets no exception and no return flag.
    if ( (context == null) || (key == null) || (cachedEntry == null) ){
      logger.error("put -> Invalid context ('"+context+"'), key ('"+key+"')"+
                   " or entry ('"+key+"') parameter.");
    } else {
      // The type is checked before the cast so that a non-Entry value is logged and dropped, not
      // raised as a ClassCastException.
      if ( !Entry.class.isAssignableFrom(cachedEntry.getClass()) ){
        logger.error("put -> Invalid cachedEntry, class: "+cachedEntry.getClass().getName()+
                     " It must extend class com.lanrolia.util.caching.Entry.");
        return;
      }
      Entry entry = (Entry)cachedEntry;
      // Storing resets the entry's age. Key and context are recorded so that Entry.remove can find
      // the entry again.
      entry.setLastUpdate(System.currentTimeMillis());
      entry.setCacheKey(key);      
      entry.setCacheContext(context);
      putInContext(context, key, entry);
      logger.debug("put -> context: '"+context+"', key: '"+key+"'");
      logger.debug("put -> contextSize: "+getContext(context).size()+", cacheSize: "+cacheMap.size());
    }
  }

  /**
   * Tries to retrieve stored data in cache. If data is no longer valid it tries
   * to obtain an updated copy of the object.
   * @param key
   * @return
   */
  public static Object get(String context, String key){
    Map contextMap = getContext(context);
    if ( (context == null) || (contextMap == null) || (key == null) ){
      logger.error("get -> Invalid context ('"+context+"') or key ('"+key+"') parameter, or "+
                   "context doesn't exists.");
      return null;
    }
    logger.debug("get -> context '"+context+"', key '"+key+"'");
    // A missing key gives null. Unlike containsKey, an expired entry is refreshed in place rather
    // than evicted.
    Entry cachedEntry = (Entry)contextMap.get(key);
    if ( cachedEntry != null ) {
      if ( cachedEntry.isCheckInvalid() && !cachedEntry.isValidData() ){
        try {
          cachedEntry.refreshCache();
        } catch ( GeneralException ex ){
          logger.error("get -> No fue posible actualizar instancia de" +
              " objeto con key: "+key);
          logger.error(GeneralException.getStackTrace(ex));
          // If silent mode is not active it throws the caught exception.
          if ( !cachedEntry.isSilentMode() ){
            // Only the message is kept; the original exception is not attached as the cause.
            throw new RuntimeException(ex.getMessage());
          }
        }
        // Reached after a successful refresh or after a silent failure. Either way the entry
        // counts as fresh for another full refreshPeriod, so a failed refresh is not retried
        // before then.
        cachedEntry.setLastUpdate( System.currentTimeMillis() );
        contextMap.put(key, cachedEntry);
        logger.debug("get -> Actualiza instancia de" +
            " objeto con key: "+key);
      }
    }
    // Returns the Entry itself, not a wrapped value; CachedObject callers use getObject.
    return cachedEntry;
  }

  /**
   * Removes entries from cache.
   * @param key
   */
  public static void remove(String context, String key){
    Map contextMap = getContext(context);
    if ( (context == null) || (contextMap == null) || (key == null) ){
      logger.error("remove -> Invalid context ('"+context+"') or key ('"+key+"') parameter, or "+
                   "context doesn't exists.");
      return;
    }
    logger.debug("remove -> context '"+context+"', key '"+key+"'");
    contextMap.remove(key);
  }
  
  /**
   * Removes all entries in specified context.
   * @param context
   */
  public static void removeContext(String context){
    Map contextMap = getContext(context);
    // An unknown or null context is ignored without logging.
    if ( (context == null) || (contextMap == null) ) return;
    logger.debug("removeContext -> removeContext '"+context+"'");
    logger.debug("removeContext -> contextSize: "+getContext(context).size()+
                 ", cacheSize: "+cacheMap.size());
    cacheMap.remove(context);
    logger.debug("removeContext -> cacheSize: "+cacheMap.size());
  }

  /**
   * This method completely destroys the contents in the cache.
   */
  public static void destroyAll(){
    // Entries still held by callers keep their key and context; their remove() then finds nothing
    // to remove.
    cacheMap.clear();
  }

  /**
   * Returns an array containing all stored contexts.
   * @return
   */
  public static String[] listContexts(){
    // Holding the map's lock makes size() and the key copy one step with respect to other
    // synchronized calls.
    synchronized (cacheMap){
      String[] allKeys =
          (String[])cacheMap.keySet().toArray(new String[cacheMap.size()]);
      return allKeys;
    }
  }

  /**
   * Returns an array containing all stored keys in the context parameter.
   * @param context
   * @return
   */
  public static String[] listContextKeys(String context){
    Map contextMap = getContext(context);
    // Returns null, not an empty array, when the context does not exist.
    if ( contextMap == null ) return null;
    synchronized (contextMap){
      String[] allKeys = (context != null) && (contextMap != null) ?
          (String[]) contextMap.keySet().
          toArray(new String[contextMap.size()])
          : null;
      return allKeys;
    }
  }

  /**
   * Checks if key exists in the default context.
   * @param key
   * @return
   */
  public static boolean containsKey(String key){
    // The overloads without a context all use DEFAULT_CONTEXT.
    return containsKey(DEFAULT_CONTEXT, key);
  }
  
  /**
   * Puts a new object in default context.
   * @param key
   * @param cachedEntry
   */
  public static void put(String key, Object cachedEntry){
    put(DEFAULT_CONTEXT, key, cachedEntry);
  }
  
  /**
   * Gets data from default context.
   * @param key
   * @return
   */
  public static Object get(String key){
    return get(DEFAULT_CONTEXT, key);
  }

  public static void remove(String key){
    remove(DEFAULT_CONTEXT, key);
  }

}/* class CacheUtils */
