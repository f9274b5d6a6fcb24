/*
 * Specializes JdbcUtils for SQL Server only by turning SQLExceptions into error keys through
 * getDBErrorCode.
 */
package com.lanrolia.util.dao;

import java.sql.SQLException;

public class SqlServerUtils
    extends JdbcUtils
{
    public SqlServerUtils()
    {
        super();
    }

    public SqlServerUtils( String dataSourceName)
    {
        super( dataSourceName);
    }

    public SqlServerUtils( String dataSourceName, Object classInstance)
    {
        super( dataSourceName, classInstance);
    }

    public String getDBErrorCode( SQLException e)
    {
        return getErrorCode( e);
    }

    /**
     * A code of 2627 gives "SQL-2627"; null gives "SQLSVR-UNDEFINED", whose prefix differs from
     * the numbered keys.
     */
    public static String getErrorCode( SQLException e)
    {
        if ( e==null)
            return "SQLSVR-UNDEFINED";
        else
        {
            int code = e.getErrorCode();
            String errorKey = "SQL-"+code;
            logger.debug( "getErrorCode -> code: "+code+", looking for key code: '"+errorKey+"'");
            return errorKey;
        }
    }
}
