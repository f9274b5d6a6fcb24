/*
 * Tests the exception classes built on GeneralException. Each carries an id, an error code and a
 * message looked up for that code in the errors file, optionally with a text argument and the
 * cause's details. The file name is set once before the tests. Wrapping an exception that already
 * has an id keeps its id and code. GeneralException.infoException writes an exception to a log4j
 * logger.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.patterns.ResourceLocator;
import com.lanrolia.patterns.exception.DAOException;
import com.lanrolia.patterns.exception.DelegateException;
import com.lanrolia.patterns.exception.ServiceLocatorException;

/** Errors with an id, a code and the errors file's message. */
public class ErrorsTest {

  @BeforeClass
  public static void errorsFile() {
    // Set before any exception is built, so codes such as HIB-ERROR resolve to messages from this
    // file.
    AppConfig.APP_ERRORS = "errors.properties";
  }

  @Test
  public void errorCodeCarriesTheMessageOfTheErrorsFile() {
    GeneralException ex = new GeneralException(this, new RuntimeException("boom"), "HIB-ERROR", "guardar");
    assertEquals("HIB-ERROR", ex.getErrorCode());
    assertNotNull(ex.getId());
    // The message is the source's class name, " -> ", then the file's text with the argument in
    // parentheses inside brackets, then " Details: " and the cause.
    assertEquals(ErrorsTest.class.getName() + " -> [Error de Hibernate (guardar)] Details: java.lang.RuntimeException: boom", ex.getMessage());

    ServiceLocatorException notFound = new ServiceLocatorException(ResourceLocator.class, null, "SCH_EJBNOTFOUND", "ejb/X");
    assertEquals(ResourceLocator.class.getName() + " -> [No se encontro el EJB solicitado (ejb/X)]", notFound.getMessage());

    // A code missing from the file gives empty brackets; a String source is used as is, and the
    // wrapped exception becomes the cause.
    DAOException dao = new DAOException("Dao", ex, "UNKNOWN-CODE", null);
    assertTrue(dao.getMessage().startsWith("Dao -> [] Details: "));
    assertSame(ex, dao.getCause());
  }

  @Test
  public void wrappingKeepsTheCauseAndTheId() {
    GeneralException plain = new GeneralException(this, new IllegalStateException("sin conexion"));
    // With no code, the code is SCH-UNDEFINED and the message ends with the source and cause in
    // brackets.
    assertTrue(plain.getMessage(), plain.getMessage().endsWith("[" + ErrorsTest.class.getName() + " -> java.lang.IllegalStateException: sin conexion]"));
    assertEquals("SCH-UNDEFINED", plain.getErrorCode());

    GeneralException coded = new GeneralException(this, "TUX-SERVICE", null);
    DelegateException wrapped = new DelegateException(this, coded);
    assertEquals(coded.getId(), wrapped.getId());
    assertEquals("TUX-SERVICE", wrapped.getErrorCode());
    // The wrapper's message starts with the wrapped id in braces, so both messages can be tied to
    // one id.
    assertTrue(wrapped.getMessage().startsWith("{" + coded.getId() + "} "));
  }

  @Test
  public void codeExceptionsAndInfoException() {
    assertEquals("E01", new SimpleCodeException("E01", "rut invalido").code);
    assertEquals("saldo insuficiente", new BusinessLogicException("saldo insuficiente").getMessage());

    StringWriter out = new StringWriter();
    Logger logger = Logger.getLogger("errors-test");
    // SimpleLayout writes "LEVEL - message", which is the start the assertion expects.
    logger.addAppender(new WriterAppender(new SimpleLayout(), out));
    // Logs at ERROR level, prefixing the exception's message with the text argument and " ->
    // Exception: ".
    GeneralException.infoException(new BusinessLogicException("saldo insuficiente"), logger, "transferir");
    assertTrue(out.toString(), out.toString().startsWith("ERROR - transferir -> Exception: saldo insuficiente"));
  }
}
