/*
 * Drives IbatisUtils over a SqlMapClient built from sql-map-config.xml. Statements run by name,
 * with parameters set one by one or passed as a map. The test instance is given to IbatisUtils as
 * the owner of the builder methods, and the requested result class picks the builder. A ClienteVO
 * bean is filled for ClienteVO, and null yields raw MapUtils rows.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.ClienteVO;
import com.lanrolia.util.MapUtils;
import com.lanrolia.util.dao.spring.IbatisUtils;

/** IbatisUtils through Spring's SqlMapClientTemplate, rows built by DAOUtils. */
public class IbatisTest {

  /** Row builder of the tests' own DAO. */
  public String buildSaludo(MapUtils row) {
    // Columns are read by name and by 1-based position; in the mayores statement, position 2 holds
    // edad.
    return "hola " + row.getString("nombre") + " (" + row.getInt(2) + ")";
  }

  /** A builder that can't read a row. */
  public Long buildCodigo(MapUtils row) throws java.text.ParseException {
    // Always fails, so the test can check that a builder's error reaches the caller as a
    // RuntimeException.
    throw new java.text.ParseException("codigo ilegible", 0);
  }

  @Test
  public void queriesAndUpdatesWithBuildersBeansAndMaps() throws Exception {
    IbatisUtils ibatis = new IbatisUtils(this);
    ibatis.setSqlMapClient(SqlMapClientBuilder.buildSqlMapClient(Resources.getResourceAsReader("sql-map-config.xml")));
    ibatis.initParameters();
    ibatis.setParameter("nombre", "Luis");
    ibatis.setParameter("edad", 41);
    // update with only a statement name uses the parameters set above; the second form takes its
    // own map.
    ibatis.update("alta");
    HashMap ana = new HashMap();
    ana.put("nombre", "Ana");
    ana.put("edad", Integer.valueOf(30));
    ibatis.update("alta", ana);

    ibatis.initParameters(false);
    ibatis.setParameter("edad", 30);
    // With edad 30, mayores returns Ana first and Luis last.
    ArrayListUtils saludos = ibatis.queryForList("mayores", String.class);
    assertEquals("hola Ana (30)", saludos.getFirst());
    ClienteVO luis = (ClienteVO) ibatis.queryForList("mayores", ClienteVO.class).getLast();
    assertEquals("Luis", luis.getNombre());
    assertEquals(41, luis.getEdad().intValue());
    MapUtils fila = (MapUtils) ibatis.queryForList("mayores", null).getFirst();
    assertEquals("Ana", fila.getString(1));

    // contar counts both inserted rows, and cumplir touches only Ana's row.
    assertEquals(Integer.valueOf(2), ibatis.queryForObject("contar"));
    ibatis.setParameter("nombre", "Ana");
    assertEquals(1, ibatis.update("cumplir"));
    // An unknown statement name also surfaces as a RuntimeException.
    try {
      ibatis.queryForList("no.existe", null);
      fail("no such statement");
    } catch (RuntimeException expected) {
    }
    try {
      ibatis.queryForList("mayores", Long.class);
      fail("the builder failed");
    } catch (RuntimeException expected) {
    }
  }
}
