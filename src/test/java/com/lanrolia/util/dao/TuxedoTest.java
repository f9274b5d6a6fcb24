/*
 * Before any test runs, registers three services in a Jolt SessionPool under "ventas". ECO echoes
 * each input field, CLIENTES returns two rows by setting every field twice, and PAGO always throws
 * an ApplicationException. The tests drive TuxedoUtils against them: typed setters and getters
 * make a round trip through ECO; rows become value objects through builder methods on the test
 * instance or on a registered class; encode and decode copy results; and failures turn into
 * GeneralException codes.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.util.Collection;
import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.ClienteVO;
import com.lanrolia.util.DateUtils;
import com.lanrolia.util.GeneralException;

import bea.jolt.pool.ApplicationException;
import bea.jolt.pool.Result;
import bea.jolt.pool.SessionPool;
import bea.jolt.pool.SessionPoolManager;

/** TuxedoUtils on services the test registers in the Jolt stand-in, as the Tuxedo side. */
public class TuxedoTest {

  @BeforeClass
  public static void tuxedo() {
    SessionPool pool = new SessionPool();
    pool.addService("ECO", input -> {
      Result result = new Result(0);
      for (Enumeration names = input.keys(); names.hasMoreElements();) {
        String name = (String) names.nextElement();
        result.setValue(name, input.getValue(name, null));
      }
      return result;
    });
    pool.addService("CLIENTES", input -> {
      Result result = new Result(0);
      result.setValue("cantidad", "2");
      result.setValue("nombre", "Ana");
      result.setValue("edad", "30");
      // Setting a name a second time adds a second value, so the result has two "nombre" rows, Ana
      // at index 0 and Luis at index 1.
      result.setValue("nombre", "Luis");
      result.setValue("edad", "41");
      return result;
    });
    pool.addService("PAGO", input -> {
      Result error = new Result(5);
      error.setValue("codigoError", input.getValue("codigo", null));
      error.setValue("tipoError", "N");
      error.setValue("descripcionError", "Saldo insuficiente");
      // When "exceptionCode" is absent, the code defaults to "1"; this is the value
      // getExceptionAppCode reports later.
      throw new ApplicationException(Integer.parseInt((String) input.getValue("exceptionCode", "1")), error);
    });
    SessionPoolManager.poolmgr.put("ventas", pool);
  }

  /** Row builder of the tests' own DAO. */
  public ClienteVO buildCliente(TuxedoResult row) {
    // Used when TuxedoUtils is built with this test instance and asked for ClienteVO rows; it
    // reads one row's nombre and edad.
    return new ClienteVO(row.getString("nombre"), Integer.valueOf(row.getInt("edad")));
  }

  /** A builder of the tests' DAO that needs no instance. */
  public static String buildNombre(TuxedoResult row) {
    // Being static, this builder works once the class is registered with addValueObjectBuilders,
    // with no instance passed.
    return row.getString("nombre");
  }

  @Test
  public void typedParametersAndOutputFields() throws Exception {
    TuxedoUtils tux = new TuxedoUtils("ventas");
    tux.initParameters();
    // The length 3 cuts the value, so ECO returns "Ana" instead of "Ana Maria".
    tux.setString("nombre", "Ana Maria", 3);
    tux.setInt("edad", 30);
    tux.setLong("cuenta", 1234567890123L);
    tux.setDouble("saldo", 1.5);
    tux.setFloat("tasa", 0.25f);
    tux.setDate("alta", DateUtils.getAbsolutDate(2, 1, 2024), "yyyyMMdd");
    tux.setChar("sexo", 'F');
    tux.setChar("tipo", "Normal");
    tux.setBoolean("activo", true);
    // The text form uses a comma separator and the given number of decimals: 1234.5 with 2 gives
    // "1234,50".
    assertEquals("1234,50", tux.setDouble(1234.5, 2));

    Result result = tux.callCommand("ECO");
    assertEquals(0, result.getApplicationCode());
    assertEquals("Ana", tux.getString("nombre"));
    assertEquals(30, tux.getInt("edad"));
    assertEquals(1234567890123L, tux.getLong("cuenta"));
    // ECO returns everything as text: 1.5 as "1,5", the date as "20240102", the char taken from
    // "Normal" as "N", and true as "S".
    assertEquals("1,5|0,25|20240102|F|N|S", tux.getString("saldo") + "|" + tux.getString("tasa") + "|" + tux.getString("alta") + "|"
        + tux.getString("sexo") + "|" + tux.getString("tipo") + "|" + tux.getString("activo"));
    // The dates are compared in whole seconds, so any milliseconds in the original date are
    // ignored.
    assertEquals(DateUtils.getAbsolutDate(2, 1, 2024).getTime() / 1000, tux.getDate("yyyyMMdd", "alta").getTime() / 1000);
  }

  @Test
  public void rowsBuiltIntoValueObjectsAndEncoded() throws Exception {
    TuxedoUtils tux = new TuxedoUtils("ventas", this);
    tux.initParameters();
    Collection clientes = tux.callCommand("CLIENTES", ClienteVO.class);
    assertEquals(2, clientes.size());
    assertEquals(2, tux.getResultCount("nombre"));
    // A clone run with the same parameters returns its own list, whose last row is Luis, 41.
    ArrayListUtils otra = tux.getClone().execCommand("CLIENTES", tux.getParameters(), ClienteVO.class);
    assertEquals(41, ((ClienteVO) otra.getLast()).getEdad().intValue());

    TuxedoUtils copia = new TuxedoUtils();
    // decode fills a pool-less instance from the encoded results, so index 1 still reads Luis.
    copia.decode(tux.encode());
    assertEquals("Luis", copia.getString("nombre", 1));

    TuxedoUtils estatico = new TuxedoUtils("ventas");
    estatico.addValueObjectBuilders(TuxedoTest.class);
    estatico.initParameters();
    assertEquals(2, estatico.callCommand("CLIENTES", String.class).size());
  }

  @Test
  public void applicationAndServiceErrors() throws Exception {
    TuxedoUtils tux = new TuxedoUtils("ventas");
    tux.initParameters();
    tux.setString("codigo", "E100");
    try {
      tux.callCommand("PAGO");
      fail("application error");
    } catch (GeneralException expected) {
      assertEquals("E100", expected.getErrorCode());
    }
    // The error text combines the Result code 5, the error code and the error type with the
    // description.
    assertEquals("<5,E100,N> Saldo insuficiente", tux.getAppError().toString());
    try {
      new TuxedoUtils("ventas", this).callCommand("PAGO", tux.getParameters(), ClienteVO.class);
      fail("application error");
    } catch (GeneralException expected) {
      assertEquals("E100", expected.getErrorCode());
    }
    assertEquals(1, tux.getAppError().getExceptionAppCode());

    tux.initParameters();
    tux.setString("codigo", "0");
    // With codigo "0" and exceptionCode 0, the caller's code is not used and the generic
    // "TUX-APPERROR" is raised instead.
    tux.setInt("exceptionCode", 0);
    try {
      tux.callCommand("PAGO");
      fail("application error");
    } catch (GeneralException expected) {
      assertEquals("TUX-APPERROR", expected.getErrorCode());
    }
    try {
      tux.callCommand("NO_EXISTE");
      fail("unknown service");
    } catch (GeneralException expected) {
      assertEquals("TUX-SERVICE", expected.getErrorCode());
    }
    try {
      new TuxedoUtils("sin_pool").callCommand("ECO", new bea.jolt.pool.DataSet());
      fail("no pool");
    } catch (GeneralException expected) {
      assertEquals("SCH-UNDEFINED", expected.getErrorCode());
    }
  }
}
