/*
 * Settings handler that parses the named file, opened through FileUtils.getGlobalInputStream, into
 * an XmlBeansUtils once and resolves each key as an XPath query on it.
 */
package com.lanrolia.util;

import java.io.InputStream;
import java.io.Serializable;

public class XmlBeansSettings implements Serializable, FileSettings.SettingsHandler {

  private XmlBeansUtils xmlUtl;

  public XmlBeansSettings(String fileName) throws Exception {
    InputStream iStream;

    iStream = FileUtils.getGlobalInputStream(fileName);
    xmlUtl = new XmlBeansUtils(iStream);
  }

    public String getValue(String key) {
      return xmlUtl.getValue(key);
    }
}
