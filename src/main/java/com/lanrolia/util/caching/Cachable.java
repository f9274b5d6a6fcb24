package com.lanrolia.util.caching;

import com.lanrolia.util.GeneralException;

/**
 * Implemented by every cache entry; CacheUtils.get calls refreshCache once an entry's period has
 * passed.
 */
public interface Cachable {
  /**
   * Method to refresh the data in cache for this Entry.
   * @throws GeneralException
   */
  public void refreshCache() throws GeneralException;
}
