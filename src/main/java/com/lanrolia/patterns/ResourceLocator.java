package com.lanrolia.patterns;

import com.lanrolia.patterns.exception.ServiceLocatorException;
import com.lanrolia.util.BooleanUtils;
import com.lanrolia.util.FileSettings;
import com.lanrolia.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * The Class ResourceLocator.
 */
public class ResourceLocator {

    private static Logger logger = Logger.getLogger(ResourceLocator.class);

    // The ResourceLocator variables
    /**
     * The resource locator.
     */
    private static ResourceLocator defaultResourceLocator; // Keep handle to
    // the default
    // Singleton

    /**
     * The resource locator map.
     */
    private static Map resourceLocatorMap = Collections.synchronizedMap(new HashMap());

    /**
     * The context url.
     */
    private String contextUrl = null;

    /**
     * The factory class.
     */
    private String factoryClass = null;

    /**
     * The context.
     */
    private InitialContext context = null;

    /**
     * The cache.
     */
    private Map cache = null;

    /**
     * The caching enabled.
     */
    private static boolean cachingEnabled = false; // Caching enabled ?

    /**
     * Instantiates a new resource locator.
     * 
     * @throws ServiceLocatorException the service locator exception
     */
    private ResourceLocator() throws ServiceLocatorException {
        try {
            contextUrl = getContextUrlFromFile();
            factoryClass = getFactoryClassFromFile();

            logger.debug("ResourceLocator -> contextUrl: '" + contextUrl + "'");
            logger.debug("ResourceLocator -> factoryClass: '" + factoryClass + "'");


            // With no context URL in settings, getInitialContext ignores the factory and returns a
            // plain InitialContext.
            context = getInitialContext(contextUrl, factoryClass);
            // The cache is assigned only after the context succeeds. A NamingException becomes
            // ServiceLocatorException and no instance is kept.
            cache = Collections.synchronizedMap(new HashMap());

            // Both constructors reassign the static flag from settings. Every new locator, default
            // or per context, therefore overrides an earlier setCachingEnabled for all locators.
            ResourceLocator.cachingEnabled = BooleanUtils.valueOf(FileSettings.getValue("schema-settings.xml",
                    "/schema-settings/j2ee-services/jndi/caching"));

            logger.debug("ResourceLocator -> cachingEnabled: " + cachingEnabled);
        } catch (NamingException ne) {
            ne.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ne);
        }
    }

    /**
     * Instantiates a new resource locator.
     * 
     * @param context the context
     */
    private ResourceLocator(InitialContext context) {
        this.context = context;
        cache = Collections.synchronizedMap(new HashMap());
        ResourceLocator.cachingEnabled = BooleanUtils.valueOf(FileSettings.getValue("schema-settings.xml",
                "/schema-settings/j2ee-services/jndi/caching"));
        logger.debug("ResourceLocator -> cachingEnabled: " + cachingEnabled);
    }

    /**
     * This method returns an initial context for the given url, or the default one when the url is null.
     * 
     * @param url the url
     * @return InitialContext
     * @throws NamingException the naming exception
     */
    public static InitialContext getInitialContext(String url) throws NamingException {
        try {
            // The default locator is built even when a url is given, because its factory is reused
            // for the new context.
            ResourceLocator resourceLocator = ResourceLocator.getInstance();
            // A null url returns the default locator's own context, not a new one. Any other url
            // gives a new context on every call, which nothing here keeps or closes.
            if (url == null) {
                return resourceLocator.getContext();
            }
            return getInitialContext(url, resourceLocator.getFactoryClass());
        } catch (ServiceLocatorException e) {
            // Only the message carries over into the NamingException; the original exception is
            // not attached.
            throw new NamingException(e.getMessage());
        }
    }

    /**
     * This method returns an initial context for the given url and factory.
     * 
     * @param url the url
     * @param factory the factory
     * @return InitialContext
     * @throws NamingException the naming exception
     */
    private static InitialContext getInitialContext(String url, String factory) throws NamingException {
        return getInitialContext(url, factory, null, null);
    }

    /**
     * This method returns an initial context for the given url, factory and credentials.
     * 
     * @param url the url
     * @param factory the factory
     * @param contextSecurityUser the context security user
     * @param contextSecurityPassword the context security password
     * @return InitialContext
     * @throws NamingException the naming exception
     */
    private static InitialContext getInitialContext(String url, String factory, String contextSecurityUser,
            String contextSecurityPassword) throws NamingException {
        // If either url or factory is null, this returns the no-argument InitialContext and
        // ignores any credentials passed.
        if (url == null || factory == null) {
            return new InitialContext();
        }
        // A non-empty argument wins over the settings file. User and password are chosen
        // separately: user "a" with a null password pairs "a" with the password from the file.
        String SECURITY_USER = (StringUtils.isNotNullOrEmpty(contextSecurityUser) ? contextSecurityUser
                : getContextUserFromFile());
        String SECURITY_PASS = (StringUtils.isNotNullOrEmpty(contextSecurityPassword) ? contextSecurityPassword
                : getContextPasswordFromFile());

        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, factory);
        p.put(Context.PROVIDER_URL, url);
        // Credentials are set only when a user is known; with no user the context is built from
        // factory and URL alone.
        if (StringUtils.isNotNullOrEmpty(SECURITY_USER)) {
            p.put(Context.SECURITY_PRINCIPAL, SECURITY_USER);
            p.put(Context.SECURITY_CREDENTIALS, SECURITY_PASS);
        }

        return new InitialContext(p);
    }

    /**
     * This method creates or gets an instance of the ResourceLocator.
     * 
     * @return ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance() throws ServiceLocatorException {
        // A failed construction leaves defaultResourceLocator null, so the next call tries again.
        // The class lock is shared with the other synchronized getInstance overloads, so only one
        // default is ever built.
        if (defaultResourceLocator == null) {
            defaultResourceLocator = new ResourceLocator();
        }
        return defaultResourceLocator;
    }

    /**
     * Checks if is same context.
     * 
     * @param ctx1 the ctx1
     * @param ctx2 the ctx2
     * @return true, if is same context
     * @throws ServiceLocatorException the service locator exception
     */
    private static boolean isSameContext(InitialContext ctx1, InitialContext ctx2) throws ServiceLocatorException {
        // Contexts match when their environments hold the same keys with equal values. URL,
        // factory and credentials all count, so the same URL with another user gives a separate
        // locator.
        if (ctx1 == ctx2) {
            return true;
        }
        boolean isSameContext = true;
        try {
            Hashtable env1 = ctx1.getEnvironment();
            Hashtable env2 = ctx2.getEnvironment();

            // Equal sizes plus every env1 key matching in env2 means the two maps are equal, so
            // one direction is enough.
            if (env1.size() != env2.size()) {
                isSameContext = false;
            } else {

                Iterator props1 = env1.entrySet().iterator();
                while (props1.hasNext() && isSameContext) {
                    Map.Entry entry1 = (Map.Entry) props1.next();
                    // The casts require every environment key and value to be a String; any other
                    // entry throws ClassCastException, which is not wrapped.
                    String value1 = (String) entry1.getValue();
                    String key1 = (String) entry1.getKey();
                    String value2 = (String) env2.get(key1);
                    // A key absent from env2 reads as null and so fails to match a non-null
                    // value1.
                    isSameContext = value1 == null ? value2 == null : value1.equals(value2);
                }
            }
        } catch (NamingException e) {
            throw new ServiceLocatorException(null, e);
        }
        return isSameContext;
    }

    /**
     * Gets the resource locator.
     * 
     * @param context the context
     * @return the resource locator
     * @throws ServiceLocatorException the service locator exception
     */
    private static ResourceLocator getResourceLocator(InitialContext context) throws ServiceLocatorException {

        synchronized (resourceLocatorMap) {
            // cachingEnabled is part of the loop test, so with caching off no entry is examined
            // and null comes back, forcing a new locator on every call. Iterating a synchronized
            // map needs its lock held by hand. The scan is linear over all stored locators.
            for (Iterator entries = resourceLocatorMap.entrySet().iterator(); cachingEnabled && entries.hasNext();) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (isSameContext(context, (InitialContext) entry.getKey())) {
                    return (ResourceLocator) entry.getValue();
                }
            }

            return null;
        }

    }

    /**
     * This method creates or gets an instance of the ResourceLocator with a context.
     * 
     * @param context the context
     * @return ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance(InitialContext context) throws ServiceLocatorException {

        // A null context means the default singleton built from settings.
        if (context == null) {
            return getInstance();
        }

        // Lookup is by environment, not identity, so any context with equal settings finds the
        // stored locator.
        ResourceLocator resourceLocator = getResourceLocator(context);
        if (resourceLocator == null) {
            resourceLocator = new ResourceLocator(context);

            // Stored only while caching is on, keyed by the caller's context; with caching off
            // each call builds and returns a fresh locator.
            if (cachingEnabled) {
                resourceLocatorMap.put(context, resourceLocator);
            }
        }

        return resourceLocator;

    }

    /**
     * Gets the instance for a context just created here, closing that context when a cached locator answers.
     * 
     * @param initialContext the new context
     * @return ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     * @throws NamingException the naming exception
     */
    private static ResourceLocator getInstanceForNewContext(InitialContext initialContext)
            throws ServiceLocatorException, NamingException {
        // With caching on, a locator whose context has an equal environment may already exist.
        // That locator comes back with its own context, and the context just built goes unused.
        ResourceLocator resourceLocator = getInstance(initialContext);
        // Identity test: only a context that the returned locator does not hold is closed. With
        // caching off a new locator always takes initialContext, so nothing is closed.
        if (resourceLocator.context != initialContext) {
            initialContext.close(); // the new context is not kept
        }
        return resourceLocator;
    }

    /**
     * This method creates or gets an instance of the ResourceLocator specifying the contextURL.
     * 
     * @param url the url
     * @return ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance(String url) throws ServiceLocatorException {
        try {
            // The factory from settings is never null. A null url therefore still gives the plain
            // InitialContext, which then resolves to the default singleton only if an equal
            // environment is cached.
            InitialContext initialContext = getInitialContext(url, getFactoryClassFromFile());
            return getInstanceForNewContext(initialContext);
        } catch (NamingException e) {
            throw new ServiceLocatorException(ResourceLocator.class, e);
        }
    }

    /**
     * Gets an instance of ResourceLocator for the given url and credentials.
     * 
     * @param url the url
     * @param contextSecurityUser the context security user
     * @param contextSecurityPassword the context security password
     * @return instance of ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance(String url, String contextSecurityUser,
            String contextSecurityPassword) throws ServiceLocatorException {
        try {
            // A null or empty user or password falls back to the settings file value, as in
            // getInitialContext.
            InitialContext initialContext = getInitialContext(url, getFactoryClassFromFile(), contextSecurityUser,
                    contextSecurityPassword);
            return getInstanceForNewContext(initialContext);
        } catch (NamingException e) {
            throw new ServiceLocatorException(ResourceLocator.class, e);
        }
    }

    /**
     * Gets an instance of ResourceLocator for the given url and factory.
     * 
     * @param url the url
     * @param factory the factory
     * @return instance of ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance(String url, String factory) throws ServiceLocatorException {
        try {
            // A null factory or url makes getInitialContext return the plain InitialContext.
            InitialContext initialContext = getInitialContext(url, factory);
            return getInstanceForNewContext(initialContext);
        } catch (NamingException e) {
            throw new ServiceLocatorException(ResourceLocator.class, e);
        }
    }

    /**
     * Gets an instance of ResourceLocator for the given url, credentials and factory.
     * 
     * @param url the url
     * @param contextSecurityUser the context security user
     * @param contextSecurityPassword the context security password
     * @param factory the factory
     * @return instance of ResourceLocator
     * @throws ServiceLocatorException the service locator exception
     */
    public synchronized static ResourceLocator getInstance(String url, String contextSecurityUser,
            String contextSecurityPassword, String factory) throws ServiceLocatorException {
        try {
            InitialContext initialContext = getInitialContext(url, factory, contextSecurityUser, contextSecurityPassword);
            return getInstanceForNewContext(initialContext);
        } catch (NamingException e) {
            throw new ServiceLocatorException(ResourceLocator.class, e);
        }
    }

    /**
     * This method gets the contextURL from the file.
     * 
     * @return String
     */
    public static String getContextUrlFromFile() {
        return FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/context-url");
    }

    /**
     * This method gets the contextUser from the file.
     * 
     * @return String
     */
    public static String getContextUserFromFile() {
        return FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/security-user");
    }

    /**
     * This method gets the contextPassword from the file.
     * 
     * @return String
     */
    public static String getContextPasswordFromFile() {
        return FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/security-password");
    }

    /**
     * This method gets the factoryClass from the file.
     * 
     * @return String
     */
    public static String getFactoryClassFromFile() {
        String factory = FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/factory-class");

        // Only a missing (null) setting falls back; an empty string is returned as it stands.
        if (factory == null) {
            factory = "weblogic.jndi.WLInitialContextFactory";
        }

        return factory;
    }

    /**
     * This method sets a context.
     * 
     * @param context the context
     */
    public synchronized void setContext(InitialContext context) {
        // The cache is replaced so names resolved through the previous context are not answered
        // from it. resourceLocatorMap still holds this locator under its old context.
        this.context = context;
        this.cache = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Sets the caching enabled.
     * 
     * @param cachingEnabled the caching enabled
     */
    public void setCachingEnabled(boolean cachingEnabled) {
        // Writes the static flag, so this turns caching on or off for every locator, not just this
        // one, until a constructor rereads settings.
        ResourceLocator.cachingEnabled = cachingEnabled;
    }

    /**
     * This method gets a initial context.
     * 
     * @return InitialContext
     */
    public InitialContext getContext() {
        return context;
    }

    /**
     * This method gets the factory.
     * 
     * @return String
     */
    private String getFactoryClass() {
        return factoryClass;
    }

    /**
     * This method says if the cache is enabled or not.
     * 
     * @return boolean
     */
    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    /**
     * This method returns an object based on the resource name.
     * 
     * @param jndiName the jndi name
     * @return Object
     * @throws NamingException the naming exception
     */
    public static Object getResource(String jndiName) throws NamingException {
        try {
            // Always goes through the default singleton, building it on first use.
            return getInstance().findResource(jndiName);
        } catch (ServiceLocatorException e) {
            throw new NamingException(e.getMessage());
        }
    }

    /**
     * This method checks if the object that we want to look for is already in the cache or no; if not, the object is
     * looked up and, when caching is enabled, stored there.
     * 
     * @param name the name
     * @return Object
     * @throws NamingException the naming exception
     */
    private Object checkAndGetResource(String name) throws NamingException {
        Object wantedObject;
        // Uses containsKey rather than a null test on get, so a lookup that returned null is
        // cached and not repeated. Entries stored while caching was on stay in the cache when it
        // is turned off and are served again once it is back on.
        if (isCachingEnabled() && cache.containsKey(name)) {
            wantedObject = cache.get(name);
        } else {
            // The cache belongs to this locator and is keyed by name only; the same name under
            // another locator is looked up separately.
            wantedObject = context.lookup(name);
            if (isCachingEnabled()) {
                cache.put(name, wantedObject);
            }
        }
        return wantedObject;
    }

    /**
     * This method obtain an object based on the resource name.
     * 
     * @param jndiName the jndi name
     * @return Object
     * @throws ServiceLocatorException the service locator exception
     */
    public Object findResource(String jndiName) throws ServiceLocatorException {
        try {
            return checkAndGetResource(jndiName);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * This method obtain an object based on the resource name and a context.
     * 
     * @param ictx the ictx
     * @param jndiName the jndi name
     * @return Object
     * @throws NamingException the naming exception
     */
    public static Object getResource(InitialContext ictx, String jndiName) throws NamingException {
        try {
            // A null ictx falls back to the default singleton.
            return getInstance(ictx).findResource(jndiName);
        } catch (ServiceLocatorException e) {
            throw new NamingException(e.getMessage());
        }
    }

    /**
     * This method obtain a EJBHome object.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @param clase the clase
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBHome getEJBHome(InitialContext ictx, String recurso, Class clase) throws ServiceLocatorException {

        // narrow and the cast run outside any try, so their failures reach the caller unwrapped
        // instead of as ServiceLocatorException.
        Object home = PortableRemoteObject.narrow(getEJBHome(ictx, recurso), clase);

        return (EJBHome) home;
    }

    /**
     * This method gets a EJBHome object by a context and resource.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBHome getEJBHome(InitialContext ictx, String recurso) throws ServiceLocatorException {
        // A null ictx uses the default singleton; otherwise the locator is shared or new depending
        // on caching.
        return getInstance(ictx).findEJBHome(recurso);
    }

    /**
     * This method obtains a EJBHome object using Singleton Pattern.
     * 
     * @param recurso the recurso
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBHome getEJBHome(String recurso) throws ServiceLocatorException {
        return getInstance().findEJBHome(recurso);
    }

    /**
     * This method find a EJBHome object.
     * 
     * @param recurso the recurso
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBHome findEJBHome(String recurso) throws ServiceLocatorException {
        try {
            // Only NamingException is wrapped. A bound object that is not an EJBHome raises
            // ClassCastException unwrapped.
            return (EJBHome) checkAndGetResource(recurso);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * This method obtains a EJBHome object.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBHome getEJBHome(String recurso, Class clase) throws ServiceLocatorException {
        return getInstance().findEJBHome(recurso, clase);
    }

    /**
     * This method find a EJBHome object.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @return EJBHome
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBHome findEJBHome(String recurso, Class clase) throws ServiceLocatorException {
        try {
            Object home = checkAndGetResource(recurso);
            // The looked-up remote stub is converted to clase through narrow before the cast. A
            // failed narrow throws ClassCastException, which is not wrapped.
            return (EJBHome) PortableRemoteObject.narrow(home, clase);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB local home.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @return the eJB local home
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalHome getEJBLocalHome(InitialContext ictx, String recurso) throws ServiceLocatorException {
        return getInstance(ictx).findEJBLocalHome(recurso);
    }

    /**
     * Gets the eJB local home.
     * 
     * @param recurso the recurso
     * @return the eJB local home
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalHome getEJBLocalHome(String recurso) throws ServiceLocatorException {
        return getInstance().findEJBLocalHome(recurso);
    }

    /**
     * Find eJB local home.
     * 
     * @param recurso the recurso
     * @return the eJB local home
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBLocalHome findEJBLocalHome(String recurso) throws ServiceLocatorException {
        try {
            // Local homes are cast directly without narrow; a wrong bound type raises
            // ClassCastException unwrapped.
            return (EJBLocalHome) checkAndGetResource(recurso);
        } catch (NamingException ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB remote.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return the eJB remote
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(InitialContext ictx, String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            // If both arrays are null, as the shorter overloads pass, getMethod finds the
            // no-argument create and invoke calls it with no arguments. Only public create methods
            // of the home's runtime class are found. Any failure is wrapped, including one thrown
            // inside create, which arrives as InvocationTargetException.
            EJBHome home = getEJBHome(ictx, recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Find eJB remote.
     * 
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemote(String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            // Same reflective create as the static overloads, but through this locator's context
            // and cache rather than the default one.
            EJBHome home = findEJBHome(recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB remote.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @return the eJB remote
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(InitialContext ictx, String recurso) throws ServiceLocatorException {
        // The null arrays select the no-argument create.
        return getEJBRemote(ictx, recurso, null, null);
    }

    /**
     * Find eJB remote.
     * 
     * @param recurso the recurso
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemote(String recurso) throws ServiceLocatorException {
        return findEJBRemote(recurso, null, null);
    }

    /**
     * Find eJB remote object.
     * 
     * @param recurso the recurso
     * @param remoteObjectClass the remote object class
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemoteObject(String recurso, Class remoteObjectClass) throws ServiceLocatorException {

        // The created object is narrowed outside any try, so a narrow failure is not wrapped.
        EJBObject remoteObject = findEJBRemote(recurso);

        return (EJBObject) PortableRemoteObject.narrow(remoteObject, remoteObjectClass);

    }

    /**
     * Find eJB remote object.
     * 
     * @param recurso the recurso
     * @param remoteObjectHomeClass the remote object home class
     * @param remoteObjectClass the remote object class
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemoteObject(String recurso, Class remoteObjectHomeClass, Class remoteObjectClass)
            throws ServiceLocatorException {

        // Two narrows: the home to remoteObjectHomeClass, then the created object to
        // remoteObjectClass.
        EJBObject remoteObject = findEJBRemote(recurso, remoteObjectHomeClass);

        return (EJBObject) PortableRemoteObject.narrow(remoteObject, remoteObjectClass);

    }

    /**
     * This method returns a EJBObject based on the context, home and parameters.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @param clase the clase
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return EJBObject
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(InitialContext ictx, String recurso, Class clase, Object[] parameters,
            Class[] classParameters) throws ServiceLocatorException {
        try {
            // The home is narrowed to clase before create is searched, so getMethod sees the
            // narrowed stub's class.
            EJBHome home = getEJBHome(ictx, recurso, clase);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Find eJB remote.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemote(String recurso, Class clase, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            EJBHome home = findEJBHome(recurso, clase);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB remote.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @param clase the clase
     * @return the eJB remote
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(InitialContext ictx, String recurso, Class clase) throws ServiceLocatorException {
        return getEJBRemote(ictx, recurso, clase, null, null);
    }

    /**
     * Find eJB remote.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @return the eJB object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject findEJBRemote(String recurso, Class clase) throws ServiceLocatorException {
        return findEJBRemote(recurso, clase, null, null);
    }

    /**
     * This method returns a EJBObject based on the home and parameters.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return EJBObject
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(String recurso, Class clase, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            EJBHome home = getEJBHome(recurso, clase);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * This method returns a EJBObject based only on the home class.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @return EJBObject
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(String recurso, Class clase) throws ServiceLocatorException {
        return getEJBRemote(recurso, clase, null, null);
    }

    /**
     * This method returns a EJBObject based only on parameters.
     * 
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return EJBObject
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            EJBHome home = getEJBHome(recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB remote.
     * 
     * @param recurso the recurso
     * @return the eJB remote
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemote(String recurso) throws ServiceLocatorException {
        return getEJBRemote(recurso, null, null);
    }

    /**
     * Gets the eJB remote by id.
     * 
     * @param id the id
     * @return the eJB remote by id
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBObject getEJBRemoteById(String id) throws ServiceLocatorException {
        // A null id is refused with the SCH_EJBNOTFOUND key before any decoding.
        if (id == null) {
            throw new ServiceLocatorException(ResourceLocator.class, null, "SCH_EJBNOTFOUND", id);
        }
        Handle handle = null;

        try {
            // ISO-8859-1 maps every byte to one char, so the serialised id round-trips unchanged
            byte[] bytes = id.getBytes(StandardCharsets.ISO_8859_1);

            InputStream io = new ByteArrayInputStream(bytes);
            // The id is meant to be the string getEJBId builds. Reading goes through
            // HandleInputStream, so a class outside its accepted set fails with
            // InvalidClassException and is wrapped below.
            ObjectInputStream os = new HandleInputStream(io);

            // Deserialise the handle
            handle = (Handle) os.readObject();

            // If the stream held another accepted type, such as a String, the Handle cast throws
            // ClassCastException, which is wrapped like every other failure here.
            return handle.getEJBObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }

    }

    /**
     * Gets the eJB id.
     * 
     * @param session the session
     * @return the eJB id
     * @throws ServiceLocatorException the service locator exception
     */
    public static String getEJBId(EJBObject session) throws ServiceLocatorException {
        // A null session fails on getHandle; the NullPointerException is wrapped.
        try {
            // Get a handle
            Handle handle = session.getHandle();

            // Serialise the handle
            ByteArrayOutputStream fo = new ByteArrayOutputStream();
            // Flush and close before toByteArray, so every buffered byte of the stream is in fo.
            ObjectOutputStream so = new ObjectOutputStream(fo);
            so.writeObject(handle);
            so.flush();
            // ISO-8859-1 turns each byte into exactly one char, so a 200-byte stream gives a
            // 200-char id. This is the exact inverse of the decode in getEJBRemoteById.
            so.close();

            // Return a string representation
            return new String(fo.toByteArray(), StandardCharsets.ISO_8859_1);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB local.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return the eJB local
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalObject getEJBLocal(InitialContext ictx, String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            // Same reflective create as for remote objects, but the local home comes from
            // findEJBLocalHome, which casts without narrow.
            EJBLocalHome home = getEJBLocalHome(ictx, recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBLocalObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Find eJB local.
     * 
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return the eJB local object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBLocalObject findEJBLocal(String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            EJBLocalHome home = findEJBLocalHome(recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBLocalObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB local.
     * 
     * @param ictx the ictx
     * @param recurso the recurso
     * @return the eJB local
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalObject getEJBLocal(InitialContext ictx, String recurso) throws ServiceLocatorException {
        return getEJBLocal(ictx, recurso, null, null);
    }

    /**
     * Find eJB local.
     * 
     * @param recurso the recurso
     * @return the eJB local object
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBLocalObject findEJBLocal(String recurso) throws ServiceLocatorException {
        return findEJBLocal(recurso, null, null);
    }

    /**
     * This method returns a EJBLocalObject based only on parameters.
     * 
     * @param recurso the recurso
     * @param parameters the parameters
     * @param classParameters the class parameters
     * @return EJBLocalObject
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalObject getEJBLocal(String recurso, Object[] parameters, Class[] classParameters)
            throws ServiceLocatorException {
        try {
            EJBLocalHome home = getEJBLocalHome(recurso);

            // look up the home's "create" method for the given parameter types
            java.lang.reflect.Method createMethod = home.getClass().getMethod("create", classParameters);

            // invoke it on the home with the given parameters
            return (EJBLocalObject) createMethod.invoke(home, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the eJB local.
     * 
     * @param recurso the recurso
     * @return the eJB local
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalObject getEJBLocal(String recurso) throws ServiceLocatorException {
        return getEJBLocal(recurso, null, null);
    }

    /**
     * Gets the eJB local by id.
     * 
     * @param id the id
     * @return the eJB local by id
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBLocalObject getEJBLocalById(String id) throws ServiceLocatorException {
        if (id == null) {
            throw new ServiceLocatorException(ResourceLocator.class, null, "SCH_EJBNOTFOUND", id);
        }
        Handle handle = null;

        try {
            // ISO-8859-1 maps every byte to one char, so the serialised id round-trips unchanged
            byte[] bytes = id.getBytes(StandardCharsets.ISO_8859_1);

            InputStream io = new ByteArrayInputStream(bytes);
            // Same restricted reading as getEJBRemoteById.
            ObjectInputStream os = new HandleInputStream(io);

            // Deserialise the handle
            handle = (Handle) os.readObject();

            // The cast succeeds only if the object from the handle also implements EJBLocalObject;
            // otherwise the ClassCastException is wrapped.
            return (EJBLocalObject) handle.getEJBObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new ServiceLocatorException(ResourceLocator.class, ex);
        }
    }

    /**
     * Gets the home.
     * 
     * @param recurso the recurso
     * @param clase the clase
     * @return the home
     * @throws ServiceLocatorException the service locator exception
     */
    public static EJBHome getHome(String recurso, Class clase) throws ServiceLocatorException {
        // Same as getEJBHome(recurso, clase), through the default singleton.
        return getEJBHome(recurso, clase);
    }

    /**
     * Gets the id.
     * 
     * @param session the session
     * @return the id
     * @throws ServiceLocatorException the service locator exception
     */
    public String getId(EJBObject session) throws ServiceLocatorException {
        // Uses no state of this locator; same result as the static getEJBId.
        return getEJBId(session);
    }

    /**
     * Gets the service.
     * 
     * @param id the id
     * @return the service
     * @throws ServiceLocatorException the service locator exception
     */
    public EJBObject getService(String id) throws ServiceLocatorException {
        // Uses no state of this locator; an id decodes the same through any instance.
        return getEJBRemoteById(id);
    }

    /**
     * Reads a serialised handle. It resolves only handles, EJB stubs, the JDK's strings, numbers,
     * booleans and characters, arrays of those, and the superclasses of a class already resolved:
     * any other class in an id is refused before its readObject can run.
     */
    private static class HandleInputStream extends ObjectInputStream {

        /**
         * Classes accepted so far by this stream. It only grows, and each id is read through a
         * fresh stream.
         */
        private final Set resueltas = new HashSet();

        HandleInputStream(InputStream in) throws IOException {
            super(in);
        }

        /**
         * Called once for each class descriptor in the stream, before any instance of that class
         * is built, so a refused class throws here and none of its readObject code runs. A class
         * passes if it was already accepted. Otherwise, after array dimensions are stripped, it
         * passes only if it is a primitive, one of the listed value types, or a Handle,
         * HomeHandle, EJBObject or EJBHome type.
         */
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            Class clase = super.resolveClass(desc);
            Class tipo = clase;
            // Strips every array dimension, so String[][] is judged as String and int[] as int.
            while (tipo.isArray()) {
                tipo = tipo.getComponentType();
            }
            // The class-loader test limits Number to classes from the bootstrap loader: Integer or
            // BigDecimal pass, a Number subclass loaded by the application does not.
            boolean valor = tipo == String.class || tipo == Boolean.class || tipo == Character.class
                    || (Number.class.isAssignableFrom(tipo) && tipo.getClassLoader() == null);
            if (!resueltas.contains(clase) && !tipo.isPrimitive() && !valor && !Handle.class.isAssignableFrom(tipo)
                    && !HomeHandle.class.isAssignableFrom(tipo) && !EJBObject.class.isAssignableFrom(tipo)
                    && !EJBHome.class.isAssignableFrom(tipo)) {
                throw new InvalidClassException(desc.getName(), "not part of an EJB handle");
            }
            // Records the class and all its superclasses. A superclass descriptor read after an
            // accepted class, such as the parent of a handle implementation, then passes instead
            // of being refused as unlisted.
            for (Class c = clase; c != null; c = c.getSuperclass()) {
                resueltas.add(c);
            }
            return clase;
        }
    }
}
