/*
 * Turns an Ingres SQLException into a lookup key made from "INGRES-" and the vendor error code, so
 * code 1234 gives "INGRES-1234". A null exception gives "INGRES-UNDEFINED".
 */
package com.lanrolia.util.dao;

import java.sql.SQLException;

public class IngresUtils extends JdbcUtils {

    public IngresUtils() {
    }

    public IngresUtils( String dataSourceName ) {
        super( dataSourceName );
    }

    public IngresUtils( String dataSourceName, Object classInstance ) {
        super( dataSourceName, classInstance );
    }

    public String getDBErrorCode( SQLException ex ) {
        return getErrorCode( ex );
    }

    /**
     * Static, so HibernateUtils can call it without an instance.
     */
    public static String getErrorCode( SQLException ex ) {
        if ( ex == null )
            return "INGRES-UNDEFINED";
        else {
            int code = ex.getErrorCode();
            String errorKey = "INGRES-"+code;
            logger.debug( "getErrorCode -> code: "+code+", looking for key code: '"+errorKey );
            return errorKey;
        }
    }

}
