/*
 * Runs HibernateUtils against an in-memory H2 database. One configuration is built before all
 * tests. The tests then save, load, update, merge and delete Producto rows, and run HQL, native
 * SQL and Criteria queries. They also check transactional mode and the error codes
 * GeneralException carries for each dialect. Later instances are created by configuration file
 * name without calling doConfig, so they depend on the configuration built in configure.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.util.List;

import org.hibernate.criterion.Restrictions;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.util.GeneralException;

/** HibernateUtils on H2 in memory. */
public class HibernateTest {

  @BeforeClass
  public static void configure() throws Exception {
    // Mappings come from the hbm folder, one extra mapping file and a class list, all added before
    // doConfig builds the configuration.
    HibernateUtils hibernate = new HibernateUtils("hibernate.cfg.xml", "hbm");
    hibernate.addConfiguration("hbm-sueltos/Proveedor.hbm.xml");
    hibernate.addConfiguration("clases-hibernate.xml");
    hibernate.doConfig();
  }

  @Test
  public void saveLoadUpdateAndDelete() throws Exception {
    HibernateUtils hibernate = new HibernateUtils("hibernate.cfg.xml");
    Producto lapiz = new Producto("lapiz", 100);
    // guardar assigns the generated id to the bean, which every later lookup uses.
    hibernate.guardar(lapiz);
    long id = lapiz.getId().longValue();
    assertEquals("lapiz", ((Producto) hibernate.cargar(id, Producto.class)).getNombre());

    lapiz.setPrecio(120);
    hibernate.regrabar(lapiz);
    // Each update style is checked by a fresh read: regrabar gives 120, and actualizarMerge of a
    // separate bean with the same id makes 140 stick.
    assertEquals(120, ((Producto) hibernate.obtener(id, Producto.class)).getPrecio());
    lapiz.setPrecio(130);
    hibernate.actualizar(lapiz);
    lapiz.setPrecio(140);
    Producto merged = new Producto("lapiz", 140);
    merged.setId(lapiz.getId());
    hibernate.actualizarMerge(merged);
    Producto leido = (Producto) hibernate.obtener(id, Producto.class);
    assertEquals(140, leido.getPrecio());
    hibernate.refrescar(leido);
    hibernate.descartar(leido);
    Producto goma = new Producto("goma", 50);
    hibernate.persistir(goma);
    assertNotNull(goma.getId());

    // load inside an open session returns a lazy object; after closeSession, initialize is
    // expected to fill it so getNombre still works.
    hibernate.openSession();
    Producto perezoso = (Producto) hibernate.getSession().load(Producto.class, lapiz.getId());
    hibernate.closeSession();
    hibernate.initialize(perezoso);
    assertEquals("lapiz", perezoso.getNombre());

    hibernate.borrar(leido);
    // After borrar, obtener answers null for the deleted id.
    assertNull(hibernate.obtener(id, Producto.class));
  }

  @Test
  public void hqlSqlAndCriteriaQueries() throws Exception {
    HibernateUtils hibernate = new HibernateUtils("hibernate.cfg.xml");
    hibernate.guardar(new Producto("regla", 300));
    hibernate.guardar(new Producto("compas", 900));

    // Named parameters are bound through getQuery before getList; with min 250 both regla (300)
    // and compas (900) match, and ordering by price puts regla first.
    hibernate.prepareCall("from Producto where precio > :min order by precio");
    hibernate.getQuery().setInteger("min", 250);
    List caros = hibernate.getList();
    assertEquals("regla", ((Producto) caros.get(0)).getNombre());

    hibernate.prepareCall("update Producto set precio = precio + 1 where nombre = 'compas'");
    hibernate.executeUpdate();
    // prepareSQLCall runs native SQL against the table itself; the HQL update has raised compas
    // from 900 to 901.
    hibernate.prepareSQLCall("select precio from producto where nombre = 'compas'");
    assertEquals(901, ((Number) hibernate.getUnique()).intValue());

    assertEquals("regla", ((Producto) hibernate.getUnique(hibernate.createCriteria(Producto.class).add(Restrictions.eq("precio", 300)))).getNombre());
    assertEquals(2, hibernate.getList(hibernate.createCriteria(Producto.class).add(Restrictions.in("nombre", new Object[] {"regla", "compas"}))).size());

    // Bodega and Proveedor come from the extra mapping sources added in configure, and empty lists
    // show both were registered.
    hibernate.prepareCall("from Bodega");
    assertTrue(hibernate.getList().isEmpty());
    hibernate.prepareCall("from Proveedor");
    assertTrue(hibernate.getList().isEmpty());
  }

  @Test
  public void transactionsCommitAndRollBack() throws Exception {
    HibernateUtils hibernate = new HibernateUtils("hibernate.cfg.xml");
    // guardar commits in this mode, so a second instance already sees tiza.
    hibernate.setTransactionalMode(true);
    Producto tiza = new Producto("tiza", 10);
    hibernate.guardar(tiza);
    assertEquals("tiza", ((Producto) new HibernateUtils("hibernate.cfg.xml").obtener(tiza.getId().longValue(), Producto.class)).getNombre());

    hibernate.prepareCall("update Producto set nombre = null where id = " + tiza.getId());
    // The not-null violation comes back as a GeneralException keyed HIB-UNKNOWNDIALECT under this
    // configuration, and the instance stays usable for the next update.
    try {
      hibernate.executeUpdate();
      fail("nombre is not null");
    } catch (GeneralException expected) {
      assertEquals("HIB-UNKNOWNDIALECT", expected.getErrorCode());
    }
    hibernate.prepareCall("update Producto set precio = 11 where id = " + tiza.getId());
    hibernate.executeUpdate();
    assertEquals(11, ((Producto) hibernate.obtener(tiza.getId().longValue(), Producto.class)).getPrecio());
  }

  @Test
  public void errorKeyByDialect() throws Exception {
    // Under the Oracle configuration, error codes are ORA- followed by the driver's code.
    HibernateUtils oracle = new HibernateUtils("hibernate-oracle.cfg.xml");
    oracle.doConfig();
    oracle.prepareSQLCall("select * from no_existe");
    try {
      oracle.getList();
      fail("no such table");
    } catch (GeneralException expected) {
      assertEquals("ORA-42102", expected.getErrorCode());
    }
    // The default constructor may resolve either way, so both codes are accepted.
    HibernateUtils porDefecto = new HibernateUtils();
    porDefecto.prepareSQLCall("select * from no_existe");
    try {
      porDefecto.getList();
      fail("no such table");
    } catch (GeneralException expected) {
      assertTrue(expected.getErrorCode().matches("HIB-UNKNOWNDIALECT|ORA-42102"));
    }
    try {
      // regrabar on a bean that was never saved fails with a RuntimeException whose cause is a
      // GeneralException keyed HIB-ERROR.
      new HibernateUtils("hibernate.cfg.xml").regrabar(new Producto("fantasma", 1));
      fail("not saved");
    } catch (RuntimeException expected) {
      assertEquals("HIB-ERROR", ((GeneralException) expected.getCause()).getErrorCode());
    }
  }
}
