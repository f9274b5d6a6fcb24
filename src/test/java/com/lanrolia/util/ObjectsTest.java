/*
 * Exercises the reflection helpers on ClienteVO beans. It covers reading and writing attributes by
 * name, copying, composing, cloning, invoking methods, and encoding and decoding. It also covers
 * turning arrays or lists of beans into maps, grouped maps and arrays of one attribute. Further
 * tests check the debugging text dumps, the array and typed-list helpers, and the generator that
 * fills beans with dummy values. The shared CLIENTES array is only read, never changed, so the
 * tests do not depend on their order.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

/** ObjectUtils, ObjectTransfer, ArrayUtils, ArrayListUtils and InstanceGenerator. */
public class ObjectsTest {

  /**
   * Two of the three share age 30, which the grouping checks rely on: Ana and Eva fall into one
   * group and Luis into another.
   */
  static final ClienteVO[] CLIENTES = {new ClienteVO("Ana", 30), new ClienteVO("Luis", 41), new ClienteVO("Eva", 30)};

  @Test
  public void copyComposeCloneInvokeAndEncode() throws Exception {
    ClienteVO ana = new ClienteVO("Ana", 30);
    ana.setActivo(true);
    // getAbsolutDate takes day, month and year in that order, as the later rendering of this date
    // as 02/01/2024 shows.
    ObjectUtils.setAttribute(ana, "alta", DateUtils.getAbsolutDate(2, 1, 2024));
    assertEquals("Ana", ObjectUtils.getAttribute(ana, "nombre"));
    assertEquals(Boolean.TRUE, ObjectUtils.getAttribute(ana, "activo"));

    // copy fills the given empty bean from the first one, including the boolean activo read
    // through isActivo.
    ClienteVO copia = (ClienteVO) ObjectUtils.copy(ana, new ClienteVO());
    assertEquals(30, copia.getEdad().intValue());
    assertTrue(copia.isActivo());

    // compose keeps the first bean's non-null attributes and takes the rest from the second: the
    // null nombre becomes Eva, while edad 5 wins over 9.
    ClienteVO compuesto = (ClienteVO) ObjectUtils.compose(new ClienteVO(null, 5), new ClienteVO("Eva", 9));
    assertEquals("Eva", compuesto.getNombre());
    assertEquals(5, compuesto.getEdad().intValue());

    assertEquals("Ana", ((ClienteVO) ObjectUtils.clone(ana)).getNombre());
    assertEquals("Ana", ObjectUtils.invokeMethod("getNombre", ana));
    ObjectUtils.invokeMethod("setNombre", ana, new Object[] {"Ada"});
    assertEquals("Ada", ana.getNombre());
    assertEquals(ana.getAlta(), ((ClienteVO) ObjectUtils.decode(ObjectUtils.encode(ana))).getAlta());

    ClienteVO destino = new ClienteVO();
    ObjectTransfer.transfer(ana, destino);
    assertEquals("Ada", destino.getNombre());
    assertTrue(destino.isActivo());

    // ArrayUtils.copy builds new beans of the given class, hence assertNotSame on the second
    // element.
    ClienteVO[] copias = (ClienteVO[]) ArrayUtils.copy(CLIENTES, ClienteVO.class);
    assertEquals("Luis", copias[1].getNombre());
    assertNotSame(CLIENTES[1], copias[1]);
  }

  @Test
  public void mapsArraysAndPositions() throws Exception {
    // The attribute list is split on '-' and the values are joined with the same sign: nombre then
    // edad gives Luis-41.
    assertEquals("Luis-41", ObjectUtils.getAttributesValueList(CLIENTES[1], "nombre-edad"));
    // The anonymous subclass sets alta in an instance initializer; a Date is rendered day first as
    // dd/MM/yyyy, so day 2 of month 1 gives 02/01/2024.
    assertEquals("02/01/2024", ObjectUtils.getAttributesValueList(new ClienteVO() {{ setAlta(DateUtils.getAbsolutDate(2, 1, 2024)); }}, "alta"));

    // toMap keys each bean by the named attribute and stores the bean itself; with a third
    // argument the stored value is that attribute instead, so Luis maps to 41.
    Map byName = ObjectUtils.toMap(CLIENTES, "nombre");
    assertSame(CLIENTES[2], byName.get("Eva"));
    assertEquals(Integer.valueOf(41), ObjectUtils.toMap(Arrays.asList(CLIENTES), "nombre", "edad").get("Luis"));
    assertSame(CLIENTES[0], ArrayUtils.getElement(CLIENTES, "nombre", "Ana"));

    // toCategorizedMap groups beans into lists in array order: age 30 collects Ana and Eva.
    Map byAge = ObjectUtils.toCategorizedMap(Arrays.asList(CLIENTES), "edad");
    assertEquals(2, ((List) byAge.get(Integer.valueOf(30))).size());
    assertEquals(Arrays.asList("Ana", "Eva"), ObjectUtils.toCategorizedMap(CLIENTES, "edad", "nombre").get(Integer.valueOf(30)));

    assertArrayEquals(new String[] {"Ana", "Luis", "Eva"}, (String[]) ObjectUtils.toArray(CLIENTES, "nombre"));
    assertArrayEquals(new Integer[] {30, 41, 30}, (Integer[]) ObjectUtils.toArray(Arrays.asList(CLIENTES), "edad"));

    // A null attribute value is kept as a null key or a null array element, not skipped.
    ClienteVO sinNombre = new ClienteVO(null, null);
    assertSame(sinNombre, ObjectUtils.toMap(new ClienteVO[] {sinNombre}, "nombre").get(null));
    assertEquals(Arrays.asList(sinNombre), ObjectUtils.toCategorizedMap(Arrays.asList(CLIENTES[0], sinNombre), "nombre").get(null));
    assertArrayEquals(new Integer[] {null, 41}, (Integer[]) ObjectUtils.toArray(new ClienteVO[] {sinNombre, CLIENTES[1]}, "edad"));

    // getObjectPosition returns the zero-based index of the first equal element, -1 when absent,
    // and matches null against a null element.
    assertEquals(1, ObjectUtils.getObjectPosition(Arrays.asList("a", "b"), "b"));
    assertEquals(-1, ObjectUtils.getObjectPosition(new String[] {"a", null}, "c"));
    assertEquals(1, ObjectUtils.getObjectPosition(new String[] {"a", null}, null));
    // Naming an attribute the bean lacks raises GeneralException instead of yielding null keys.
    try {
      ObjectUtils.toMap(Arrays.asList(CLIENTES), "apellido");
      fail("no such attribute");
    } catch (GeneralException expected) {
    }
  }

  @Test
  public void debugDumps() {
    ClienteVO ana = new ClienteVO("Ana", 30);
    // Dumps list attributes as 'attribute: name -> value' with strings quoted; getInfo begins with
    // the class name and puts each value's type in parentheses.
    assertTrue(ObjectUtils.toString(ana).contains("attribute: nombre -> 'Ana'\n"));
    assertTrue(ObjectUtils.getInfo(ana).startsWith(ClienteVO.class.getName() + ":\n"));
    assertTrue(ObjectUtils.getInfo(ana).contains("attribute: edad -> 30 (java.lang.Integer)"));
    // getBeanInfo goes through getters, and evaluate goes through no-argument methods such as
    // isActivo, which is false on a new bean.
    assertTrue(ObjectUtils.getBeanInfo(ana).contains("getter: getNombre() -> 'Ana' (java.lang.String)"));
    assertTrue(ObjectUtils.evaluate(ana).contains("method: isActivo() -> false"));
    assertTrue(ObjectUtils.getMapInfo(Collections.singletonMap("k", "v")).contains("key: 'k' -> 'v' (java.lang.String)"));
    assertTrue(ObjectUtils.getCollectionInfo(Arrays.asList("x")).startsWith("Collection size: 1"));
    assertTrue(ObjectUtils.getEnumerationInfo(new Vector(Arrays.asList("x", "y")).elements()).startsWith("Enumeration size: 2"));
    // getArrayInfo also takes primitive arrays and ends with the last element's line.
    assertTrue(ObjectUtils.getArrayInfo(new int[] {4, 5}).endsWith("element[1]: 5"));
    assertEquals("null object...", ObjectUtils.toString(null));
  }

  @Test
  public void arrayHelpers() {
    String[] abc = {"a", "b", "c"};
    // incrementArray returns a new array of the source's component type with the element appended;
    // the three-argument form inserts at the index, so 0 puts x first.
    assertArrayEquals(new String[] {"a", "b", "c", "d"}, (Object[]) ArrayUtils.incrementArray(abc, "d"));
    assertArrayEquals(new String[] {"x", "a", "b", "c"}, ArrayUtils.incrementArray(abc, "x", 0));
    // removeElement drops index 1 and trimArray drops nulls, both keeping the order of the rest.
    assertArrayEquals(new String[] {"a", "c"}, (Object[]) ArrayUtils.removeElement(abc, 1));
    assertArrayEquals(new String[] {"a", "c"}, (Object[]) ArrayUtils.trimArray(new String[] {"a", null, "c"}));
    // compoundArray appends the second array and keeps duplicates; an array of another element
    // type makes it throw ClassCastException.
    assertArrayEquals(new String[] {"a", "b", "c", "a"}, (Object[]) ArrayUtils.compoundArray(abc, new String[] {"a"}));
    // totalize sums an int array: 1 + 2 + 3 = 6.
    assertEquals(6, ArrayUtils.totalize(new int[] {1, 2, 3}));
    try {
      ArrayUtils.compoundArray(abc, new Integer[] {1});
      fail("other element type");
    } catch (ClassCastException expected) {
    }

    // The element class given here decides the runtime type of getArray, in this case String[].
    ArrayListUtils list = new ArrayListUtils(String.class);
    // getFirst on an empty list, and getNth past the end, answer null instead of throwing.
    assertNull(list.getFirst());
    list.addAll(Arrays.asList(abc));
    assertEquals("a", list.getFirst());
    assertEquals("c", list.getLast());
    assertNull(list.getNth(3));
    assertTrue(list.getArray() instanceof String[]);
    list.add("d");
    assertEquals("d", list.getLast());
    // getArray reflects elements added after an earlier call, so it now has four entries.
    assertEquals(4, list.getArray().length);
  }

  @Test
  public void instanceGenerator() {
    // build fills each attribute with a generated value: strings start with dummy_ and alta gets a
    // Date.
    ClienteVO cliente = (ClienteVO) InstanceGenerator.build(ClienteVO.class);
    assertTrue(cliente.getNombre().startsWith("dummy_"));
    assertNotNull(cliente.getEdad());
    assertTrue(cliente.getAlta() instanceof Date);

    // buildArray takes an array class and fills every element the same way; buildCollection yields
    // Integer values when asked for Integer.
    ClienteVO[] array = (ClienteVO[]) InstanceGenerator.buildArray(ClienteVO[].class);
    for (int i = 0; i < array.length; i++) assertNotNull(array[i].getNombre());
    Collection col = InstanceGenerator.buildCollection(Integer.class);
    for (Object o : col) assertTrue(o instanceof Integer);
    // An interface such as List can't be instantiated, so build gives null.
    assertNull(InstanceGenerator.build(List.class));

    // Pedido and Comprador refer to each other; the generator fills comprador but leaves its
    // pedido null, so the cycle stops after one step.
    Pedido pedido = (Pedido) InstanceGenerator.build(Pedido.class);
    assertNotNull(pedido.getComprador());
    assertNull(pedido.getComprador().getPedido());
  }

  /** Two beans of the tests' own application that refer to each other. */
  public static class Pedido {
    private Comprador comprador;
    public Comprador getComprador() { return comprador; }
    public void setComprador(Comprador comprador) { this.comprador = comprador; }
  }

  public static class Comprador {
    private Pedido pedido;
    public Pedido getPedido() { return pedido; }
    public void setPedido(Pedido pedido) { this.pedido = pedido; }
  }
}
