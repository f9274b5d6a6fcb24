/*
 * Implements an EJB 2 account bean in memory for the tests. HomeImpl creates Bean instances and
 * registers them in the shared BEANS map under an int id. A BeanHandle keeps only that id and
 * looks the bean up in BEANS each time it is asked. Bean.remove deletes the entry, after which a
 * handle for that id yields null. The local home returns a new LocalImpl on every create and keeps
 * no registry; the remaining container methods return null or do nothing.
 */
package com.lanrolia.patterns;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

/**
 * An EJB 2 session bean of the tests' own application, as a container would hand it out:
 * its remote and local homes, the bean, and the handle that finds the bean again.
 */
public interface Cuenta extends EJBObject {

  String getTitular() throws RemoteException;

  interface Home extends EJBHome {
    Cuenta create() throws CreateException, RemoteException;

    Cuenta create(String titular) throws CreateException, RemoteException;
  }

  interface LocalHome extends EJBLocalHome {
    Local create() throws CreateException;
  }

  interface Local extends EJBLocalObject {
  }

  /** The container's registry of live beans, by id. */
  Map BEANS = new HashMap();

  class HomeImpl implements Home {
    public Cuenta create() {
      // The no-argument create gives the titular "sin titular", which ResourceLocatorTest expects
      // from a create without arguments.
      return create("sin titular");
    }

    public Cuenta create(String titular) {
      // The id is the map's size before the put, so beans created without removals get 0, 1, 2 and
      // so on.
      Bean bean = new Bean(BEANS.size(), titular, this);
      BEANS.put(Integer.valueOf(bean.id), bean);
      return bean;
    }

    public void remove(Handle handle) {}
    public void remove(Object primaryKey) {}
    public EJBMetaData getEJBMetaData() { return null; }
    public HomeHandle getHomeHandle() { return null; }
  }

  class LocalHomeImpl implements LocalHome {
    public Local create() {
      return new LocalImpl();
    }

    public void remove(Object primaryKey) {}
  }

  class LocalImpl implements Local {
    public EJBLocalHome getEJBLocalHome() { return null; }
    public Object getPrimaryKey() { return null; }
    public void remove() {}
    /**
     * Identity is reference equality, so two LocalImpl instances are never identical.
     */
    public boolean isIdentical(EJBLocalObject other) { return other == this; }
  }

  class Bean implements Cuenta {
    final int id;
    final String titular;
    final Home home;

    Bean(int id, String titular, Home home) {
      this.id = id;
      this.titular = titular;
      this.home = home;
    }

    public String getTitular() { return titular; }
    public EJBHome getEJBHome() { return home; }
    public Object getPrimaryKey() { return Integer.valueOf(id); }
    public void remove() { BEANS.remove(Integer.valueOf(id)); }
    /**
     * The handle holds only the id; the bean is resolved through BEANS when getEJBObject is
     * called.
     */
    public Handle getHandle() { return new BeanHandle(id); }
    public boolean isIdentical(EJBObject other) { return other == this; }
  }

  /**
   * Serializable with a single int field, so a handle can be turned into bytes and back without
   * the bean itself.
   */
  class BeanHandle implements Handle, Serializable {
    final int id;

    BeanHandle(int id) {
      this.id = id;
    }

    public EJBObject getEJBObject() {
      return (EJBObject) BEANS.get(Integer.valueOf(id));
    }
  }
}
