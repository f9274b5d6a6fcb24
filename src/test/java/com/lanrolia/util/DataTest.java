/*
 * Tests MapUtils, DataSetUtils and DataObjectUtils: reading values as typed results by name or by
 * 1-based position, with defaults for missing entries, and round-tripping through encode and
 * decode. Positions follow the order in which names were first set. Position reads are made after
 * getValuesPosition has been called.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.Test;

/** Typed values with defaults by name, row or 1-based position; encode and decode. */
public class DataTest {

  @Test
  public void mapUtilsByNameAndPosition() throws Exception {
    MapUtils row = new MapUtils();
    // Names are set from col9 down to col0, so position 1 is col9, position 10 is col0 and
    // position 11 is monto.
    for (int i = 9; i >= 0; i--) row.setValue("col" + i, String.valueOf(i));
    row.setValue("monto", "12.50");
    row.setValue("fecha", "31/12/2024");
    row.setValue("vigente", "S");
    // Called once after all values are set and before any read by position.
    row.getValuesPosition();

    assertEquals("9", row.getString(1));
    assertEquals(0, row.getInt(10));
    assertEquals(new BigDecimal("12.50"), row.getBigDecimal(11));
    assertEquals(12.5, row.getDouble("monto"), 0);
    assertEquals(7, row.getInt("none", 7));
    assertEquals("x", row.getString("none", "x"));
    assertTrue(row.getBoolean("vigente"));
    // Both sides are cut to whole seconds, so only the date and time down to the second are
    // compared.
    assertEquals(DateUtils.getAbsolutDate(31, 12, 2024).getTime() / 1000, row.getDate("dd/MM/yyyy", "fecha").getTime() / 1000);

    MapUtils copy = new MapUtils();
    copy.decode(row.encode());
    // encode then decode into an empty MapUtils yields an equal map.
    assertEquals(row, copy);
    row.setValue("col9", "nueve");
    // Overwriting an existing name keeps its position, so position 1 now reads "nueve".
    assertEquals("nueve", row.getString(1));
    try {
      // "31/12/2024" is not a number, and the exception propagates rather than returning a
      // default.
      row.getInt("fecha");
      fail("not a number");
    } catch (NumberFormatException expected) {
    }
  }

  @Test
  public void dataSetUtilsRowsAndPositions() throws Exception {
    DataSetUtils rows = new DataSetUtils();
    rows.setValue("nombre", 0, "Ana");
    rows.setValue("nombre", 1, "Luis");
    rows.setValue("edad", 0, "30");
    rows.setValue("edad", 1, "41");
    // Two rows, indexed 0 and 1.
    rows.setRowCount(2);
    rows.getValuesPosition();

    assertEquals(2, rows.getCount("nombre"));
    assertEquals("Luis", rows.getString("nombre", 1));
    // Position arguments are column then row: column 1 is nombre, and column 2 below is edad,
    // whose row 1 holds 41.
    assertEquals("Luis", rows.getString(1, 1));
    assertEquals(41, rows.getInt(2, 1));
    // Row 5 lies past the two rows, so the default is returned.
    assertEquals("?", rows.getString("nombre", 5, "?"));
    // After setIndex(1), getters given only a name read row 1.
    rows.setIndex(1);
    assertEquals(41L, rows.getLong("edad"));

    DataSetUtils copy = new DataSetUtils();
    copy.decode(rows.encode());
    assertEquals("Ana", copy.getString("nombre", 0));
    rows.setValue("ciudad", 0, "Arica");
    // A column added after getValuesPosition takes the next position, 3, without calling it again.
    assertEquals("Arica", rows.getString(3, 0));
  }

  @Test
  public void dataObjectUtilsConversions() {
    DataObjectUtils data = new DataObjectUtils("INFO");
    assertEquals(5, data.getInt(null, 5));
    assertEquals(3, data.getInt(Long.valueOf(3)));
    // The surrounding spaces are trimmed before parsing.
    assertEquals(2.5f, data.getFloat(" 2.5 "), 0);
    assertEquals('a', data.getChar("abc"));
    assertTrue(data.getBoolean(Boolean.TRUE));
    assertFalse(data.getBoolean("no"));
    assertEquals("def", data.getString(null, "def"));
    // getAbsolutDate takes day, month, year, so this is 1 February 2024, matching "20240201" in
    // yyyyMMdd.
    assertEquals(new java.sql.Date(DateUtils.getAbsolutDate(1, 2, 2024).getTime()).toString(),
        data.getSqlDate("yyyyMMdd", "20240201").toString());
    assertEquals(new BigDecimal("5"), data.getBigDecimal(Integer.valueOf(5)));
    assertEquals(java.math.BigInteger.valueOf(7), data.getBigInteger(Long.valueOf(7)));
    assertNull(data.getBytes(null));
    try {
      // With no text to parse, the method throws instead of returning a default.
      data.getDate("dd/MM/yyyy", null, (String) null);
      fail("no date to parse");
    } catch (IllegalArgumentException expected) {
    }
    try {
      // Text that does not fit the pattern raises IllegalArgumentException.
      data.getSqlDate("yyyyMMdd", "fecha");
      fail("not in the pattern");
    } catch (IllegalArgumentException expected) {
    }
  }
}
