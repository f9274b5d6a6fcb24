/*
 * Exercises ResourceLocator and BusinessDelegate against JNDI entries bound once before the tests:
 * a data source object, a string value, and the two Cuenta homes. The tests cover cached and
 * uncached lookups, and locators built with their own context settings. They also cover finding
 * EJB homes, calling create by reflection, and round-tripping a bean through its string id. A
 * delegate subclass keeps the bean it created and reconnects to it by id. The failure cases check
 * which exception type each entry point throws.
 */
package com.lanrolia.patterns;

import static org.junit.Assert.*;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.patterns.exception.DelegateException;
import com.lanrolia.patterns.exception.ServiceLocatorException;
import com.lanrolia.util.JNDIUtils;

/** JNDI lookups with ResourceLocator, EJB homes and beans, BusinessDelegate. */
public class ResourceLocatorTest {

  /**
   * Only its identity matters: lookups are checked with assertSame against this one instance.
   */
  static final Object DATA_SOURCE = new org.h2.jdbcx.JdbcDataSource();

  @BeforeClass
  public static void bind() throws Exception {
    // Bound once for the whole class; the names use dots except the java:comp/env entry.
    JNDIUtils.bindToContext("jdbc.Patrones", DATA_SOURCE);
    JNDIUtils.bindToContext("java:comp/env/tasa", "0.19");
    JNDIUtils.bindToContext("ejb.CuentaHome", new Cuenta.HomeImpl());
    JNDIUtils.bindToContext("ejb.CuentaLocalHome", new Cuenta.LocalHomeImpl());
  }

  @Test
  public void lookupsWithAndWithoutCaching() throws Exception {
    assertSame(DATA_SOURCE, ResourceLocator.getResource("jdbc.Patrones"));
    // A name bound after setup must still be found, so the static lookup cannot depend only on
    // what existed when the class started.
    JNDIUtils.bindToContext("jdbc.ventas.Principal", DATA_SOURCE);
    assertSame(DATA_SOURCE, ResourceLocator.getResource("jdbc.ventas.Principal"));
    ResourceLocator locator = ResourceLocator.getInstance();
    assertEquals("0.19", locator.findResource("java:comp/env/tasa"));
    assertSame(DATA_SOURCE, ResourceLocator.getInstance("memory:tests").findResource("jdbc.Patrones"));

    // The binding changes underneath the locator. The cached locator keeps returning "0.19", and
    // only with caching turned off does it read the new "0.20".
    new InitialContext().rebind("java:comp/env/tasa", "0.20");
    assertTrue(locator.isCachingEnabled());
    assertEquals("0.19", locator.findResource("java:comp/env/tasa"));
    locator.setCachingEnabled(false);
    assertEquals("0.20", locator.findResource("java:comp/env/tasa"));
    // Caching is turned back on because getInstance() hands out a locator that the other tests
    // also use.
    locator.setCachingEnabled(true);

    // Provider URL, user, password and context factory class are given per instance; the in-memory
    // context still resolves the same bound names.
    ResourceLocator perCall = ResourceLocator.getInstance("memory:otro", "ana", "secreto", "org.osjava.sj.MemoryContextFactory");
    assertSame(DATA_SOURCE, perCall.findResource("jdbc.Patrones"));
    assertSame(DATA_SOURCE, ResourceLocator.getResource(new InitialContext(), "jdbc.Patrones"));

    // The instance method wraps a missing name as ServiceLocatorException, whereas the static
    // getResource below lets NamingException through.
    try {
      locator.findResource("jdbc.NoExiste");
      fail("not bound");
    } catch (ServiceLocatorException expected) {
    }
    try {
      ResourceLocator.getResource("jdbc.NoExiste");
      fail("not bound");
    } catch (NamingException expected) {
    }
  }

  @Test
  public void ejbHomesBeansAndHandles() throws Exception {
    EJBHome home = ResourceLocator.getEJBHome("ejb.CuentaHome", Cuenta.Home.class);
    assertTrue(home instanceof Cuenta.Home);
    // The second lookup, without an interface class, returns the same bound home object.
    assertSame(home, ResourceLocator.getEJBHome("ejb.CuentaHome"));

    // The argument array and the parameter-type array together pick Home.create(String), so the
    // bean's titular is "Ana".
    Cuenta ana = (Cuenta) ResourceLocator.getEJBRemote("ejb.CuentaHome", new Object[] {"Ana"}, new Class[] {String.class});
    assertEquals("Ana", ana.getTitular());
    assertEquals("sin titular", ((Cuenta) ResourceLocator.getEJBRemote("ejb.CuentaHome", Cuenta.Home.class)).getTitular());
    assertTrue(ResourceLocator.getEJBLocal("ejb.CuentaLocalHome") instanceof Cuenta.Local);
    assertTrue(ResourceLocator.getEJBLocalHome("ejb.CuentaLocalHome") instanceof Cuenta.LocalHome);

    // The id turns the bean's handle into a string, and getEJBRemoteById resolves it back to the
    // same bean instance.
    String id = ResourceLocator.getEJBId(ana);
    assertSame(ana, ResourceLocator.getEJBRemoteById(id));
    try {
      // The id encodes a Nota instead of a handle. The lookup must fail, and Nota.readObject must
      // never run, so the decoding refuses the class before reading it.
      ResourceLocator.getEJBRemoteById(new String(com.lanrolia.util.ObjectUtils.encode(new Nota()), java.nio.charset.StandardCharsets.ISO_8859_1));
      fail("not a handle");
    } catch (ServiceLocatorException expected) {
      assertFalse("an id reads no other class", Nota.leida);
    }
    try {
      ResourceLocator.getEJBRemoteById(null);
      fail("no id");
    } catch (ServiceLocatorException expected) {
      // A null id is reported with the code SCH_EJBNOTFOUND.
      assertEquals("SCH_EJBNOTFOUND", expected.getErrorCode());
    }
    try {
      // Home has no create(Integer), so the reflective call fails and comes back as
      // ServiceLocatorException.
      ResourceLocator.getEJBRemote("ejb.CuentaHome", new Object[] {1}, new Class[] {Integer.class});
      fail("no such create");
    } catch (ServiceLocatorException expected) {
    }
  }

  /** A serializable class of the application's, which notes when it is read. */
  static class Nota implements java.io.Serializable {
    /**
     * Static, so it shows whether any Nota was deserialized anywhere during the test.
     */
    static boolean leida;

    /**
     * Java serialization calls this private hook while reading a Nota; it sets leida after the
     * default field read.
     */
    private void readObject(java.io.ObjectInputStream in) throws Exception {
      in.defaultReadObject();
      leida = true;
    }
  }

  static class CuentaDelegate extends BusinessDelegate {
    Cuenta abrir(String titular) throws DelegateException {
      // Creates the bean through create(String) as the delegate's process bean, which the delegate
      // then keeps by id and handle.
      return (Cuenta) getProcessBean("ejb.CuentaHome", Cuenta.Home.class, new Object[] {titular}, new Class[] {String.class});
    }

    Cuenta consultar() throws DelegateException {
      // Fetches a bean from the home without arguments, so its titular is "sin titular".
      return (Cuenta) getServiceBean("ejb.CuentaHome");
    }
  }

  @Test
  public void businessDelegateKeepsTheProcessBean() throws Exception {
    CuentaDelegate delegate = new CuentaDelegate();
    Cuenta luis = delegate.abrir("Luis");
    // The id the delegate computes for the returned bean equals the process-bean id it stored.
    assertEquals(delegate.getID(luis), delegate.getProcessBeanId());
    assertSame(luis, delegate.getProcessBeanHandle().getEJBObject());
    // Reconnecting with the stored id returns the bean created for Luis.
    EJBObject again = delegate.reconnect(delegate.getProcessBeanId());
    assertEquals("Luis", ((Cuenta) again).getTitular());
    assertEquals("sin titular", delegate.consultar().getTitular());
    try {
      // A string that does not decode to a handle makes reconnect throw DelegateException.
      delegate.reconnect("no es un id");
      fail("not a handle");
    } catch (DelegateException expected) {
    }
  }
}
