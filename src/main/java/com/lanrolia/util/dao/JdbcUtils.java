package com.lanrolia.util.dao;

import com.lanrolia.patterns.ResourceLocator;
import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.ObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * <P/>
 * <B>JDBC Utilities</B> <BR>
 * <P/>
 * Provides the following
 * 
 * <UL>
 * <LI>Statement execution interface
 * <LI>Resultset iteration interface
 * </UL>
 * <P/>
 * The <CODE>JdbcUtils</CODE> class supports the use of <P/>
 * <UL>
 * <LI>Multiple <B>ValueObject</B> objects
 * <LI>Multiple DataSources
 * <LI>Utilities for encoding and decoding the statement
 * </UL>
 */
public abstract class JdbcUtils
{
    protected static Logger    logger             = Logger.getLogger(JdbcUtils.class);
    /**
     * The transaction logger starts out as the general logger. It differs only after setTxLogger
     * is called.
     */
    protected static Logger    txLogger           = logger;
    private String             jndiUrl            = null;
    private String             contextSecurityUser= null;
    private String             contextSecurityPassword = null;
    private String             dataSourceName     = null;         
    protected String           databaseName       = null;

    protected final static String CMD_EXEC        = "execute";
    protected final static String CMD_QUERY       = "executeQuery";
    protected final static String CMD_UPDATE      = "executeUpdate";

    protected final static String BUILD_METHOD_PREFIX = "build";

    /**
     * Set by prepareCall and closed by closeAll, so it is reopened for each execution.
     */
    protected Connection       connection         = null;
    // create a wrapper reference to catch every property set
    private CallableStatementWrapper statement = null;
    // create a wrapper reference to catch every property set
    private ResultSetWrapper   resultSet          = null;
    private HashMap            cursorBuilderMethodMap;
    private HashMap            noCursorBuilderMethodMap;
    private Object             invokingInstanceClass;
    
    /**
     * Constructor <BR>
     */
    public JdbcUtils()
    {
        super();
    }
    
    public JdbcUtils(String dataSourceName)
    {
        super();
        JdbcUtilsInit(dataSourceName,null);
    }

    public JdbcUtils(String dataSourceName,Object classInstance)
    {
        super();
        JdbcUtilsInit(dataSourceName, classInstance);
    }

    /**
     * The two maps must be created before getValueObjectBuilders runs, because it writes into
     * them. A null classInstance leaves both maps empty.
     */
    private void JdbcUtilsInit(String dataSourceName,Object classInstance)
    {
        setDataSourceName(dataSourceName);
        invokingInstanceClass = classInstance;
        cursorBuilderMethodMap    = new HashMap();
        noCursorBuilderMethodMap  = new HashMap();
        getValueObjectBuilders(classInstance);
    }

    /**
     * The loggers are static, so this changes transaction logging for every JdbcUtils instance,
     * not just this one.
     */
    public void setTxLogger(Logger logger)
    {
        JdbcUtils.txLogger  = logger;
    }

    /**
     * Replaces both the general and the transaction logger for all instances, since both fields
     * are static.
     */
    public void setLoggers(Logger newLogger)
    {
        JdbcUtils.logger    = newLogger;
        JdbcUtils.txLogger  = newLogger;
    }
    
    /**
     * DataSource JNDI name setter
     * 
     */
    public final void setDataSourceName(String dataSourceName)
    {
        this.dataSourceName = dataSourceName;
    }

    /**
     * DataSource JNDI name accessor
     * 
     */
    public final String getDataSourceName()
    {
        logger.debug("getDataSourceName -> getDataSourceName: "+dataSourceName);
        return dataSourceName;
    }

    /**
     * Usando <CODE>ResourceLocator</CODE> obtiene un <CODE>Connection</CODE> del
     * <CODE>DataSource</CODE>
     * 
     * @param contextUrl
     *            Direccion que invoca al <CODE>context</CODE>
     * @param resourceName
     *            Nombre del <CODE>DataSource</CODE>
     * @return Objeto <CODE>Connection</CODE>
     * @throws GeneralException
     * @throws NamingException
     */
    public final static Connection createConnection(String contextUrl,
            String resourceName) throws GeneralException, NamingException,
            GeneralException
    {
        ResourceLocator resourceLocator = ResourceLocator
                .getInstance(contextUrl);
        return createConnection(resourceLocator, resourceName);
    }

    /**
     * Usando <CODE>ResourceLocator</CODE> obtiene un <CODE>Connection</CODE> del
     * <CODE>DataSource</CODE>
     * 
     * @param contextUrl
     *            Direccion que invoca al <CODE>context</CODE>
     * @param contextSecurityUser
     *            Usuario
     * @param contextSecurityPassword
     *            password
     * @param resourceName
     *            Nombre del <CODE>DataSource</CODE>
     * @return Objeto <CODE>Connection</CODE>
     * @throws GeneralException
     * @throws NamingException
     */
    public final static Connection createConnection(String contextUrl, String contextSecurityUser,
            String contextSecurityPassword, String resourceName)
            throws GeneralException, NamingException, GeneralException
    {
        ResourceLocator resourceLocator = ResourceLocator.getInstance(contextUrl,
                contextSecurityUser, contextSecurityPassword);
        return createConnection(resourceLocator, resourceName);
    }

    /**
     * Usando <CODE>ResourceLocator</CODE> obtiene un <CODE>Connection</CODE> del
     * <CODE>DataSource</CODE>
     */
    public final static Connection createConnection(InitialContext ictx,
            String resourceName) throws GeneralException
    {
        ResourceLocator resourceLocator = ResourceLocator.getInstance(ictx);
        return createConnection(resourceLocator, resourceName);
    }

    /**
     * Usando <CODE>ResourceLocator</CODE> obtiene un <CODE>Connection</CODE> del
     * <CODE>DataSource</CODE>
     * 
     * @param resourceName
     *            Nombre del <CODE>DataSource</CODE>
     * @return Objeto <CODE>Connection</CODE>
     * @throws GeneralException
     */
    public final static Connection createConnection(String resourceName) throws GeneralException
    {
        ResourceLocator resourceLocator = ResourceLocator.getInstance();
        return createConnection(resourceLocator, resourceName);
    }

    /**
     * Usando <CODE>ResourceLocator</CODE> obtiene un <CODE>Connection</CODE> del
     * <CODE>DataSource</CODE>
     * 
     * @param resourceLocator
     *            Objeto <CODE>ResourceLocator</CODE>
     * @param resourceName
     *            Nombre del <CODE>DataSource</CODE>
     * @return Objeto <CODE>Connection</CODE>
     * @throws GeneralException
     */
    private final static Connection createConnection(
            ResourceLocator resourceLocator, String resourceName)
            throws GeneralException
    {
        // Any failure here becomes a GeneralException carrying the resource name. That covers a
        // failed lookup, a resource that is not a DataSource (ClassCastException) and a failed
        // getConnection.
        Connection conn = null;
        try
        {
            DataSource ds = (DataSource) resourceLocator
                    .findResource(resourceName);
            conn = ds.getConnection();
        }
        catch (Exception ex)
        {
            logger.error("createConnection -> Exception: " + ex.getMessage(),
                    ex);
            throw new GeneralException("JdbcUtils", ex,
                    "SCH_DATASOURCECONEXIONFAILED", resourceName);
        }
        return conn;
    }

    public final Connection createConnection() throws GeneralException
    {
        try
        {
            // Uses the instance's JNDI URL, context credentials and data source name as they are
            // currently set. Naming failures are wrapped in GeneralException.
            return createConnection(jndiUrl, contextSecurityUser, contextSecurityPassword, dataSourceName);
        }
        catch (NamingException ex)
        {
            GeneralException.infoException(ex, logger, "createConnection",true);
            throw new GeneralException(this, ex);
        }
    }
    
    /**
     * Closes the Connection
     * 
     * @param conn
     *            Object Connection
     */
    public final static void closeConnection(Connection conn)
    {
        // A null connection raises NullPointerException, which is caught and logged like any other
        // close failure, so this method never throws.
        try
        {
            conn.close();
        }
        catch (Exception ex)
        {
            logger.error("closeConnection -> Exception: " + ex.getMessage());
            logger.error(GeneralException.getStackTrace(ex));
        }
    }

    /**
     * Closes all resources
     * 
     * @param conn
     *            Object Connection
     * @param stmt
     *            Object Statement
     * @param ors
     *            Object ResultSet
     */
    public final static void closeAll(Connection conn, Statement stmt, ResultSet ors)
    {
        // Cerramos todo
        try
        {
            if (ors != null)
                ors.close();
        }
        catch (Exception ex)
        {
            logger.error("closeAll -> Exception: " + ex.getMessage());
            logger.error(GeneralException.getStackTrace(ex));
        }

        try
        {
            if (stmt != null)
                stmt.close();
        }
        catch (Exception ex)
        {
            logger.error("closeAll -> Exception: " + ex.getMessage());
            logger.error(GeneralException.getStackTrace(ex));
        }

        try
        {
            if (conn != null)
                conn.close();
        }
        catch (Exception ex)
        {
            logger.error("closeAll -> Exception: " + ex.getMessage());
            logger.error(GeneralException.getStackTrace(ex));
        }
    }

    /**
     * Closes all resources using the current objects
     */
    public final void closeAll()
    {
        closeAll(connection, statement, resultSet);
    }

    /**
     * Extracts a database return code from an SQLException
     * 
     * <BR>
     * 
     * @param ex
     *            The exception to parse
     * @return The database return code
     */
    protected abstract String getDBErrorCode(SQLException ex);

    /**
     * Subclasses can override this to change how failures are reported. Every failure path in this
     * class goes through it.
     */
    protected void infoException(Exception ex)
    {
        logger.error("infoException -> Exception: ", ex);
    }

    /**
     * The <CODE>resultSet</CODE> getter
     * 
     */
    public final ResultSet getResultSet()
    {
        return resultSet;
    }

    /**
     * The <CODE>resultSet</CODE> getter
     * 
     */
    public final ResultSet getSqlResultSet()
    {
        return resultSet;
    }

    /**
     * The <CODE>statement</CODE> getter
     * 
     */
    public final CallableStatement getStatement()
    {
        return statement;
    }

    /**
     * The <CODE>resultSet</CODE> setter, wrapping the given ResultSet
     * 
     */
    protected final void setResultSet(ResultSet resultSet)
    {
        // Stores a wrapper around the given ResultSet, so getResultSet returns the wrapper rather
        // than the original object.
        this.resultSet = new ResultSetWrapper(resultSet);
    }

    /* ------------------- M E T H O D S ----------------------------- */
    /**
     * Create the <CODE>PreparedCall</CODE> using the command string
     * 
     * <BR>
     * 
     * @param command
     *            The command to prepare
     */
    public void prepareCall(String command) throws GeneralException,
            SQLException
    {
        logger.debug("prepareCall -> command: " + command);
        connection = createConnection();
        try
        {
            statement = new CallableStatementWrapper(command, connection
                    .prepareCall(command));
        }
        catch (SQLException ex)
        {
            // If the statement cannot be prepared, the connection just opened is closed here.
            // Otherwise it would stay open with nothing referencing it.
            closeConnection(connection); // nothing will run on it: back to the pool
            throw ex;
        }
    }

    /**
     * Execute the command using Java reflection.
     * 
     * <BR>
     * 
     * @param executeMethod Name of the statement method to invoke
     */
    protected final Object executeCommand(String executeMethod)
            throws SQLException, IllegalAccessException, NoSuchMethodException
    {
        logger.debug("executeCommand -> init...");
        try
        {
            Class[] classParameters = new Class[] {};
            // The command name is looked up as a public no-argument method on the wrapper's class.
            // Only "execute", "executeQuery" and "executeUpdate" are passed in from this class,
            // and the invoke result is the boxed JDBC return value.
            Method method = statement.getClass().getMethod(executeMethod,classParameters);
            String commandString = statement.getCommandString();

            logger.debug("executeCommand -> A ejecutar metodo: " + executeMethod
                    + ", con procedimiento: " + commandString);
            Object[] parameters = new Object[] {};
            double startTime = System.currentTimeMillis();
            txLogger.debug("JDBC: Inicia operación...");
            Object resultado = method.invoke(statement, parameters);
            logger.debug("executeCommand -> resultado: " + resultado);
            txLogger.debug("JDBC: Finaliza operación "
                    + commandString
                    + " ["
                    + (System.currentTimeMillis() - startTime)
                    + " ms]");
            logger.debug("executeCommand -> Ok!");
            return resultado;
        }
        catch (java.lang.reflect.InvocationTargetException ex)
        {
            // The reflective call wraps whatever the statement method threw. Runtime exceptions
            // are rethrown as they are. Any other cause is treated as an SQLException, which the
            // callers map to a database error code.
            if (ex.getTargetException() instanceof RuntimeException)
                throw (RuntimeException) ex.getTargetException();
            else
            {
                SQLException sqlEx = (SQLException) ex.getTargetException();
                throw sqlEx;
            }
        }
        catch (IllegalAccessException ex)
        {
            infoException(ex);
            throw ex;
        }
        catch (NoSuchMethodException ex)
        {
            infoException(ex);
            throw ex;
        }
    }

    /**
     * Execute SQL
     * 
     * <BR>
     */
    public final boolean execute() throws GeneralException
    {
        try
        {
            logger.debug("execute() -> Init...");
            return ((Boolean) executeCommand(CMD_EXEC)).booleanValue();
        }
        catch (Exception ex)
        {
            infoException(ex);
            // SQLExceptions are wrapped together with the code extracted by the subclass's
            // getDBErrorCode. Any other exception is wrapped without a database code.
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en execute()");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            // Every execution closes the ResultSet, statement and connection, even on failure. A
            // new prepareCall is therefore needed before each execution.
            closeAll();
        }
    }

    // ++++++++++++++++++ ExecuteQuery +++++++++++++++++++++++++++++++++++++++

    /**
     * Execute SQL
     * 
     * <BR>
     * 
     * @param command
     *            Command to prepare the <CODE>Statement</CODE>
     * @param valueObjectToBuild
     *            <CODE>Class</CODE> of the <CODE>ValueObject</CODE> to build
     *            for each resultset row
     */
    public Collection executeQuery(String command, Class valueObjectToBuild)
            throws GeneralException
    {
        try
        {
            logger.debug("executeQuery -> Init, command: " + command);
            // prepareCall opens a new connection, and the inner executeQuery closes it in its
            // finally block.
            prepareCall(command);
            return executeQuery(valueObjectToBuild);
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeQuery()");
            else
                throw new GeneralException(this, ex);
        }
    }

    /**
     * Execute SQL
     * 
     * <BR>
     * 
     * @param valueObjectToBuild
     *            <CODE>Class</CODE> of the <CODE>ValueObject</CODE> to build.
     *            It requires a registered builder method taking a
     *            <CODE>ResultSet</CODE> in order to build each row and add it
     *            to the returned <CODE>Collection</CODE>
     */
    public Collection executeQuery(Class valueObjectToBuild)
            throws GeneralException
    {
        // Define el tipo del ValueObject a construir
        try
        {
            // The ResultSet is wrapped and kept in the field so that iterateResultSet can read it
            // and closeAll can close it.
            resultSet = new ResultSetWrapper((ResultSet)executeCommand(CMD_QUERY));
            return iterateResultSet(valueObjectToBuild);
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeQuery()");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            closeAll();
        }
    }

    public Object executeDataQuery(Class valueObjectToBuild)
            throws GeneralException
    {
        // Define el tipo del ValueObject a construir
        try
        {
            // The command runs first. The value object is then built from the statement's output
            // parameters, not from a ResultSet.
            executeCommand(CMD_EXEC);
            return buildValueObject(valueObjectToBuild);
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeQuery()");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            closeAll();
        }
    }

    /**
     * Execute SQL without iterating
     * 
     * <BR>
     */
    public final void executeQuery() throws GeneralException
    {
        // Unlike the other execute methods, this one does not close anything. The ResultSet stays
        // open for the caller to read, and the caller must call closeAll() afterwards.
        try
        {
            resultSet = new ResultSetWrapper((ResultSet)executeCommand(CMD_QUERY));
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeQuery()");
            else
                throw new GeneralException(this, ex);
        }
    }

    /**
     * Execute SQL using the requirements for executeQuery
     * 
     * <BR>
     * 
     * @return an ArrayListUtils with the List of the ValueObjects
     */
    public ArrayListUtils doQuery(Class valueObjectToBuild)
            throws GeneralException
    {
        // Safe to cast because iterateResultSet always returns an ArrayListUtils.
        return (ArrayListUtils) executeQuery(valueObjectToBuild);
    }

    /**
     * Execute SQL preparing the command at runtime
     * 
     * <BR>
     * 
     * @return an ArrayListUtils with the List of the ValueObjects
     */
    public ArrayListUtils doQuery(String command, Class valueObjectToBuild)
            throws GeneralException
    {
        return (ArrayListUtils) executeQuery(command, valueObjectToBuild);
    }

    /**
     * Execute SQL Update
     * 
     * <BR>
     * 
     * @return number of rows affected
     */
    public int executeUpdate() throws GeneralException
    {
        try
        {
            logger.debug("executeUpdate() -> Init...");
            int returnValue = ((Integer) executeCommand(CMD_UPDATE)).intValue();
            logger.debug("executeUpdate() -> " + returnValue + " rows affected");
            return returnValue;
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeUpdate()");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            closeAll();
        }
    }

    /**
     * Execute SQL Insert, returning the last inserted PK to the DAO class in
     * order to update the PK property of the ValueObject previously inserted.
     * 
     * <BR>
     * 
     * @return last inserted PK returned by the database
     */
    public long executeInsert() throws GeneralException
    {

        try
        {
            logger.debug("executeInsert() -> Init...");
            long pkReturned = -1;
            // The first parameter of the command is registered as the output that carries the new
            // key. It must be registered before executing, and the command's first placeholder
            // must be that output.
            statement.registerOutParameter(1, Types.INTEGER);
            ((Integer) executeCommand(CMD_UPDATE)).intValue();
            pkReturned = statement.getLong(1);
            logger.debug("executeInsert() -> PK returned: " + pkReturned);
            return pkReturned;
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeInsert()");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            closeAll();
        }
    }

    /**
     * Execute SQL Insert, returning the last inserted PK to the DAO class in
     * order to update the PK property of the ValueObject previously inserted.
     * PK is read from the "pk_cod" column of the first row of the query result.
     * 
     * <BR>
     * 
     * @return last inserted PK returned by the database
     */
    public long executeInsertSL() throws GeneralException
    {
        logger.debug("executeInsertSL() -> Init...");
        long pkReturned = -1;
        try
        {
            // The key comes from the "pk_cod" column of the first row. In JDBC, getLong returns 0
            // when that value is SQL NULL.
            resultSet = new ResultSetWrapper((ResultSet) executeCommand(CMD_QUERY));
            resultSet.next();
            pkReturned = resultSet.getLong("pk_cod");
            logger.debug("executeInsertSL() -> PK returned: " + pkReturned);
            return pkReturned;
        }
        catch (Exception ex)
        {
            infoException(ex);
            if (SQLException.class.isAssignableFrom(ex.getClass()))
                throw new GeneralException(this, ex, getDBErrorCode((SQLException) ex),
                    "Error en executeInsertSL(): No pudo obtener Primary Key");
            else
                throw new GeneralException(this, ex);
        }
        finally
        {
            closeAll();
        }
    }

    /**
     * Iterates a ResultSet, invoking a builder method to create the
     * ValueObject read, building a <CODE>Collection</CODE> of ValueObjects
     * 
     * <BR>
     * 
     * @param valueObjectToBuild <CODE>ValueObject</CODE> to build for each row
     * @return Collection of ValueObjects
     */
    public final Collection iterateResultSet(Class valueObjectToBuild) throws SQLException,
            IllegalAccessException
    {
        // Buscamos el método para construir este tipo de VO
        MethodEntry mEntry = (MethodEntry) cursorBuilderMethodMap.get(valueObjectToBuild.getName());
        // The value object type must have a ResultSet builder registered, either from the
        // constructor's class instance or through addValueObjectBuilders. Otherwise a
        // RuntimeException is thrown before any row is read.
        if (mEntry == null)
            throw new RuntimeException("Value Object to build not registered");
        // El Collection de resultados.
        Collection col = new ArrayListUtils(valueObjectToBuild);
        Method method = mEntry.getBuilderMethod();
        Object classObject = mEntry.getClassObject();

        logger.debug("iterateResultSet -> A procesar con metodo: "
                + method.getName() + " en clase "
                + classObject.getClass().getName());
        int rowCount = 0;
        while (resultSet.next())
        {
            rowCount++;
            Object[] parameters = new Object[] { resultSet };
            try
            {
                col.add(method.invoke(classObject, parameters));
            }
            catch (java.lang.reflect.InvocationTargetException ex)
            {
                if (ex.getTargetException() instanceof RuntimeException)
                    throw (RuntimeException) ex.getTargetException();
                else
                {
                    SQLException sqlEx = (SQLException) ex.getTargetException();
                    throw sqlEx;
                }
            }
            catch (IllegalAccessException ex)
            {
                infoException(ex);
                throw ex;
            }
        }
        // The plural "s" is added only for more than one row. Both 0 and 1 rows log "registro".
        logger.debug("iterateResultSet -> Proceso " + rowCount + " registro"
                + (rowCount > 1 ? "s" : ""));
        return col;
    }

    public final Object buildValueObject(Class valueObjectToBuild)
            throws SQLException, IllegalAccessException
    {
        // Buscamos el método para construir este tipo de VO
        MethodEntry mEntry = (MethodEntry) noCursorBuilderMethodMap.get(valueObjectToBuild.getName());
        if (mEntry == null)
            throw new RuntimeException("Value Object to build not registered");
        Method method = mEntry.getBuilderMethod();
        Object classObject = mEntry.getClassObject();
        logger.debug("buildValueObject -> A procesar con metodo: "
                + method.getName() + " en clase "
                + classObject.getClass().getName());

        // The builder receives the statement rather than a ResultSet, so it reads output
        // parameters after the command has run.
        Object[] parameters = new Object[] { statement };
        try
        {
            return method.invoke(classObject, parameters);
        }
        catch (java.lang.reflect.InvocationTargetException ex)
        {
            if (ex.getTargetException() instanceof RuntimeException)
                throw (RuntimeException) ex.getTargetException();
            else
            {
                SQLException sqlEx = (SQLException) ex.getTargetException();
                throw sqlEx;
            }
        }
        catch (IllegalAccessException ex)
        {
            infoException(ex);
            throw ex;
        }
    }

    /**
     * Reflection to get the builder methods (taking a ResultSet or a
     * CallableStatement) supported by the invoking class.
     * 
     * <BR>
     * 
     * @param classInstance
     */
    protected final void getValueObjectBuilders(Object classInstance)
    {
        if (classInstance == null)
        {
            logger.debug("getValueObjectBuilders -> Invalid class instance");
            return;
        }
        Class parameterClass = null;
        boolean mustBeStaticMethod = false;
        // When a Class object is passed, there is no instance to invoke on, so only static
        // builders are accepted. Method.invoke ignores the target for static methods, so storing
        // the Class as the target is enough.
        if (Class.class.isAssignableFrom(classInstance.getClass()))
        {
            parameterClass = (Class) classInstance;
            mustBeStaticMethod = true;
        }
        else
            parameterClass = classInstance.getClass();
        Method[] methods = parameterClass.getMethods();

        logger.debug("getValueObjectBuilders -> Methods in class '"
                + parameterClass.getName() + "': " + methods.length);
        logger.debug("getValueObjectBuilders -> Methods must be static: "
                + mustBeStaticMethod);
        // Only methods that pass every check are registered: the name starts with "build", there
        // is exactly one parameter whose type is ResultSet or CallableStatement (or a subtype),
        // and exactly one declared exception, which is SQLException or a subclass. getMethods()
        // sees only public methods, inherited ones included.
        for (int i = 0; i < methods.length; i++)
        {
            // Se buscan métodos construidores de ValueObjects para iterar
            // Resultsets o para obtener Parametros de CallableStatements
            if (methods[i].getName().startsWith(BUILD_METHOD_PREFIX)
                    && methods[i].getParameterTypes().length == 1
                    && (ResultSet.class.isAssignableFrom(methods[i]
                            .getParameterTypes()[0])
                            || CallableStatement.class.isAssignableFrom(methods[i]
                                    .getParameterTypes()[0])))
            {
                logger.debug("getValueObjectBuilders -> Found method: "
                        + methods[i].getName());
                // Se valida qué lance solamnete SQLException
                Class[] exceptions = methods[i].getExceptionTypes();
                if (exceptions.length == 1
                        && SQLException.class.isAssignableFrom(exceptions[0]))
                {
                    if (mustBeStaticMethod
                            && !Modifier.isStatic(methods[i].getModifiers()))
                        logger
                                .error("getValueObjectBuilders -> Method rejected: "
                                        + methods[i].getName()
                                        + ". Must be static.");
                    else
                    {
                        MethodEntry mEntry = new MethodEntry(classInstance,
                                methods[i]);
                        // A ResultSet parameter puts the builder in the cursor map, used by
                        // iterateResultSet once per row. A CallableStatement parameter puts it in
                        // the no-cursor map, used once by buildValueObject. Both maps are keyed by
                        // the return type's class name, so a later builder with the same return
                        // type replaces the earlier one.
                        if (ResultSet.class.isAssignableFrom(methods[i]
                                .getParameterTypes()[0]))
                            cursorBuilderMethodMap.put(methods[i]
                                .getReturnType().getName(), mEntry);
                        else
                            noCursorBuilderMethodMap.put(methods[i]
                                    .getReturnType().getName(), mEntry);
                        logger
                                .debug("getValueObjectBuilders -> Registering "
                                        + methods[i].getReturnType().getName()
                                        + " builder method...");
                    }
                }
                else
                    logger.error("getValueObjectBuilders -> Method rejected: "
                            + methods[i].getName()
                            + ". Must throw SQLException only.");
            }
        }
        logger.debug("getValueObjectBuilders -> "
                + (cursorBuilderMethodMap.size() + noCursorBuilderMethodMap
                        .size()) + " method(s) registered.");
    }

    /**
     * Must call this method in order to allow the builder class to add
     * ValueObjectBuilders.
     * <p>
     * Typically this is required if the DAO class (where ResultSets are
     * iterated) is different than the <I>depot</I> (where ValueObjects are
     * defined)
     * <p>
     * Remember the builder method must be a static method with signature
     * "public static XXX buildXXXX(ResultSet rs) throws SQLException"
     * <p>
     * The return type must be a ValueObject type class
     * 
     * <BR>
     * 
     * @param daoClass
     *            the class holding the builder methods
     */
    public final void addValueObjectBuilders(Class daoClass)
    {
        if (daoClass == null)
            return;
        int initialSize = cursorBuilderMethodMap.size()
                + noCursorBuilderMethodMap.size();
        logger
                .debug("addValueObjectBuilders -> Searching for methods in class '"
                        + daoClass.getName());

        getValueObjectBuilders(daoClass);

        // The added count is the growth in map size. A builder that replaces an existing entry for
        // the same return type does not grow the map. Example: 3 entries before, one new type and
        // one replaced type gives 4 after, which logs "1 method(s) added".
        logger
                .debug("addValueObjectBuilders -> "
                        + (cursorBuilderMethodMap.size()
                                + noCursorBuilderMethodMap.size() - initialSize)
                        + " method(s) added. Total: "
                        + (cursorBuilderMethodMap.size() + noCursorBuilderMethodMap
                                .size()) + "method(s)");
    }

    /**
     * @param fieldName
     * @return the trimmed column value, or null
     * @throws java.sql.SQLException
     */
    public String getStringTrim(String fieldName) throws SQLException
    {
        String data = resultSet.getString(fieldName);
        // A SQL NULL column stays null, and any other value has leading and trailing whitespace
        // removed.
        data = data != null ? data.trim() : data;
        logger.debug("getStringTrim -> "+fieldName+": '"+data+"'");
        return data;
    }
    
    /**
     * Method getJndiUrl.
     * 
     * @return String
     */
    public String getJndiUrl()
    {
        return jndiUrl;
    }

    /**
     * Method getContextSecurityPassword.
     * 
     * @return String
     */
    public String getContextSecurityPassword()
    {
        return contextSecurityPassword;
    }

    /**
     * Method getContextSecurityUser.
     * 
     * @return String
     */
    public String getContextSecurityUser()
    {
        return contextSecurityUser;
    }

    /**
     * Method getDatabaseName.
     * 
     * @return String
     */
    public String getDatabaseName()
    {
        return databaseName;
    }

    /**
     * Method setJndiUrl.
     * 
     * @param jndiUrl
     */
    public void setJndiUrl(String jndiUrl)
    {
        this.jndiUrl = jndiUrl;
    }

    /**
     * Method setContextSecurityPassword.
     * 
     * @param contextSecurityPassword
     */
    public void setContextSecurityPassword(String contextSecurityPassword)
    {
        this.contextSecurityPassword = contextSecurityPassword;
    }

    /**
     * Method setContextSecurityUser.
     * 
     * @param contextSecurityUser
     */
    public void setContextSecurityUser(String contextSecurityUser)
    {
        this.contextSecurityUser = contextSecurityUser;
    }


    /**
     * Method setDatabaseName.
     * 
     * @param databaseName
     */
    public void setDatabaseName(String databaseName)
    {
        this.databaseName = databaseName;
    }

    /* ------------------- S T A T I C C O N V E R S I O N S ---------------------- */

    /**
     * Database Adapter for InputStream conversions
     * 
     * <BR>
     * 
     * @param is
     *            InputStream to convert
     */
    public static byte[] getByteArray(InputStream is) throws SQLException
    {
        byte[] bArray = null;
        if (is != null)
        {
            try
            {
                // Reads the stream to its end. A null stream yields null rather than an empty
                // array, and an IOException is rethrown as SQLException with the same message.
                bArray = is.readAllBytes(); // available() is only an estimate
            }
            catch (IOException ex)
            {
                logger.error("getByteArray -> IOException: ", ex);
                throw new SQLException(ex.getMessage());
            }
        }
        return bArray;
    }

    /**
     * Database Adapter for InputStream conversions to String Ascii
     * 
     * <BR>
     * 
     * @param is
     *            InputStream to convert
     */
    public static String getAsciiString(InputStream is) throws SQLException
    {
        byte[] bArray = getByteArray(is);
        // Decodes with the platform default charset. A null stream gives null.
        return bArray != null ? new String(bArray) : null;
    }

    /**
     * Database Adapter for binary InputStreams
     * 
     * <BR>
     * 
     * @param bArray
     *            Byte array with the data
     */
    public static InputStream getBinaryStream(byte[] bArray)
    {
        InputStream is = null;
        // A null array gives a null stream, not an empty one.
        if (bArray != null)
            is = new ByteArrayInputStream(bArray);
        return is;
    }

    /**
     * EncodeStream of an ascii string
     * 
     * <BR>
     * 
     * @param data
     *            String to encode
     */
    public static InputStream getAsciiStream(String data)
    {
        // Encodes with the platform default charset. A null string throws NullPointerException.
        return new ByteArrayInputStream(data.getBytes());
    }



    public byte[] encode() throws IOException
    {
        // Serializes the statement wrapper, which holds the command string and the parameters set
        // through it.
        return ObjectUtils.encode(statement);
    }
    
    
    public void decode(byte[] data) throws IOException, ClassNotFoundException
    {
        // Replaces the current statement wrapper with the decoded one. The connection field is
        // left as it is.
        statement = (CallableStatementWrapper)ObjectUtils.decode(data);
    }

    // Hacemos uso del Wrapper

    public final void setString(int parameter,String value) throws SQLException
    {
        statement.setString(parameter,value);
    }

    public final void setDouble(int parameter,double value) throws SQLException
    {
        statement.setDouble(parameter,value);
    }

    public final void setBlob(int parameter,java.sql.Blob value) throws SQLException
    {
        statement.setBlob(parameter,value);
    }

    public final void setClob(int parameter,java.sql.Clob value) throws SQLException
    {
        statement.setClob(parameter,value);
    }

    public final void setFloat(int parameter,float value) throws SQLException
    {
        statement.setFloat(parameter,value);
    }

    public final void setLong(int parameter,long value) throws SQLException
    {
        statement.setLong(parameter,value);
    }

    public final void setBigDecimal(int parameter,java.math.BigDecimal value) throws SQLException
    {
        statement.setBigDecimal(parameter,value);
    }

    public final void setInt(int parameter,int value) throws SQLException
    {
        statement.setInt(parameter,value);
    }

    public final void setDate(int parameter,java.sql.Date value) throws SQLException
    {
        statement.setDate(parameter,value);
    }

    /**
     * Passes the java.util.Date straight to the wrapper's overload of the same type.
     */
    public final void setDate(int parameter,java.util.Date value) throws SQLException
    {
        statement.setDate(parameter,value);
    }

    public final void setTime(int parameter,java.sql.Time value) throws SQLException
    {
        statement.setTime(parameter,value);
    }

    public final void setTimestamp(int parameter,java.sql.Timestamp value) throws SQLException
    {
        statement.setTimestamp(parameter,value);
    }

}
