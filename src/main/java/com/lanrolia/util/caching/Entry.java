package com.lanrolia.util.caching;

import org.apache.log4j.Logger;

/**
 * Base type for everything stored in CacheUtils; subclasses supply refreshCache. lastUpdate starts
 * at 0, so an entry that has not gone through put reads as expired.
 */
public abstract class Entry implements Cachable{
  private static Logger logger = Logger.getLogger(Entry.class);
  /**
   * In milliseconds: 1000 * 60 * 60 = 3,600,000.
   */
  private final long DEFAULT_PERIOD = 1000 * 60 * 60; // One hour
  private long refreshPeriod = DEFAULT_PERIOD;
  /** Last time this object was updated. */
  private long lastUpdate;

  /** Specify if exceptions may be silently ignored. if false it throws
   * the caught exception.*/
  private boolean silentMode = false;
  /** Specifies if object should be checked for invalidation.*/
  private boolean checkInvalid = true;  
  /** Identifier key of the item in cache.*/
  private String cacheKey;
  /** Context of the cache that holds the item.*/
  private String cacheContext;
  
  public void remove(){
    // Uses the key and context recorded by CacheUtils.put. Before put both are null, and the call
    // only logs an error.
    CacheUtils.remove(cacheContext, cacheKey);
  }

  /**
   * Checks if the object was updated within the expiration period.
   * @return
   */
  public boolean isValidData(){
    boolean validData = false;
    long elapsed = System.currentTimeMillis() - lastUpdate;
    // The bound is inclusive. With a 3,600,000 ms period, an entry stored at t is still valid at t
    // + 3,600,000 and stale 1 ms later.
    if ( elapsed <= refreshPeriod )
      validData = true;
    logger.debug("isValidData -> isValidData?: "+validData);
    return validData;
  }

  /**
   * @return Returns the refreshPeriod.
   */
  public long getRefreshPeriod() {
    return refreshPeriod;
  }
  /**
   * @param refreshPeriod The refreshPeriod to set.
   */
  public void setRefreshPeriod(long refreshPeriod) {
    // Assigns default if illegal value is passed.
    if ( refreshPeriod <= 0 )
      this.refreshPeriod = DEFAULT_PERIOD;
    else
      this.refreshPeriod = refreshPeriod;
  }
  /**
   * @return Returns the silentMode.
   */
  public boolean isSilentMode() {
    return silentMode;
  }
  /**
   * @param silentMode The silentMode to set.
   */
  public void setSilentMode(boolean silentMode) {
    this.silentMode = silentMode;
  }
  /**
   * @param key The cacheKey to set.
   */
  public void setCacheKey(String key) {
    this.cacheKey = key;
  }
  /**
   * @param context The cacheContext to set.
   */
  public void setCacheContext(String context) {
    this.cacheContext = context;
  }
  /**
   * @return Returns the cacheKey.
   */
  public String getCacheKey() {
    return cacheKey;
  }
  /**
   * @return Returns the lastUpdate.
   */
  public long getLastUpdate() {
    return lastUpdate;
  }
  /**
   * @param lastUpdate The lastUpdate to set.
   */
  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }
  /**
   * @return Returns the checkInvalid.
   */
  public boolean isCheckInvalid() {
    return checkInvalid;
  }
  /**
   * @param checkInvalid The checkInvalid to set.
   */
  public void setCheckInvalid(boolean checkInvalid) {
    this.checkInvalid = checkInvalid;
  }
}
