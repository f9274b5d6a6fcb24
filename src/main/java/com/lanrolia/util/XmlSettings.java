/*
 * Settings handler that parses an XML file into a DOM once, dropping comments, and resolves
 * slash-separated keys by walking element names down from the root. The first key segment must
 * equal the root element's name, and each later segment picks the first child with that name.
 */
package com.lanrolia.util;

import java.io.InputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XmlSettings implements Serializable, FileSettings.SettingsHandler {

  private static Logger logger = Logger.getLogger(XmlSettings.class);
  private Document docXml;

  public XmlSettings(String fileName) throws Exception {
    InputStream iStream;
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    dbf.setIgnoringElementContentWhitespace(true);
    dbf.setIgnoringComments(true);
    iStream = FileUtils.getGlobalInputStream(fileName);
    // The stream is closed after parsing, even when parsing throws.
    try (iStream) {
      docXml = dbf.newDocumentBuilder().parse(new InputSource(iStream));
    }
  }

  public String getValue(String key) {
    String currentToken;
    boolean gotThere;

    Element nodo = docXml.getDocumentElement();

    StringTokenizer st = new StringTokenizer(key, "/");

    // key needs at least one segment; an empty key or "/" makes nextToken throw.
    currentToken = st.nextToken();
    gotThere = nodo.getNodeName().equals(currentToken);

    while (st.hasMoreTokens() && gotThere) {
        nodo = getChild(nodo, st.nextToken());
        gotThere = (nodo != null);
    }

    // Returns the first child's node value, usually its text. For "config/db/url" on
    // <config><db><url>x</url></db></config> this is "x". Null if any segment is missing or the
    // element is empty.
    return (gotThere && nodo.getFirstChild() != null ? nodo.getFirstChild().getNodeValue() : null);
  }

  private Element getChild(Element currentNode, String tagName) {
    if (!currentNode.hasChildNodes()) return null;

    NodeList nList = currentNode.getChildNodes();
    // The first match in document order wins, so later siblings with the same name are never
    // reached.
    for (int i = 0; i < nList.getLength(); i++) {
      Node child = nList.item(i);
      if (child != null && child.getNodeName().equals(tagName))
      return (Element)child;
    }
    return null;
  }
}
