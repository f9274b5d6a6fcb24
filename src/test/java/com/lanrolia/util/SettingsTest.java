/*
 * Checks that every settings reader, XML through three handlers or a properties file, finds the
 * same values. It also checks that FileSettings answers null for whatever is missing and rereads a
 * changed file after its refresh period. Finally it checks that AppConfig.appInit loads settings
 * and error messages before running config. The App subclass records whether config ran and which
 * settings name it received. AppConfig keeps the loaded values statically, so they are read
 * through the class after appInit.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** Settings files, their handlers and AppConfig. */
public class SettingsTest {

  /**
   * Path into schema-settings.xml, read the same way by all three XML handlers.
   */
  static final String ERRORS_KEY = "/schema-settings/general-services/default-errors-filename";

  static class App extends AppConfig {
    boolean configured;
    String settings;

    public void config() { configured = true; }

    /**
     * Keeps only the settings name, so the test can compare it with the value appInit() takes from
     * JNDI.
     */
    public void setFileNames(String settingsFileName, String errorsFileName) { settings = settingsFileName; }
  }

  @Test
  public void eachHandlerReadsItsFile() throws Exception {
    assertEquals("errors.properties", new XmlSettings("schema-settings.xml").getValue(ERRORS_KEY));
    assertEquals("errors.properties", new XmlUtilsSettings("schema-settings.xml").getValue(ERRORS_KEY));
    assertEquals("errors.properties", new XmlBeansSettings("schema-settings.xml").getValue(ERRORS_KEY));
    assertEquals("Back end", new PropertiesSettings("app-settings.properties").getValue("app.name"));
    // A key missing from the properties file gives null, not an exception.
    assertNull(new PropertiesSettings("app-settings.properties").getValue("app.missing"));
  }

  @Test
  public void fileSettingsAnswersNullForWhatIsMissing() {
    assertEquals("true", FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/caching"));
    // A path without a value, a path that does not exist, a missing file and a null file name all
    // answer null.
    assertNull(FileSettings.getValue("schema-settings.xml", "/schema-settings/j2ee-services/jndi/security-user"));
    assertNull(FileSettings.getValue("schema-settings.xml", "/schema-settings/none"));
    assertNull(FileSettings.getValue("missing.properties", "app.name"));
    assertNull(FileSettings.getValue(null, "app.name"));
  }

  @Test
  public void aFileIsReadAgainAfterTheRefreshPeriod() throws Exception {
    // The file is rewritten in place; the second read still returns the cached uno, and only after
    // sleeping past the refresh period, just over one second here, does dos appear.
    java.io.File file = java.io.File.createTempFile("cambia", ".properties");
    file.deleteOnExit();
    java.nio.file.Files.writeString(file.toPath(), "clave=uno");
    assertEquals("uno", FileSettings.getValue(file.getAbsolutePath(), "clave"));
    java.nio.file.Files.writeString(file.toPath(), "clave=dos");
    assertEquals("uno", FileSettings.getValue(file.getAbsolutePath(), "clave"));
    Thread.sleep(1100);
    assertEquals("dos", FileSettings.getValue(file.getAbsolutePath(), "clave"));
  }

  @Test
  public void appInitWithNames() {
    App app = new App();
    // appInit returns true once both files load, and only then calls config.
    assertTrue(app.appInit("app-settings.properties", "errors.properties"));
    assertTrue(app.configured);
    assertEquals("Back end", AppConfig.getValue("app.name"));
    assertEquals("Error de Hibernate", AppConfig.getError("HIB-ERROR"));
  }

  @Test
  public void appInitWithNamesFromSchemaSettingsAndJndi() throws Exception {
    // The no-argument appInit takes the settings name bound under java:comp/env/settingsFileName
    // and the errors name from schema-settings.xml, which names errors.properties.
    JNDIUtils.bindToContext("java:comp/env/settingsFileName", "app-settings.properties");
    App app = new App();
    assertTrue(app.appInit());
    assertEquals("app-settings.properties", app.settings);
    assertEquals("errors.properties", AppConfig.APP_ERRORS);
  }

  @Test
  public void appInitRefusesAMissingFile() {
    App app = new App();
    // A missing settings file or a null errors name makes appInit return false without calling
    // config.
    assertFalse(app.appInit("missing.xml", "errors.properties"));
    assertFalse(app.appInit("app-settings.properties", null));
    assertFalse(app.configured);
  }
}
