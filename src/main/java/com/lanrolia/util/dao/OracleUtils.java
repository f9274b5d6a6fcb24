/*
 * Adapts JdbcUtils statement handling to Oracle. For call and exec commands, the configured
 * databaseName is prefixed to the procedure name, and an optional proxy user session can be opened
 * on the connection. A stored procedure's REF CURSOR output parameter can be read as the result
 * set that becomes value objects. executeQuery decides from the command's first token whether to
 * register that cursor parameter, then executes, iterates and closes the statement. SQLExceptions
 * are wrapped in GeneralException with an ORA-number key from getErrorCode.
 */
package com.lanrolia.util.dao;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.StringTokenizerUtils;
import com.lanrolia.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;

public class OracleUtils
    extends JdbcUtils
{
    /**
     * JDBC type code used to register the cursor output parameter.
     */
    public static final int CURSORTYPE = OracleTypes.CURSOR;
    /**
     * Position of the cursor output parameter; 1 fits "{? = call f(?)}", where the function result
     * is parameter 1.
     */
    private int cursorOutputParameter = 1;
    private String dbUserName; // proxy user

    public OracleUtils()
    {
        super();
    }

    public OracleUtils( String dataSourceName)
    {
        super( dataSourceName);
    }

    public OracleUtils( String dataSourceName, Object classInstance)
    {
        super( dataSourceName, classInstance);
    }

    /**
     * Uses the proxy user held in dbUserName.
     */
    public void prepareCall( String command) throws GeneralException, java.sql.SQLException
    {
        prepareCall( dbUserName, command);
    }

    /**
     * Splits on the delimiters "? ={(,". For "{? = call get_rows(?)}", token 0 is "call" and token
     * 1 is "get_rows", so with databaseName DB the command becomes "{? = call DB.get_rows(?)}".
     * Commands not starting with call or exec pass through unchanged.
     */
    public void prepareCall( String dbUserName, String command) throws GeneralException, java.sql.SQLException
    {
        String commandKeyword = StringTokenizerUtils.getNthToken( command, "? ={(,", 0);
        String spName = StringTokenizerUtils.getNthToken( command, "? ={(,", 1);
        // For call/exec commands the procedure name is prefixed with databaseName
        super.prepareCall( StringUtils.isNotNullOrEmpty(databaseName)&&(commandKeyword.equalsIgnoreCase("call")||commandKeyword.equalsIgnoreCase("exec"))?command.replaceFirst( spName, databaseName+"."+spName):command);
        // A non-empty name opens a proxy session on the inherited connection only when it is an
        // OracleConnection; other connection classes just log and continue as the connecting user.
        if ( StringUtils.isNotNullOrEmpty( dbUserName))
        {
            logger.debug( "prepareCall -> Proxy dbUserName: "+dbUserName);
            if ( OracleConnection.class.isAssignableFrom(connection.getClass()))
            {
                Properties properties = new Properties();
                properties.put( "PROXY_USER_NAME", dbUserName);
                ((OracleConnection)connection).openProxySession( OracleConnection.PROXYTYPE_USER_NAME, properties);
            }
            else
                logger.debug( "prepareCall -> Connection class: "+(connection.getClass().getName())+" ==> not using proxy user...");
        }
    }

    public String getDBErrorCode( SQLException e)
    {
        return getErrorCode( e);
    }

    /**
     * Appends the vendor code without padding, e.g. 942 gives "ORA-942".
     */
    public static String getErrorCode( SQLException e)
    {
        if ( e==null)
            return "ORA-UNDEFINED";
        else
        {
            int code = e.getErrorCode();
            String errorKey = "ORA-"+code;
            logger.debug( "getErrorCode -> code: "+code+", looking for key code: '"+errorKey+"'");
            return errorKey;
        }
    }

    //**ANALIZAR nuevo mecanismo que permita usar diferentes maneras de retornar cursores
    public final java.util.Collection executeQuery( String command, Class valueObjectToBuild) throws GeneralException
    {
        try
        {
            logger.debug( "executeQuery -> Init, command: "+command);
            // The inner executeQuery closes the statement itself; the finally below also closes
            // when prepareCall fails.
            prepareCall( command);
            return executeQuery( valueObjectToBuild);
        }
        catch ( SQLException e)
        {
            logger.error( "executeQuery -> SQLException:\n", e);
            throw new GeneralException( this, e, getDBErrorCode( e), "Error en executeQuery()");
        }
        finally
        {
            super.closeAll();
        }
    }

    //**ANALIZAR nuevo mecanismo que permita usar diferentes maneras de retornar cursores
    public Object executeDataQuery() throws GeneralException
    {
        try
        {
            // Runs the prepared statement through the inherited executor; nothing is closed on
            // success.
            executeCommand("executeQuery"); //**ANALIZAR - COMMAND para executeDataQuery
            return super.getStatement().getObject( cursorOutputParameter); // the cursor stays open: the caller reads it, then calls closeAll()
        }
        catch ( Exception e)
        {
            // Closes first, then wraps SQLExceptions with their ORA key and other exceptions
            // without one.
            closeAll();
            infoException( e);
            if ( SQLException.class.isAssignableFrom(e.getClass()))
                throw new GeneralException( this, e, getDBErrorCode( (SQLException)e), "Error en executeQuery()");
            else
                throw new GeneralException( this, e);
        }
    }

    /**
     * Executes a query and builds a collection of valueObjectToBuild objects
     * @param valueObjectToBuild   definition of the valueObjectToBuild class
     * @return collection of valueObjectToBuild objects
     */
    public final ArrayListUtils doQuery( Class valueObjectToBuild) throws GeneralException
    {
        // The cast succeeds only when the inherited iteration returns an ArrayListUtils; otherwise
        // a ClassCastException is thrown.
        return (ArrayListUtils)executeQuery( valueObjectToBuild);
    }

    /**
     * Iterates the ResultSet returned by the given output parameter
     */
    public final ArrayListUtils doIterate( int parameter, Class valueObjectToBuild) throws GeneralException
    {
        return (ArrayListUtils)iterateResultSet( parameter, valueObjectToBuild);
    }

    public final ArrayListUtils doQuery( String command, Class valueObjectToBuild) throws GeneralException
    {
        return (ArrayListUtils)executeQuery( command, valueObjectToBuild);
    }

    /**
     * Executes a query, reads the cursor from output parameter cursorOutputParameter for call commands, and builds a collection of valueObjectToBuild objects
     * @param valueObjectToBuild   definition of the valueObjectToBuild class
     * @return collection of valueObjectToBuild objects
     */
    public final java.util.Collection executeQuery( Class valueObjectToBuild) throws GeneralException
    {
        Collection result = null;
        try
        {
            // Requires a statement from prepareCall, cast here to CallableStatementWrapper to read
            // its command text. Splitting on space and { gives "call" for "{call p(?)}", "?" for
            // "{? = call f}" and "select" for a query.
            StringTokenizer st = new StringTokenizer( ((CallableStatementWrapper)super.getStatement()).getExecuteCommand(), " {");
            String nextToken = st.nextToken().toLowerCase();
            // Only call and ? commands read the cursor parameter; exec commands and plain SQL use
            // the statement's own result set, as does a cursorOutputParameter of 0 or less.
            boolean isCursorParameter = cursorOutputParameter>0&&("call".equals(nextToken)||"?".equals(nextToken));
            if ( isCursorParameter)
            {
                // Registered before execution, as JDBC requires for output parameters.
                super.getStatement().registerOutParameter( cursorOutputParameter, CURSORTYPE);
                executeQuery();
                result = iterateResultSet( cursorOutputParameter, valueObjectToBuild);
            }
            else
            {
                executeQuery();
                result = super.iterateResultSet( valueObjectToBuild);
            }
        }
        catch ( Exception e)
        {
            logger.error( "executeQuery -> Exception:\n", e);
            if ( SQLException.class.isAssignableFrom(e.getClass()))
                throw new GeneralException( this, e, getDBErrorCode( (SQLException)e), "Error en executeQuery()");
            else
                throw new GeneralException( this, e);
        }
        finally
        {
            // Runs on success too, after the collection is fully built.
            super.closeAll();
        }
        return result;
    }

    /**
     * Takes the ResultSet from the given output parameter, makes it the current result set and
     * builds the value objects; it closes nothing itself.
     */
    public final java.util.Collection iterateResultSet( int parameter, Class valueObjectToBuild) throws GeneralException
    {
        try
        {
            super.setResultSet( (ResultSet)super.getStatement().getObject( parameter));
            return super.iterateResultSet( valueObjectToBuild);
        }
        catch ( SQLException e)
        {
            super.infoException( e);
            throw new GeneralException( this, e, getDBErrorCode( e), "Error en iterateResultSet()");
        }
        catch ( Exception e)
        {
            super.infoException( e);
            throw new GeneralException( this, e);
        }
    }

    public int getCursorOutputParameter()
    {
        return cursorOutputParameter;
    }

    public String getDbUserName()
    {
        return dbUserName;
    }

    public void setCursorOutputParameter( int cursorOutputParameter)
    {
        this.cursorOutputParameter = cursorOutputParameter;
    }

    public void setDbUserName( String dbUserName)
    {
        this.dbUserName = dbUserName;
    }
}
