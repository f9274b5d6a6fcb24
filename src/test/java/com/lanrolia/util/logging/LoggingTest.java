/*
 * Writes log4j configuration files into a temporary folder, points Log4jConfig at them and reads
 * back the log files to check what was written. It covers properties and XML configuration,
 * reloading a watched file, the fallback for a missing file, per-package log files from Logger and
 * Log4jUtils, and TinyLogFile. Log4j configuration is global, so each test configures it anew, and
 * the class ends by configuring "log4j.properties" again.
 */
package com.lanrolia.util.logging;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lanrolia.util.TinyLogFile;

/** Log4j configuration, per-package loggers and the tiny log file. */
public class LoggingTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @AfterClass
  public static void backToTheShippedSettings() {
    Log4jConfig.configure("log4j.properties");
  }

  /**
   * The pattern "%p %C.%M %m%n" writes level, calling class and method, then the message, so a
   * call from this test's method yields "INFO com.lanrolia.util.logging.LoggingTest.<method>
   * <message>".
   */
  private File properties(String logName) throws Exception {
    File file = folder.newFile("log4j-" + logName + ".properties");
    String log = new File(folder.getRoot(), logName).getAbsolutePath();
    Files.writeString(file.toPath(), "log4j.rootLogger=INFO, default\n"
        + "log4j.appender.default=org.apache.log4j.RollingFileAppender\n"
        + "log4j.appender.default.File=" + log + "\n"
        + "log4j.appender.default.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.default.layout.ConversionPattern=%p %C.%M %m%n\n");
    return file;
  }

  /**
   * The layout keeps only "%m%n", so each entry in the log is the bare message and a newline.
   */
  private File xml(String name, String logName) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.writeString(file.toPath(), "<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">"
        + "<log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'>"
        + "<appender name='default' class='org.apache.log4j.FileAppender'>"
        + "<param name='File' value='" + new File(folder.getRoot(), logName).getAbsolutePath() + "'/>"
        + "<layout class='org.apache.log4j.PatternLayout'><param name='ConversionPattern' value='%m%n'/></layout></appender>"
        + "<root><priority value='info'/><appender-ref ref='default'/></root></log4j:configuration>");
    return file;
  }

  private String read(String logName) throws Exception {
    File file = new File(folder.getRoot(), logName);
    // A log file that was never created reads as empty, so the checks fail on content instead of
    // throwing.
    return file.exists() ? Files.readString(file.toPath()) : "";
  }

  @Test
  public void configureFromPropertiesWithPeriodAndReset() throws Exception {
    Log4jConfig.configure(properties("props.log").getAbsolutePath(), 60000);
    org.apache.log4j.Logger.getLogger("configuracion.props").info("desde properties");
    assertTrue(read("props.log").contains("INFO "));

    Log4jConfig.configure(properties("reset.log").getAbsolutePath(), true);
    org.apache.log4j.Logger.getLogger("configuracion.reset").info("tras reset");
    assertTrue(read("reset.log").contains("tras reset"));

    // For a missing configuration, the root appender "default" falls back to backend.log in
    // java.io.tmpdir.
    Log4jConfig.configure("missing-log4j.properties");
    String file = ((FileAppender) LogManager.getRootLogger().getAppender("default")).getFile();
    assertEquals(new File(System.getProperty("java.io.tmpdir"), "backend.log").getPath(), file);
  }

  @Test
  public void configureFromXmlAndWatchIt() throws Exception {
    File config = xml("log4j.xml", "first.log");
    // The assertions below rely on the changed file being picked up within the following
    // one-second sleep.
    Log4jConfig.configure(config.getAbsolutePath(), 100);
    org.apache.log4j.Logger.getLogger("configuracion.xml").info("primero");
    assertTrue(read("first.log").endsWith("primero\n"));

    // The modification time is set 5 s ahead, so the rewritten file looks newer even if both
    // writes land in the same clock tick.
    xml("log4j.xml", "second.log").setLastModified(System.currentTimeMillis() + 5000);
    Thread.sleep(1000);
    org.apache.log4j.Logger.getLogger("configuracion.xml").info("segundo");
    assertTrue(read("second.log").endsWith("segundo\n"));
    assertFalse(read("first.log").contains("segundo"));
  }

  @Test
  public void eachPackageWritesToItsOwnFileOnce() throws Exception {
    Log4jConfig.configure(properties("default.log").getAbsolutePath());
    Log4jUtils.resetAappendersList();
    // Requesting the package logger sets up ventas.log, named after the package's last segment;
    // the class logger below it writes there and also to default.log.
    Logger.getLogger("com.acme.ventas");
    org.apache.log4j.Logger factura = Logger.getLogger("com.acme.ventas.Factura");
    factura.info("factura emitida");

    String expected = "INFO " + LoggingTest.class.getName() + ".eachPackageWritesToItsOwnFileOnce factura emitida\n";
    assertEquals(expected, read("ventas.log"));
    assertTrue(read("default.log").endsWith(expected));
    // Splitting on the message gives one more piece than there are occurrences, so the count of 1
    // shows default.log got the line only once.
    assertEquals(1, read("default.log").split("factura emitida").length - 1);

    Logger.getInstance("com.acme.compras.Orden").info("orden");
    assertEquals(1, read("default.log").split("orden").length - 1);

    // Here the file name is given directly instead of being derived from the package.
    Log4jUtils.getThisLogger("com.acme.pedidos.Pedido", "pedidos.log").info("pedido");
    assertTrue(read("pedidos.log").contains("pedido"));
  }

  @Test
  public void packageLoggersBesidePlainFileAndConsoleAppenders() throws Exception {
    Log4jConfig.configure(xml("plain.xml", "plain.log").getAbsolutePath());
    Log4jUtils.resetAappendersList();
    Logger.getLogger("com.acme.bodega");
    Logger.getLogger("com.acme.bodega.Stock").info("stock al dia");
    assertEquals("stock al dia\n", read("bodega.log"));

    File console = folder.newFile("log4j-console.properties");
    Files.writeString(console.toPath(), "log4j.rootLogger=INFO, console\n"
        + "log4j.appender.console=org.apache.log4j.ConsoleAppender\n"
        + "log4j.appender.console.layout=org.apache.log4j.SimpleLayout\n");
    Log4jConfig.configure(console.getAbsolutePath());
    Log4jUtils.resetAappendersList();
    // With only a console appender configured, the package logger still ends up with the "console"
    // appender.
    assertNotNull(Logger.getLogger("com.acme.envios.Despacho").getAppender("console"));
  }

  @Test
  public void tinyLogFileAppendsLines() throws Exception {
    String file = new File(folder.getRoot(), "tiny.log").getAbsolutePath();
    TinyLogFile.writeToLog(file, "uno");
    TinyLogFile.writeToLog(file, "dos");
    // Each call appends one line ending in CRLF.
    assertEquals("uno\r\ndos\r\n", read("tiny.log"));
  }
}
