package com.lanrolia.util.dao;

import java.sql.SQLException;

/**
 * DB2 specific utilities.<br>
 * 
 *  
 *
 */
public class DB2Utils
  extends JdbcUtils 
{

/**
 * Parameterless constructor.
 */
public DB2Utils(){
}

/**
 * Default constructor. 
 * @param dataSourceName IBM DB2 data source name.
 */
public DB2Utils( String dataSourceName ){
  super(dataSourceName);
}

/**
 * Default constructor. 
 * @param dataSourceName IBM DB2 data source name.
 * @param classInstance Generating class instance.
 */
  public DB2Utils(String dataSourceName, Object classInstance) {
    super(dataSourceName, classInstance);
  }

  /**
 * Returns the DB2 error code associated with this <code>SQLException</code> object.
 * <br>Calls static <code>getErrorCode</code> method.
 * @param dbException
 * @return
 */
public String getDBErrorCode( SQLException dbException ){
  return getErrorCode( dbException );
}

/**
 * Converts DB2 error code to key code.
 * @param ex Details about the error.
 * @return Returns the DB2 error code associated with this <code>SQLException</code> object.
 */
public static String getErrorCode( SQLException ex ){
  // A null exception maps to "DB2-UNDEFINED". Otherwise the vendor code is prefixed with its sign
  // kept, so -1 becomes "DB2--1".
  if (ex == null)
    return "DB2-UNDEFINED";
  int code = ex.getErrorCode();
  String errorKey = "DB2-"+code;
  logger.debug("getErrorCode -> code: "+code+", looking for key code: '"+errorKey);
  return errorKey;
}

}/* class DB2Utils */
