/*
 * Checks that DataTranslateUtils turns a numeric code into the value object carrying that code,
 * through a translator kept in the session, and that TransferTO builds one map for a table when
 * two threads ask at once. PaisDelegate and RegionDelegate act as tables and count their reads, so
 * the tests can tell when a table is read again. PaisDelegate keeps its rows and count in static
 * fields, so the first test measures reads as a difference.
 */
package com.lanrolia.util.traductor;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** Codes translated to the value objects of a lookup table, kept per session. */
public class TraductorTest {

  @Test
  public void codeToValueObjectAndReloadOnUnknownCode() throws Exception {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setSession(new MockHttpSession());
    PaisDelegate.tabla.add(new PaisDVO(56, "Chile"));

    PaisDVO chile = (PaisDVO) DataTranslateUtils.getObject(request, PaisDVO.class, PaisDelegate.class, 56);
    assertEquals("Chile", chile.nombre);
    // The translator is kept under the session attribute schema.traductor, so later lookups in the
    // same session reuse it.
    assertSame(DataTranslateUtils.getTraductor(request), request.getSession().getAttribute("schema.traductor"));
    // Reads so far. Code 54 is not yet known, so the next lookup must read the table once more,
    // and that reread is how Argentina, added after the first read, is found.
    int lecturas = PaisDelegate.lecturas;

    PaisDelegate.tabla.add(new PaisDVO(54, "Argentina"));
    assertEquals("Argentina", ((PaisDVO) DataTranslateUtils.getObject(request, PaisDVO.class, PaisDelegate.class, 54)).nombre);
    assertEquals(lecturas + 1, PaisDelegate.lecturas);
    // Code 1 is in no row even after a reread, so the lookup gives null instead of failing.
    assertNull(DataTranslateUtils.getObject(request, PaisDVO.class, PaisDelegate.class, 1));
  }

  @Test
  public void concurrentRequestsReadATableOnce() throws Exception {
    java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newFixedThreadPool(2);
    java.util.concurrent.Callable lectura = () -> TransferTO.getDVOMap(RegionDVO.class, RegionDelegate.class);
    java.util.concurrent.Future primera = pool.submit(lectura);
    java.util.concurrent.Future segunda = pool.submit(lectura);
    assertSame(primera.get(), segunda.get());
    // Both futures get the same map, and the table is read only once even though the second
    // request arrives during the 300 ms read.
    assertEquals(1, RegionDelegate.lecturas.get());
    pool.shutdown();
  }
}

class RegionDVO {
  public Long getCodigo() { return Long.valueOf(13); }
}

class RegionDelegate {
  static java.util.concurrent.atomic.AtomicInteger lecturas = new java.util.concurrent.atomic.AtomicInteger();

  public Collection getListaRegion() throws InterruptedException {
    lecturas.incrementAndGet();
    Thread.sleep(300); // a slow table: both requests arrive while it is read
    return java.util.Collections.singletonList(new RegionDVO());
  }
}

class PaisDVO {
  Long codigo;
  String nombre;

  PaisDVO(long codigo, String nombre) {
    this.codigo = Long.valueOf(codigo);
    this.nombre = nombre;
  }

  public Long getCodigo() { return codigo; }
}

class PaisDelegate {
  static List tabla = new ArrayList();
  static int lecturas;

  public Collection getListaPais() {
    lecturas++;
    return new ArrayList(tabla);
  }
}
