/*
 * Covers XmlUtils parsing from a string, stream, file or classpath resource, and its cursor that
 * steps through nodes. It also checks queries relative to the current node, text output, and
 * string-level editing of elements by occurrence number. XmlBeansUtils is then queried with paths
 * without the leading slash, returning plain values, lists and DataSetUtils tables. PEDIDO is the
 * shared sample: three items with ids a, b and c, where only a and b carry a precio.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** XmlUtils parsing, walking and writing; XmlBeansUtils queries. */
public class XmlTest {

  static final String PEDIDO = "<pedido><cliente id='7'>Ana</cliente>"
      + "<items><item id='a' precio='10'>uno</item><item id='b' precio='20'>dos</item><item id='c'>tres</item></items></pedido>";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void parseFromEachSource() throws Exception {
    File file = folder.newFile("pedido.xml");
    Files.writeString(file.toPath(), PEDIDO);
    // The String constructor accepts raw XML text as well as a resource name such as
    // schema-settings.xml.
    assertEquals("Ana", new XmlUtils(PEDIDO).getNodeValue("/pedido/cliente"));
    assertEquals("Ana", new XmlUtils(new ByteArrayInputStream(PEDIDO.getBytes())).getNodeValue("/pedido/cliente"));
    assertEquals("Ana", new XmlUtils(file).getNodeValue("/pedido/cliente"));
    assertEquals("errors.properties", new XmlUtils("schema-settings.xml").getNodeValue("/schema-settings/general-services/default-errors-filename"));
    // Malformed input gives a null document instead of an exception.
    assertNull(XmlUtils.getDOMDocument("<roto>"));
    // The declared ISO-8859-1 encoding is honoured, so the accented text comes back intact.
    assertEquals("\u00d1and\u00fa", new XmlUtils("<?xml version='1.0' encoding='ISO-8859-1'?><p>\u00d1and\u00fa</p>").getNodeValue("/p"));
  }

  @Test
  public void walkQueryAndReplace() throws Exception {
    XmlUtils xu = new XmlUtils(PEDIDO);
    // stepToNode reports whether the path matched and moves the cursor; firstChild enters items,
    // and previousNode from the first child returns false.
    assertTrue(xu.stepToNode("/pedido/items"));
    assertTrue(xu.firstChild());
    assertEquals("uno", xu.getNodeValue());
    assertTrue(xu.nextNode());
    assertEquals("dos", xu.getNodeValue());
    assertTrue(xu.previousNode());
    assertFalse(xu.previousNode());
    assertFalse(xu.stepToNode("/pedido/none"));

    // selectNodes puts the cursor on the first match, and nextNode then walks plain siblings,
    // reaching item c outside the selection before returning false at the end.
    xu.selectNodes("/pedido/items/item[@id='b']");
    assertEquals("dos", xu.getNodeValue());
    assertTrue(xu.nextNode());
    assertEquals("tres", xu.getNodeValue());
    assertFalse(xu.nextNode());

    xu.replaceNodeValue("/pedido/cliente", "Eva");
    assertEquals("Eva", xu.getNodeValue("/pedido/cliente"));
    // After stepping to items, the relative paths given to replaceNodeValue and getNodeValue
    // resolve from that node.
    assertTrue(xu.stepToNode("/pedido/items"));
    xu.replaceNodeValue("item[@id='a']", "uno!");
    xu.replaceNodeValue("item[@id='b']", "dos!");
    assertEquals("uno!|dos!", xu.getNodeValue("item[@id='a']") + "|" + xu.getNodeValue("item[@id='b']"));
    // Output writes attributes with double quotes, and the pretty form indents children by two
    // spaces.
    assertTrue(xu.asXML().contains("<cliente id=\"7\">Eva</cliente>"));
    assertTrue(xu.asPrettyXML().contains("  <cliente id=\"7\">Eva</cliente>"));
  }

  @Test
  public void objectsToXmlAndTextEditing() {
    ClienteVO cliente = new ClienteVO("Ana", 30);
    cliente.setAlta(new java.util.GregorianCalendar(2024, 0, 2, 14, 7).getTime());
    // toXmlString writes one element per attribute, each ending in a newline, inside an element
    // named by the simple class name.
    String xml = XmlUtils.toXmlString(cliente);
    assertTrue(xml, xml.startsWith("<ClienteVO>\n"));
    assertTrue(xml, xml.contains("<nombre>Ana</nombre>\n") && xml.contains("<edad>30</edad>\n"));
    // Dates are written as dd/MM/yyyy HH:mm:ss; calendar month 0 is January, giving 02/01/2024
    // 14:07:00.
    assertTrue(xml, xml.contains("<alta>02/01/2024 14:07:00</alta>"));
    assertEquals("<edad>30</edad>\n", XmlUtils.toXmlElement("edad", cliente));
    // genTag names each collection element by its simple class name with no newline after the last
    // one, and an empty string gives a self-closing tag.
    assertEquals("<lista>\n<Integer>1</Integer>\n<Integer>2</Integer></lista>\n", XmlUtils.genTag("lista", Arrays.asList(1, 2)));
    assertEquals("<vacio/>\n", XmlUtils.genTag("vacio", ""));
    // With true, the output starts with an ISO-8859-1 declaration and is wrapped in an element
    // named by the first argument.
    assertTrue(XmlUtils.toXmlString("c", cliente, true).startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<c>\n<ClienteVO>"));

    XmlUtils xu = new XmlUtils();
    // formatTag groups digits with dots: 1234567 becomes 1.234.567.
    assertEquals("<monto>1.234.567</monto>\n", xu.formatTag("monto", 1234567));
    String text = "<a><b>1</b><c/><b>2</b></a>";
    // The text editors count occurrences from 1 and add a newline after what they write: replacing
    // the second b turns 2 into 9, followed by a newline.
    assertEquals("<a><b>1</b><c/><b>9</b>\n</a>", xu.replaceElementValue(2, text, "b", "9"));
    assertEquals("<a><b>1</b><b>2</b></a>", xu.removeElement(1, text, "c"));
    assertEquals("<a><b>1</b><d>x</d>\n<c/><b>2</b></a>", xu.insertElementAfter(text, "b", "d", "x"));
    assertEquals("<a><b>1</b><c/><d>x</d>\n<b>2</b></a>", xu.insertElementBefore(2, text, "b", "d", "x"));
    // An occurrence number past the last match leaves the text unchanged.
    assertEquals(text, xu.removeElement(3, text, "b"));
    String prefijo = "<a><bb>1</bb><b>2</b></a>";
    // Tags are matched by full name, so bb is never taken for b; the first b here is the one
    // holding 2.
    assertEquals("<a><bb>1</bb></a>", xu.removeElement(1, prefijo, "b"));
    assertEquals("<a><bb>1</bb><b>2</b><d>x</d>\n</a>", xu.insertElementAfter(prefijo, "b", "d", "x"));
    assertEquals("<a><bb>1</bb><d>x</d>\n<b>2</b></a>", xu.insertElementBefore(prefijo, "b", "d", "x"));
  }

  @Test
  public void xmlBeansQueries() throws Exception {
    XmlBeansUtils xb = new XmlBeansUtils(PEDIDO);
    // A path with no match gives null instead of an exception.
    assertEquals("dos", xb.getValue("pedido/items/item[@id='b']"));
    assertNull(xb.getValue("pedido/items/item[@id='z']"));
    assertEquals("20", xb.getAttributeValue("pedido/items/item[@id='b']", "precio"));
    List values = xb.getValueList("pedido/items/item");
    assertEquals(Arrays.asList("uno", "dos", "tres"), values);

    // getValueMapByAttribute keys each item's text by its id; the numeric lookup 1 gives uno, the
    // first item.
    DataSetUtils byId = xb.getValueMapByAttribute("pedido/items/item", "id");
    assertEquals("tres", byId.getString("c"));
    assertEquals("uno", byId.getString(1));

    // getValueMap builds one zero-based row per item, with the text under the element name and
    // each attribute under name@attribute.
    DataSetUtils items = xb.getValueMap("pedido/items/item");
    assertEquals(3, items.getRowCount());
    assertEquals("dos", items.getString("item", 1));
    assertEquals("10", items.getString("item@precio", 0));
    assertEquals("c", items.getString("item@id", 2));

    // getChildrenMap stores each node's child names, joined with commas, under name@childrenList.
    DataSetUtils children = xb.getChildrenMap("pedido/items");
    assertEquals("item,item,item", children.getString("items@childrenList", 0));
    // With false, the text begins at the root element with nothing before it.
    assertTrue(xb.toXmlText(false).startsWith("<pedido>"));
  }
}
