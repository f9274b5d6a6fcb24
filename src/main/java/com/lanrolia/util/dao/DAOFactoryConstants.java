package com.lanrolia.util.dao;

import java.util.Date;

/**
 * Sentinels substituted where a parameter cannot take null; inherits the factory type identifiers.
 */
public class DAOFactoryConstants extends DAOFactoryTypes {
  /**
   * This value will be used for setting a value when a null
   * is passed to a parameter that has not NULL as valid 
   * possibility.
   */  
  public static final int NUMBER_NULLVALUE = -1;
  public static final String STRING_NULLVALUE = "\u00a4";
  public static final Date DATE_NULLVALUE;
  
  /**
   * This static initializes the Null Value for date types.
   */
  static {
    DATE_NULLVALUE = new Date(95617598400000L);
  }
}
