package com.lanrolia.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Fixed-width and delimited messages laid out by mensajes.xml. */
public class MessageMapTest {

  @Test
  public void formatAndParseAFixedWidthMessage() throws Exception {
    MessageMap map = new MessageMap("mensajes.xml");
    map.useMessage("consulta");
    map.setValue("nombre", "Ana");
    map.setValue("edad", "7");
    map.setValue("alta", DateUtils.getAbsolutDate(2, 1, 2024));
    String message = map.formatMessage();
    assertEquals("CONSAna       00720240102ABC............", message);

    DataSetUtils parsed = map.parseMessage(message, "consulta");
    assertEquals("Ana", parsed.getString("nombre"));
    assertEquals(7, parsed.getInt("edad"));
    assertEquals(DateUtils.getAbsolutDate(2, 1, 2024).getTime() / 1000, parsed.getDate("alta").getTime() / 1000);
    assertEquals("20240102", parsed.getString("alta@text"));
    try {
      map.parseMessage("CONSAna", "consulta");
      fail("too short");
    } catch (GeneralException expected) {
    }
  }

  @Test
  public void setMessageFromAnObject() throws Exception {
    MessageMap map = new MessageMap("mensajes.xml");
    map.setMessage("consulta", new ClienteVO("Eva", 30));
    assertEquals("CONSEva       030        ABC............", map.formatMessage());
  }

  @Test
  public void delimitedAndReferencedLayouts() throws Exception {
    MessageMap map = new MessageMap("mensajes.xml");
    map.useMessage("csv");
    map.setValue("nombre", "Eva");
    map.setValue("edad", "30");
    assertEquals("ALT;Eva ;30", map.formatMessage());

    map.useMessage("alta");
    map.setValue("titular.rut.numero", "12345678");
    map.setValue("titular.rut.dv", "K");
    map.setValue("titular.nombre", "Ana");
    map.setValue("monto", "1500");
    assertEquals("12345678K--Ana  001500            ", map.formatMessage());
    map.setValue("firma", "0041");
    assertEquals("12345678K--Ana  001500\u0000A          ", map.formatMessage());

    map.useMessage("cuenta");
    map.setValue("subrut", "AB");
    map.setValue("rut.numero", "7");
    map.setValue("rut.dv", "1");
    assertEquals("AB000000071--", map.formatMessage());
  }
}
