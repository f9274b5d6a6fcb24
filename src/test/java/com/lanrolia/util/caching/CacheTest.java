/*
 * Tests CacheUtils with entries stored under a key alone or under a context and key. Tasa is an
 * Entry whose refreshCache counts calls or throws. This lets the tests see when get triggers a
 * refresh after the refresh period, and what a failing refresh does. They also check that removing
 * an entry or a whole context leaves nothing behind. Timing relies on Thread.sleep calls longer
 * than the periods set.
 */
package com.lanrolia.util.caching;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

import com.lanrolia.util.GeneralException;

/** A cache with contexts, expiry and refresh. */
public class CacheTest {

  static class Tasa extends Entry {
    int refreshes;
    boolean failing;

    public void refreshCache() throws GeneralException {
      // The failing mode lets a test see how a refresh error reaches the caller of get.
      if (failing) throw new GeneralException("sin servicio de tasas");
      refreshes++;
    }
  }

  @Test
  public void expiredEntriesAreRefreshedOrDropped() throws Exception {
    Tasa uf = new Tasa();
    uf.setRefreshPeriod(50);
    CacheUtils.put("tasas", "uf", uf);
    assertTrue(CacheUtils.containsKey("tasas", "uf"));
    assertSame(uf, CacheUtils.get("tasas", "uf"));
    assertEquals(0, uf.refreshes);

    // Past the 50 ms period, get refreshes the entry once and returns it, still valid.
    Thread.sleep(80);
    assertSame(uf, CacheUtils.get("tasas", "uf"));
    assertEquals(1, uf.refreshes);
    assertTrue(uf.isValidData());

    // After a second lapse with no get in between, containsKey already reports the entry gone and
    // get answers null.
    Thread.sleep(80);
    assertFalse(CacheUtils.containsKey("tasas", "uf"));
    assertNull(CacheUtils.get("tasas", "uf"));
  }

  @Test
  public void failedRefreshThrowsUnlessSilent() throws Exception {
    Tasa dolar = new Tasa();
    dolar.setRefreshPeriod(1);
    dolar.failing = true;
    CacheUtils.put("monedas", "dolar", dolar);
    Thread.sleep(10);
    // Without silent mode the refresh error surfaces as a RuntimeException carrying the original
    // message; silent mode makes get return the stale entry instead.
    try {
      CacheUtils.get("monedas", "dolar");
      fail("refresh failed");
    } catch (RuntimeException expected) {
      assertTrue(expected.getMessage().contains("sin servicio de tasas"));
    }
    dolar.setSilentMode(true);
    Thread.sleep(10);
    assertSame(dolar, CacheUtils.get("monedas", "dolar"));
  }

  @Test
  public void cachedObjectsAndContexts() {
    CachedObject pais = new CachedObject("CL", "Chile", 0);
    CacheUtils.put("pais", pais);
    CacheUtils.put("paises", "CL", new CachedObject("CL", "Chile", 0));
    // A value that is not an Entry does not appear among the context's keys, leaving only CL.
    CacheUtils.put("paises", "AR", "no es una Entry");
    assertEquals("Chile", ((CachedObject) CacheUtils.get("pais")).getObject());
    assertEquals(Arrays.asList("CL"), Arrays.asList(CacheUtils.listContextKeys("paises")));
    assertTrue(Arrays.asList(CacheUtils.listContexts()).contains("paises"));

    // remove on the entry itself takes it out of the cache, whether it sits under a plain key or
    // inside a context.
    pais.remove();
    assertFalse(CacheUtils.containsKey("pais"));
    CachedObject peru = new CachedObject("PE", "Peru", 0);
    CacheUtils.put("paises", "PE", peru);
    peru.remove();
    assertFalse(CacheUtils.containsKey("paises", "PE"));
    // removeContext drops every entry of the context at once.
    CacheUtils.removeContext("paises");
    assertFalse(CacheUtils.containsKey("paises", "CL"));
    assertNull(CacheUtils.get("paises", "CL"));
  }
}
