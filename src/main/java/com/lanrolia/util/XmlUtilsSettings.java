/*
 * Settings handler that loads a DOM once through XmlUtils.getDOMDocument and, on each getValue,
 * wraps it in a new XmlUtils and returns getNodeValue for the key.
 */
package com.lanrolia.util;

import java.io.Serializable;

import org.w3c.dom.Document;

public class XmlUtilsSettings implements Serializable, FileSettings.SettingsHandler {

  private Document docXml;

  public XmlUtilsSettings(String fileName) {
    docXml = XmlUtils.getDOMDocument(fileName);
  }

    public String getValue(String key) {
      XmlUtils xmlUtl = new XmlUtils(docXml);

      return xmlUtl.getNodeValue(key);
    }
}
