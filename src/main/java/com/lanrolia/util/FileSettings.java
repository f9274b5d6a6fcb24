package com.lanrolia.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads settings by key from a <tt>.properties</tt> or XML file, keeping one handler per file.
 */
public class FileSettings {

  private static Logger logger = Logger.getLogger(FileSettings.class);

  /**
   * Reads the values of one settings file.
   */
  public interface SettingsHandler {
    String getValue(String key);
  }

  /**
   * File name to its current handler. Both maps are read and written only under the class lock
   * taken by getHandler, and an entry in one always comes with an entry in the other.
   */
  private static Map handlers = new HashMap();
  /**
   * File name to the time, in milliseconds, its handler was built. isExpired compares the current
   * time with this value.
   */
  private static Map loadTimes = new HashMap();

  /**
   * @return the value of <tt>key</tt> in the file, or <tt>null</tt> when the file or the key is missing.
   */
  public static String getValue(String fileName, String key) {
    if (fileName == null || key == null) return null;
    // Any failure is logged and returned as null, the same as a missing key: an unreadable file, a
    // handler class that can't be built, or a refresh period that isn't a number.
    try {
      return getHandler(fileName).getValue(key);
    } catch (Throwable ex) {
      logger.error("getValue -> " + fileName + ", " + key + ": " + ex);
      return null;
    }
  }

  /**
   * A handler that fails to build is not stored, so every later call tries to read the file again.
   * The method is reentrant: building one file's handler reads the settings file through getValue
   * on the same thread.
   */
  private static synchronized SettingsHandler getHandler(String fileName) throws Exception {
    SettingsHandler handler = (SettingsHandler) handlers.get(fileName);
    // isExpired runs only when a handler is stored, so the lookups it makes in handlers and
    // loadTimes always find an entry.
    if (handler == null || isExpired(fileName)) {
      handler = newHandler(fileName);
      handlers.put(fileName, handler);
      // The time is taken after the file is read, so a slow read does not count against the
      // refresh period.
      loadTimes.put(fileName, Long.valueOf(System.currentTimeMillis()));
    }
    return handler;
  }

  private static SettingsHandler newHandler(String fileName) throws Exception {
    logger.debug("newHandler -> reading " + fileName);
    // A .properties file always gets PropertiesSettings, whatever handler class the settings file
    // names.
    if (fileName.endsWith(".properties")) return new PropertiesSettings(fileName);

    // The settings file can't name its own handler: reading it here would call newHandler for the
    // same file again and never return. It always uses XmlSettings.
    String handlerClass = fileName.equals(Constants.settingsFileName) ? null : getValue(Constants.settingsFileName, Constants.SETTINGS_XML_HANDLER);
    // If no class is configured, or the settings file can't be read, XmlSettings is used.
    if (GeneralUtil.isNullOrEmpty(handlerClass)) handlerClass = XmlSettings.class.getName();
    // The named class needs a public constructor taking the file name. If it has none, the
    // exception reaches getValue and the lookup returns null.
    return (SettingsHandler) Class.forName(handlerClass.trim()).getConstructor(new Class[] {String.class}).newInstance(new Object[] {fileName});
  }

  /**
   * A file is read again once the period, in milliseconds, set in schema-settings.xml has passed.
   */
  private static boolean isExpired(String fileName) {
    // The settings file reads its own period from its stored handler. Going through getValue would
    // call isExpired for it again and never end. For other files, getValue may first reload the
    // settings file.
    String period = fileName.equals(Constants.settingsFileName)
        ? ((SettingsHandler) handlers.get(fileName)).getValue(Constants.SETTINGS_REFRESH_PERIOD)
        : getValue(Constants.settingsFileName, Constants.SETTINGS_REFRESH_PERIOD);
    // With no period set, a file is read only once. The period is in milliseconds and the test is
    // strict: with "60000" and a load time of 1000000, the file is read again on the first call
    // after 1060000.
    return GeneralUtil.isNotNullOrEmpty(period)
        && System.currentTimeMillis() - ((Long) loadTimes.get(fileName)).longValue() > Long.parseLong(period.trim());
  }
}
