/*
 * Specializes JdbcUtils for Sybase by mapping SQLExceptions to "SYB-" error keys and by providing
 * a 1900-01-01 date constant.
 */
package com.lanrolia.util.dao;

import java.sql.SQLException;
import java.util.Date;

public class SybaseUtils
    extends JdbcUtils
{
    /**
     * Midnight of 1900-01-01 in the JVM's default time zone, because java.sql.Date.valueOf reads
     * the string as local time.
     */
    public static final Date FECHA_CERO = new Date( java.sql.Date.valueOf( "1900-01-01").getTime());

    public SybaseUtils()
    {
        super();
    }

    public SybaseUtils( String dataSourceName)
    {
        super( dataSourceName);
    }

    public SybaseUtils( String dataSourceName, Object classInstance)
    {
        super( dataSourceName, classInstance);
    }

    public String getDBErrorCode( SQLException e)
    {
        return getErrorCode( e);
    }

    /**
     * A code of 2601 gives "SYB-2601"; null gives "SYB-UNDEFINED".
     */
    public static String getErrorCode( SQLException e)
    {
        if ( e==null)
            return "SYB-UNDEFINED";
        else
        {
            int code = e.getErrorCode();
            String errorKey = "SYB-"+code;
            logger.debug( "getErrorCode -> code: "+code+", looking for key code: '"+errorKey+"'");
            return errorKey;
        }
    }
}
