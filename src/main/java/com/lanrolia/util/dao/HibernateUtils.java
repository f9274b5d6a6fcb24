/*
 * Wraps a Hibernate session factory so callers can run queries and single-object operations, each
 * in its own short-lived session. Factories live in a static map keyed by factory name, so every
 * instance with the same name shares one factory. The expected order is: construct (reads the
 * config), optionally addConfiguration, doConfig (builds the factory once), then open a session
 * through a prepare or create method and finish with a matching execute method. Each execute
 * method flushes where it needs to, commits in transactional mode, and closes the session.
 * Failures are rolled back and turned into GeneralException codes chosen by the configured
 * dialect.
 */
package com.lanrolia.util.dao;

import com.lanrolia.util.FileUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.GeneralUtil;
import com.lanrolia.util.ObjectUtils;
import com.lanrolia.util.XmlUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.ReplicationMode;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.proxy.HibernateProxy;

public class HibernateUtils implements HibernateOperations {

    protected static Logger logger = Logger.getLogger(HibernateUtils.class);
    /**
     * Starts as the same logger; because both fields are static, setTxLogger or setLoggers on any
     * instance changes logging for all instances.
     */
    protected static Logger txLogger = logger;

    /**
     * These names are Query method names that executeCommand calls by reflection with no
     * arguments.
     */
    protected static final String CMD_EXEC    = "execute";
    protected static final String CMD_QUERY   = "executeQuery";
    protected static final String CMD_UNIQUE  = "uniqueResult";
    protected static final String CMD_LIST    = "list";
    protected static final String CMD_UPDATE  = "executeUpdate";

    /**
     * Per-instance state: one current query, session and transaction at a time, each replaced by
     * the next prepare or open call.
     */
    private Query            query;
    private Object           result;
    private Session          session;
    private Transaction      transaction;
    private boolean          transactionalMode;
    private int              transactionIsolation;
    private boolean          transactionalIsolation;
    private String           dialect;

    private List             resources = null;
    private Configuration    cfg = null;
    private String           factoryName = null;
    /**
     * Shared across all instances and synchronized, because several instances may register or
     * close factories under their names.
     */
    private static Map       factories = Collections.synchronizedMap( new HashMap() );

    /**
     * If a factory already exists, no config is read and cfg stays null; the instance binds to
     * whichever name the map's iterator yields first, and copies that factory's dialect class
     * name.
     */
    public HibernateUtils() throws Exception {
        if ( factories.size() == 0 )
            readConfig( "hibernate.cfg.xml" );
        else {
            factoryName = (String ) factories.keySet().iterator().next();
            dialect = ((SessionFactoryImplementor ) factories.get( factoryName )).getDialect().getClass().getName();
        }
    }

    public HibernateUtils( String fileName ) throws Exception {
        readConfig( fileName );
    }

    public HibernateUtils( String fileName, String hbmDir ) throws Exception {
        readConfig( fileName );
        addConfiguration( hbmDir );
    }

    public void addConfiguration( String resourceName ) {
        if ( GeneralUtil.isNotNullOrEmpty( resourceName ) ) {
            if ( resources == null )
                resources = new ArrayList();
            resources.add( resourceName );
        }
    }

    /**
     * Does nothing after the first call on an instance because cfg is already set. The factory
     * name is the JNDI property if present, otherwise the file name, so "hibernate.cfg.xml" with
     * no such property becomes the key "hibernate.cfg.xml".
     */
    private void readConfig( String fileName ) {
        logger.debug( "readConfig -> fileName: "+fileName );
        if ( cfg == null ) {
            cfg = ( new Configuration() ).configure( fileName );
            String jndiName = cfg.getProperty( "hibernate.session_factory_name" );
            factoryName = jndiName != null ? jndiName : fileName;
            logger.debug( "readConfig -> factoryName: "+factoryName );
            dialect = cfg.getProperty( "hibernate.dialect" );
            logger.debug( "readConfig -> Dialecto: "+dialect );
        }
    }

    /**
     * Builds and registers a factory only when none is stored under factoryName, so repeated calls
     * are cheap and later instances reuse it.
     */
    public void doConfig() throws Exception {
        if ( factories.get( factoryName ) == null ) {
            try {
                // mapeos de Hibernate
                if ( resources != null ) {
                    Iterator it = resources.iterator();
                    while ( it.hasNext() ) {
                        String recurso = (String ) it.next();
                        if ( GeneralUtil.isNotNullOrEmpty( recurso ) ) {

                            File fileDir = FileUtils.getGlobalFile( getClass().getClassLoader(), recurso );
                            logger.debug( "doConfig -> loading file: " + fileDir.getAbsolutePath() );

                            // A directory is scanned whole; for files the suffix picks the loader.
                            if ( fileDir.isDirectory() )
                                cfg.addDirectory( fileDir );
                            else
                            if ( fileDir.isFile() ) {
                                // The "hbm.xml" test must come before the ".xml" test, since
                                // "Order.hbm.xml" also ends with ".xml" and would otherwise be
                                // read as a class list.
                                if ( fileDir.getName().endsWith( "hbm.xml" ) )
                                    cfg.addFile( fileDir );
                                else
                                if ( fileDir.getName().endsWith( ".jar" ) )
                                    cfg.addJar( fileDir );
                                else
                                if ( fileDir.getName().endsWith( ".xml" ) ) {
                                    // mapeo de clases de BO
                                    XmlUtils xu = new XmlUtils( fileDir.getName() );
                                    // Each child of classes-mapping holds a fully qualified class
                                    // name, loaded with Class.forName and added as a mapped class.
                                    xu.stepToNode( "/hibernate-configuration/classes-mapping" );
                                    xu.firstChild();
                                    // The first child is added before nextNode is checked, so the
                                    // classes-mapping node must have at least one child.
                                    do {
                                        // agregar cada clase de la coleccion
                                        cfg.addClass( Class.forName(xu.getNodeValue()) );
                                    } while ( xu.nextNode() );
                                }
                            }

                        }
                    }
                }
                factories.put( factoryName, cfg.buildSessionFactory() );
            }
            catch ( Exception ex ) {
                // The original exception is rethrown after closeFactory, so the caller sees the
                // mapping or build error itself.
                closeFactory();
                throw ex;
            }
        }
    }

    /**
     * Dispatches on the end of the dialect class name, so "org.hibernate.dialect.Oracle9Dialect"
     * is sent to OracleUtils. Any dialect not listed yields the fixed code "HIB-UNKNOWNDIALECT".
     */
    private String getDBErrorCode( SQLException ex ) {
        if ( dialect.endsWith( "OracleDialect" ) || dialect.endsWith( "Oracle9Dialect" ) )
            return OracleUtils.getErrorCode( ex );
        else
        if ( dialect.endsWith("DB2Dialect" ) || dialect.endsWith( "DB2400Dialect" ) )
            return DB2Utils.getErrorCode( ex );
        else
        if ( dialect.endsWith( "SybaseDialect" ) || dialect.endsWith( "SQLServerDialect" ) )
            return SybaseUtils.getErrorCode( ex );
        else
        if ( dialect.endsWith( "IngresDialect" ) )
            return IngresUtils.getErrorCode( ex );

        return "HIB-UNKNOWNDIALECT";
    }

    public Query getQuery() {
        return query;
    }

    /**
     * Only valid after prepareSQLCall; after prepareCall the stored query is not an SQLQuery and
     * the cast throws ClassCastException.
     */
    public SQLQuery getSQLQuery() {
        return (SQLQuery ) query;
    }

    public void setTxLogger( Logger logger ) {
        txLogger = logger;
    }

    public void setTransactionalMode( boolean transactionalMode ) {
        this.transactionalMode = transactionalMode;
    }

    /**
     * Setting a level also turns isolation on; it takes effect at the next openSession, not on a
     * session already open.
     */
    public void setTransactionIsolation( int transactionIsolation ) {
        this.transactionIsolation = transactionIsolation;
        this.transactionalIsolation = true;
    }

    public void setTransactionalIsolation( boolean transactionalIsolation ) {
        this.transactionalIsolation = transactionalIsolation;
    }

    public void setLoggers( Logger newLogger ) {
        logger = newLogger;
        txLogger = newLogger;
    }

    /**
     * Opens a new session that stays open until getUnique, getList or executeUpdate closes it;
     * callers bind parameters through getQuery in between.
     */
    public final void prepareCall( String queryString ) {
        openSession();
        query = session.createQuery( queryString );
        logger.debug( "prepareCall -> query: "+query );
    }

    public final void prepareCall( String queryString, FlushMode mode ) {
        openSession();
        session.setFlushMode( mode );
        query = session.createQuery( queryString );
    }

    public final void prepareSQLCall( String queryString ) {
        openSession();
        query = session.createSQLQuery( queryString );
    }

    public final void prepareSQLCall( String queryString, FlushMode mode ) {
        openSession();
        session.setFlushMode( mode );
        query = session.createSQLQuery( queryString );
    }

    /**
     * Runs the named Query method by reflection, so query failures arrive wrapped in
     * InvocationTargetException for processException to unpack. The flush after the call pushes
     * pending changes before closeSession commits, and finally closes the session whether or not
     * the call succeeds.
     */
    protected final Object executeCommand( String executeMethod ) throws RuntimeException, Exception {

        result = null;

        logger.debug( "executeCommand -> A ejecutar metodo: "+executeMethod+", con procedimiento: "+query.getQueryString() );

        try {
            double startTime = System.currentTimeMillis();
            txLogger.debug( "Hibernate: Inicia operación..." );
            result = ObjectUtils.invokeMethod( executeMethod, query );
            logger.debug( "executeCommand -> resultado: "+result );
            txLogger.debug( "Hibernate: Finaliza operación "+query.getQueryString()+" ["+(System.currentTimeMillis() - startTime)+" ms]" );
            logger.debug( "executeCommand -> Ok!" );
            session.flush();
        }
        catch ( Exception ex ) {
            throw processException( "executeCommand", ex );
        }
        finally {
            closeSession();
        }
        return result;
    }

    /**
     * Always rolls back first, then picks the exception to throw. A wrapped JDBCException gets a
     * dialect-specific code from its SQLException, and any other wrapped HibernateException gets
     * "HIB-ERROR". Any other wrapped cause is returned as a RuntimeException. An unwrapped
     * HibernateException, including a JDBCException raised directly by a Criteria call, also gets
     * "HIB-ERROR" rather than a dialect code. Anything else is logged and returned unchanged.
     */
    private Exception processException( String methodName, Exception ex ) {
        rollback();
        if ( ex instanceof InvocationTargetException ) {
            Throwable throwable = ((InvocationTargetException ) ex).getTargetException();
            if ( JDBCException.class.isAssignableFrom( throwable.getClass() ) ) {
                SQLException sqlEx = ((JDBCException ) throwable).getSQLException();
                return new GeneralException( this, ex, getDBErrorCode( sqlEx ), "Error en "+methodName+"()" );
            }
            else
                if ( HibernateException.class.isAssignableFrom( throwable.getClass() ) ) {
                    return new GeneralException( this, ex, "HIB-ERROR", ((HibernateException ) throwable).getMessage() );
            }
            else
                return (RuntimeException ) throwable;
        }
        else
        if ( ex instanceof HibernateException )
            return new GeneralException( this, ex, "HIB-ERROR", ((HibernateException ) ex).getMessage() );
        else {
            logger.error( methodName + " -> Exception: ", ex );
            return ex;
        }
    }

    public Object getUnique() throws Exception {
        return executeCommand( CMD_UNIQUE );
    }

    public List getList() throws Exception {
        return (List ) executeCommand( CMD_LIST );
    }

    public void executeUpdate() throws Exception {
        executeCommand( CMD_UPDATE );
    }

    public Query createFilter( Object collection, String queryString ) {
        logger.debug( "createFilter -> init..." );
        openSession();
        query = session.createFilter( collection, queryString );
        return query;
    }

    public Criteria createCriteria( Class className ) {
        logger.debug( "createCriteria -> init..." );
        openSession();
        return session.createCriteria( className );
    }

    /**
     * The criteria must come from createCriteria, which opened the session this method closes;
     * failures are wrapped in a RuntimeException so the method declares no checked exception.
     */
    public Object getUnique( Criteria criteria ) {
        Object result = null;
        try {
            result = criteria.uniqueResult();
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "getUnique", ex ) );
        }
        finally {
            closeSession();
        }
        return result;
    }

    public List getList( Criteria criteria ) {
        List list = null;
        try {
            list = criteria.list();
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "getList", ex ) );
        }
        finally {
            closeSession();
        }
        return list;
    }

    /**
     * Uses a session of its own, opened and closed here, so the object can be read even when the
     * session that loaded it has closed.
     */
    public void initialize( Object object ) {
        openSession();
        try {
            if ( object instanceof HibernateProxy )
                session.lock( object, LockMode.NONE ); // a proxy of a closed session is read through this one
            Hibernate.initialize( object );
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "initialize", ex ) );
        }
        finally {
            closeSession();
        }
    }

    /**
     * Calls the Session method of this name taking one Object parameter, so guardar ends up in
     * session.save(object). A null object throws NullPointerException at the debug line, before
     * any session is opened. The flush forces the change to the database before closeSession
     * commits.
     */
    private void basicOperation(  String operation, Object object ) {
        logger.debug( "basicOperaction -> "+operation+" "+object.getClass().getName() );
        try {
            openSession();
            Class[] classParameters = { Object.class };
            Object[] parameters = { object };
            ObjectUtils.invokeMethod( operation, session, classParameters, parameters );
            session.flush();
        }
        catch ( Exception ex ) {
            throw new RuntimeException( processException( "basicOperaction", ex ) );
        }
        finally {
            closeSession();
        }
    }

    public void guardar( Object object ) {
        basicOperation( "save", object );
    }

    public void regrabar( Object object ) {
       basicOperation( "update", object );
    }

    public void persistir( Object object ) {
       basicOperation( "persist", object );
    }

    public void actualizar( Object object ) {
       basicOperation( "saveOrUpdate", object );
    }

    public void actualizarMerge( Object object ) {
       basicOperation( "merge", object );
    }

    public void borrar( Object object ) {
       basicOperation( "delete", object );
    }

    public void descartar( Object object ) {
       basicOperation( "evict", object );
    }

    public void refrescar( Object object ) {
       basicOperation( "refresh", object );
    }

    /**
     * session.load may hand back an uninitialized proxy; initializing it before the session closes
     * makes the result usable afterwards and turns a missing row into an exception here.
     */
    public Object cargar( long OID, Class theClass ) {

        openSession();
        Object result = null;
        try {
            result = session.load( theClass, new Long( OID ) );
            Hibernate.initialize( result );
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "cargar", ex ) );
        }
        finally {
            closeSession();
        }
        return result;
    }

    /**
     * Unlike cargar, session.get returns null when no row matches, and initializing null does
     * nothing, so a missing id yields null instead of an exception.
     */
    public Object obtener( long OID, Class theClass ) {

        openSession();
        Object result = null;
        try {
            result = session.get( theClass, new Long( OID ) );
            Hibernate.initialize( result );
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "obtener", ex ) );
        }
        finally {
            closeSession();
        }
        return result;
    }

    public void replicar( Object object, ReplicationMode replicationMode ) {
        openSession();
        try {
            session.replicate( object, replicationMode );
        }
        catch ( HibernateException ex ) {
            throw new RuntimeException( processException( "replicar", ex ) );
        }
        finally {
            closeSession();
        }
    }

    /**
     * Because the map is static, this closes the factory for every instance that uses the same
     * name.
     */
    public void closeFactory() {
        SessionFactory factory = (SessionFactory ) factories.get( factoryName );
        if ( factory != null ) {
            factory.close();
            factories.remove( factoryName );
        }
    }

    public void clearSession() {
        getSession().clear();
    }

    /**
     * Takes the factory registered under factoryName, so doConfig or a previously built factory is
     * required first. A failure to set isolation is only logged, and the session stays open at the
     * driver's default level.
     */
    public void openSession() {
        logger.debug( "openSession -> factoryName: "+factoryName+", trxMode: "+isTransactionalMode()+", trxIsolation: "+isTransactionalIsolation()+(isTransactionalIsolation() ? " > "+getTransactionIsolation() : "") );
        session = ((SessionFactory ) factories.get( factoryName )).openSession();
        if ( isTransactionalMode() )
            transaction = session.beginTransaction();
        if ( isTransactionalIsolation() ) {
            try {
                session.connection().setTransactionIsolation( getTransactionIsolation() );
            }
            catch ( Exception ex ) {
                logger.error( "openSession -> Can't change transaction isolation!", ex );
            }
        }
    }

    public void closeSession() {
        if ( isTransactionalMode() && transaction != null && transaction.isActive() ) // not after a rollback
            transaction.commit();
        // Closes only while connected; a session that has already lost its connection is left
        // alone.
        if ( getSession().isConnected() )
            getSession().close();
    }

    public void rollback() {
        if ( isTransactionalMode() && transaction != null )
            transaction.rollback();
    }

    public void flushSession() {
        getSession().flush();
    }

    public Session getSession() {
        return session;
    }

    public boolean isTransactionalMode() {
        return transactionalMode;
    }

    public boolean isTransactionalIsolation() {
        return transactionalIsolation;
    }

    public int getTransactionIsolation() {
        return transactionIsolation;
    }

}
