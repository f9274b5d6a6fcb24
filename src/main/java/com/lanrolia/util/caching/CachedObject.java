package com.lanrolia.util.caching;

import com.lanrolia.util.GeneralException;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * This class is suitable to use as a cache item. Regularly it should be
 * extended to retrieve objects using a Data Access Object in a desired context.
 * 
 */
public class CachedObject 
    extends Entry 
    implements Serializable 
{
  private static final Logger logger = Logger.getLogger(CachedObject.class);
  private String id;
  private Object object;
  
  /**
   * Constructor.
   * @param id
   * @param object
   * @param refreshPeriod
   */
  public CachedObject(String id, Object object, long refreshPeriod) {
    this.id = id;
    this.object = object;
    // A period of zero or less becomes the one-hour default. Expiry checking is on, so
    // CacheUtils.get calls refreshCache once the period has passed.
    super.setRefreshPeriod(refreshPeriod);
    // By default it uses check of expiration.
    super.setCheckInvalid(true);
  }


  /* (non-Javadoc)
   * @see com.lanrolia.util.caching.Cachable#refreshCache()
   */
  public void refreshCache() throws GeneralException {
    // Empty implementation; subclasses refresh the cached object.
  }

  /**
   * @return Returns the object.
   */
  public Object getObject() {
    return object;
  }
  /**
   * @return Returns the id.
   */
  public String getId() {
    return id;
  }
  /**
   * @param object The object to set.
   */
  public void setObject(Object object) {
    // The base refreshCache leaves the object unchanged, so on expiry get only resets the
    // timestamp unless a subclass stores a new value.
    this.object = object;
  }
  /**
   * @param id The id to set.
   */
  public void setId(String id) {
    this.id = id;
  }
}
