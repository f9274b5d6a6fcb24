/*
 * Wraps one parsed XmlBeans document and answers XPath queries against it. Every query goes
 * through selectPath, which prefixes "$this/" and returns a fresh cursor. The calling method walks
 * the selections and disposes the cursor. Results come back as a string, a list, or a DataSetUtils
 * table in which each match is a row index and columns are keyed by element name or by
 * "element@attribute". The document can be swapped with setXmlObj and serialized with toXmlText.
 */
package com.lanrolia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public class XmlBeansUtils implements Serializable {

  private XmlObject xmlObj;

  private static Logger logger = Logger.getLogger(XmlBeansUtils.class);

  public XmlBeansUtils() {}

  public XmlBeansUtils(InputStream xmlFile) throws XmlException, IOException {
    xmlObj = XmlObject.Factory.parse(xmlFile);
  }

  public XmlBeansUtils(File xmlFile) throws XmlException, IOException {
    xmlObj = XmlObject.Factory.parse(xmlFile);
  }

  public XmlBeansUtils(String xmlString) throws XmlException {
    xmlObj = XmlObject.Factory.parse(xmlString);
  }

  public String getValue(String xpath) {
    String value = null;

    XmlCursor cursor = selectPath(xpath);

    // Only the first selection is read. If nothing matched, value stays null.
    if (cursor.toNextSelection()) value = cursor.getTextValue();

    // Disposing releases the cursor's resources, so each query method does this before returning.
    cursor.dispose();

    logger.debug("getValue -> xpath: " + xpath + " -> value: '" + value + "'");

    return value;
  }

  public DataSetUtils getValueMap(String xpath) {
    DataSetUtils elements = new DataSetUtils();
    int i = 0;

    XmlCursor cursor = selectPath(xpath);

    while (cursor.toNextSelection()) {
      // The row index is set first because setValue and getElementAttributes write into
      // elements.getIndex().
      elements.setIndex(i);

      elements.setValue(cursor.getName().toString(), elements.getIndex(), cursor.getTextValue());

      elements.putAll(getElementAttributes(cursor, elements));

      i++;
    }
    // The row count is the last index set plus one.
    elements.setRowCount(elements.getIndex() + 1);
    elements.getValuesPosition();

    cursor.dispose();

    return elements;
  }

  public DataSetUtils getValueMapByAttribute(String xpath, String attributeName) {
    DataSetUtils elements = new DataSetUtils();
    int i = 0;

    XmlCursor cursor = selectPath(xpath);

    while (cursor.toNextSelection()) {
      // Each match is stored under its value of the named attribute, with no row index.
      elements.setValue(cursor.getAttributeText(new QName(attributeName)), cursor.getTextValue());
      i++;
    }
    cursor.dispose();
    elements.getValuesPosition();

    return elements;
  }

  public List getValueList(String xpath) {
    ArrayList valueList = new ArrayList();
    int i = 0;

    XmlCursor cursor = selectPath(xpath);

    while (cursor.toNextSelection()) {
      // Values are added in selection order.
      valueList.add(i, cursor.getTextValue());
      i++;
    }
    cursor.dispose();

    return valueList;
  }

  public String getAttributeValue(String xpath, String attributeName) {
    String value = null;

    XmlCursor cursor = selectPath(xpath);

    // Only the first match's attribute is read; null if there is no match or the attribute is
    // absent.
    if (cursor.toNextSelection())
      value = cursor.getAttributeText(new QName(attributeName));

    cursor.dispose();

    return value;
  }

  public DataSetUtils getChildrenMap(String xpath) {
    DataSetUtils children = new DataSetUtils();
    int i = 0;
    XmlCursor cursor = selectPath(xpath);

    while (cursor.toNextSelection()) {
      children.setIndex(i);

      // Each matched element's own attributes, then each direct child's text and attributes, all
      // go into row i.
      children.putAll(getElementAttributes(cursor, children));
      children.putAll(getChildrenMap(cursor, children));

      i++;
    }
    children.setRowCount(children.getIndex() + 1);
    children.getValuesPosition();

    cursor.dispose();

    return children;
  }

  public DataSetUtils getChildrenMap(XmlCursor cursor) {
    DataSetUtils children = new DataSetUtils();

    getChildrenMap(cursor, children);
    // The public overload fills a single row at the new table's current index and marks one row.
    children.setRowCount(1);
    children.getValuesPosition();

    return children;
  }

  private DataSetUtils getChildrenMap(XmlCursor cursor, DataSetUtils children) {
    String childrenList = "";
    // The name is captured before the cursor moves to the children. The cursor is not restored
    // here and ends on the last child.
    String nodeName = cursor.getName().toString();

    if (cursor.toFirstChild()) {
      do {
        // Builds a list with a leading comma, for example ",a,b", which is trimmed below to "a,b".
        childrenList += "," + cursor.getName().toString();

        children.setValue(cursor.getName().toString(), children.getIndex(), cursor.getTextValue());

        children.putAll(getElementAttributes(cursor, children));
      } while (cursor.toNextSibling());

      // The list is stored under "parent@childrenList" only when the element has at least one
      // child.
      children.setValue(nodeName + "@childrenList", children.getIndex(), childrenList.substring(1));
    }
    children.getValuesPosition();

    return children;
  }

  public DataSetUtils getElementAttributes(XmlCursor cursor) {
    DataSetUtils attributes = new DataSetUtils();

    getElementAttributes(cursor, attributes);
    attributes.setRowCount(1);
    attributes.getValuesPosition();

    return attributes;
  }

  private DataSetUtils getElementAttributes(XmlCursor cursor, DataSetUtils attributes) {
    // push and pop save and restore the position, so walking the attributes leaves the cursor on
    // the element for the caller's next sibling or child move.
    cursor.push();

    String element = cursor.getName().toString();

    if (cursor.toFirstAttribute()) {
      do {
        attributes.setValue(element + "@" + cursor.getName().toString(), attributes.getIndex(), cursor.getTextValue());
      } while (cursor.toNextAttribute());
    }

    cursor.pop();
    attributes.getValuesPosition();

    return attributes;
  }

  private XmlCursor selectPath(String xpath) {
    // The query runs relative to the document object, so "a/b" becomes "$this/a/b". An xpath
    // starting with "/" becomes a descendant search.
    String fullXPath = "$this/" + xpath;
    XmlCursor cursor = xmlObj.newCursor();
    cursor.selectPath(fullXPath);

    // hasNextSelection does not move the cursor. A miss is logged only for paths ending in a
    // predicate.
    if (fullXPath.endsWith("]") && !cursor.hasNextSelection())
      logger.debug("selectPath -> Path not found: " + fullXPath);

    return cursor;
  }

  /**
   * Returns a string like the original XML read.
   *
   * @return String of new XML.
   * @throws IOException
   */
  public String toXmlText() throws IOException {
    return xmlObj.toString();
  }

  /**
   * Return a string like the original XML read.
   *
   * @param includeDeclaration If true includes the ?xml header. If not will not.
   * @return String of new XML
   * @throws IOException
   */
  public String toXmlText(boolean includeDeclaration) throws IOException {
    return toXmlText(includeDeclaration, null);
  }

  /**
   * Return a string like the original XML read.
   *
   * @param includeDeclaration If true includes the ?xml header. If not will not.
   * @return String of new XML.
   * @throws IOException
   */
  public String toXmlText(boolean includeDeclaration, XmlOptions options) throws IOException {
    // XmlOptions setters change and return the same object, so caller-supplied options are
    // modified by this call.
    XmlOptions saveOptions = (options != null) ? options : new XmlOptions();

    if (!includeDeclaration)
      saveOptions.setSaveNoXmlDecl();

    ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // Output is always pretty-printed.
    xmlObj.save(stream, saveOptions.setSavePrettyPrint());

    // The bytes are decoded with the platform default charset.
    return stream.toString();
  }

  public XmlObject getXmlObj() {
    return xmlObj;
  }

  public void setXmlObj(XmlObject xmlObj) {
    this.xmlObj = xmlObj;
  }
}
