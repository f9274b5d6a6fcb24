/*
 * Tests the Struts 1.1 pieces built on Commons Validator, mocking the servlet objects with
 * Spring's test classes. One helper loads validator-rules.xml and validation.xml from the
 * classpath and validates a map-backed form named clienteForm. Another test copies a bean into a
 * DynaActionForm of String properties and back, then removes forms from request and session scope.
 * The last test checks that each exception handler stores different request and session attributes
 * yet returns the mapping's "failure" forward.
 */
package com.lanrolia.struts;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.validator.Validator;
import org.apache.commons.validator.ValidatorResources;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.validator.Resources;
import org.apache.struts.validator.ValidatorPlugIn;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.lanrolia.struts.exhandler.CodeExceptionHandler;
import com.lanrolia.struts.exhandler.GeneralExceptionHandler;
import com.lanrolia.struts.exhandler.MessageExceptionHandler;
import com.lanrolia.struts.exhandler.NoShowExceptionHandler;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.SimpleCodeException;

/** Validators, form helpers and exception handlers on Struts 1.1. */
public class StrutsTest {

  /**
   * Builds a fresh context and request on each call, so no validator state carries over between
   * forms. Both XML files must be on the test classpath.
   */
  static ActionErrors validate(Map bean) throws Exception {
    MockServletContext context = new MockServletContext();
    MockHttpServletRequest request = new MockHttpServletRequest(context);
    // Registers the default module, with prefix "", under the key Struts uses to find the current
    // module.
    request.setAttribute(Globals.MODULE_KEY, new ModuleConfigImpl(""));
    InputStream rules = StrutsTest.class.getResourceAsStream("/validator-rules.xml");
    InputStream validation = StrutsTest.class.getResourceAsStream("/validation.xml");
    // The rules file comes before the form definitions that refer to its validators.
    context.setAttribute(ValidatorPlugIn.VALIDATOR_KEY, new ValidatorResources(new InputStream[] {rules, validation}));
    ActionErrors errors = new ActionErrors();
    // Page 0 runs the clienteForm field checks; errors are collected into the ActionErrors passed
    // in.
    Validator validator = Resources.initValidator("clienteForm", bean, context, request, errors, 0);
    validator.validate();
    return errors;
  }

  /**
   * Field names are the keys validation.xml checks on clienteForm; each argument is kept as text,
   * as a request would submit it.
   */
  static Map form(String rut, String rutSinDv, String dv, String fecha, String monto) {
    Map bean = new HashMap();
    bean.put("rut", rut);
    bean.put("rutSinDv", rutSinDv);
    bean.put("dv", dv);
    bean.put("fecha", fecha);
    bean.put("monto", monto);
    return bean;
  }

  @Test
  public void validatorsAcceptGoodValuesAndReportBadOnes() throws Exception {
    // Both forms are valid; the second shows the check digit accepted as a lowercase "k".
    assertTrue(validate(form("123456785", "12345678", "5", "02/01/2024 10:30", "1500")).isEmpty());
    assertTrue(validate(form("10000013K", "10000013", "k", "02/01/2024 10:30", "1500")).isEmpty());

    // Each of the four fields fails once: rut, rutSinDv with dv "4", a date outside dd/MM/yyyy
    // HH:mm, and non-numeric monto. That gives 4 errors, and rut's carries the key errors.rut.
    ActionErrors errors = validate(form("123456784", "12345678", "4", "2024-01-02", "quince"));
    assertEquals(4, errors.size());
    assertEquals("errors.rut", ((org.apache.struts.action.ActionError) errors.get("rut").next()).getKey());
    assertTrue(errors.get("rutSinDv").hasNext());
    assertTrue(errors.get("fecha").hasNext());
    assertTrue(errors.get("monto").hasNext());
    // A one-digit rut with an empty dv yields exactly two errors.
    assertEquals(2, validate(form("1", "12345678", "", "02/01/2024 10:30", "1")).size());
    // Day 32 is rejected rather than rolled into the next month.
    assertTrue(validate(form("123456785", "12345678", "5", "32/01/2024 10:30", "1500")).get("fecha").hasNext());
    // Trailing text after the time makes the date invalid, so the whole value must match the
    // pattern.
    assertTrue(validate(form("123456785", "12345678", "5", "02/01/2024 10:30 hrs", "1500")).get("fecha").hasNext());
  }

  /** A value object of the tests' own application, for the form helpers. */
  public static class Solicitud {
    private String nombre;
    private int edad;
    private java.sql.Date fecha;
    private Boolean vigente;
    private boolean aceptada;

    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public int getEdad() { return edad; }
    public void setEdad(int edad) { this.edad = edad; }
    public java.sql.Date getFecha() { return fecha; }
    public void setFecha(java.sql.Date fecha) { this.fecha = fecha; }
    /**
     * java.beans introspection takes an is-getter as a reader only for a primitive boolean, so
     * this Boolean property has no standard read method; the test still expects its value to be
     * carried.
     */
    public Boolean isVigente() { return vigente; }
    public void setVigente(Boolean vigente) { this.vigente = vigente; }
    public boolean isAceptada() { return aceptada; }
    public void setAceptada(boolean aceptada) { this.aceptada = aceptada; }
  }

  @Test
  public void formToBeanAndBackAndInvalidate() throws Exception {
    FormBeanConfig config = new FormBeanConfig();
    config.setName("solicitudForm");
    config.setType(DynaActionForm.class.getName());
    String[] names = {"nombre", "edad", "fecha", "vigente", "aceptada"};
    // Every property is declared as java.lang.String, so the form holds only text.
    for (int i = 0; i < names.length; i++) config.addFormPropertyConfig(new FormPropertyConfig(names[i], "java.lang.String", null));
    // Builds the DynaActionForm class from the config without a Struts servlet, then instantiates
    // one form from it.
    DynaActionForm form = (DynaActionForm) DynaActionFormClass.createDynaActionFormClass(config).newInstance();

    Solicitud origen = new Solicitud();
    origen.setNombre("Ana");
    origen.setEdad(30);
    origen.setFecha(java.sql.Date.valueOf("2024-01-02"));
    origen.setVigente(Boolean.TRUE);
    origen.setAceptada(true);
    FormUtils.setFormFromObject(origen, form);
    // The expected text shows the int written as "30", the sql.Date as dd/MM/yyyy, and
    // Boolean.TRUE as "on". The primitive aceptada is not part of this string.
    assertEquals("Ana|30|02/01/2024|on", form.get("nombre") + "|" + form.get("edad") + "|" + form.get("fecha") + "|" + form.get("vigente"));

    Solicitud destino = new Solicitud();
    // The pattern parses "02/01/2024" back to 2 January 2024; the int and both boolean kinds are
    // rebuilt from their text.
    FormUtils.setObjectFromForm(form, destino, "dd/MM/yyyy");
    assertEquals("Ana", destino.getNombre());
    assertEquals(30, destino.getEdad());
    assertEquals(java.sql.Date.valueOf("2024-01-02"), destino.getFecha());
    assertEquals(Boolean.TRUE, destino.isVigente());
    assertTrue(destino.isAceptada());

    MockHttpServletRequest request = new MockHttpServletRequest();
    request.setAttribute("solicitudForm", form);
    request.getSession().setAttribute("solicitudForm", form);
    // Each call removes the attribute only from the scope it names; the session copy stays until
    // the second call.
    FormUtils.invalidate("request", request, "solicitudForm");
    assertNull(request.getAttribute("solicitudForm"));
    FormUtils.invalidate("session", request, "solicitudForm");
    assertNull(request.getSession().getAttribute("solicitudForm"));

    ActionMapping mapping = new ActionMapping();
    mapping.setName("solicitudForm");
    mapping.setScope("session");
    request.getSession().setAttribute("solicitudForm", form);
    // The instance method takes both the attribute name and the scope from the mapping.
    new DynaValidatorActionForm().invalidate(mapping, request);
    assertNull(request.getSession().getAttribute("solicitudForm"));
    mapping.setScope("request");
    request.setAttribute("otroForm", form);
    // The static variant takes the attribute name explicitly, and the mapping supplies only the
    // scope.
    SchemaDynaValidatorActionForm.invalidate(mapping, request, "otroForm");
    assertNull(request.getAttribute("otroForm"));
    request.setAttribute("solicitudForm", form);
    new SchemaDynaValidatorActionForm().invalidate(mapping, request);
    assertNull(request.getAttribute("solicitudForm"));
  }

  @Test
  public void exceptionHandlersSetAttributesAndForwardToFailure() throws Exception {
    ActionMapping mapping = new ActionMapping();
    // Every handler below is expected to return this exact forward, looked up by the name
    // "failure".
    ActionForward failure = new ActionForward("failure", "/error.jsp", false);
    mapping.addForwardConfig(failure);

    MockHttpServletRequest request = new MockHttpServletRequest();
    MockHttpServletResponse response = new MockHttpServletResponse();
    // The code and message go to the request; the stack trace goes to the session and begins with
    // the exception's class name.
    assertSame(failure, new CodeExceptionHandler().execute(new SimpleCodeException("E01", "rut invalido"), null, mapping, null, request, response));
    assertEquals("E01", request.getAttribute("error.code"));
    assertEquals("rut invalido", request.getAttribute("error.message"));
    assertTrue(((String) request.getSession().getAttribute("error.stack")).startsWith(SimpleCodeException.class.getName()));

    request = new MockHttpServletRequest();
    // SCH-UNDEFINED is the code used when none applies; the handler puts the exception's id in the
    // request and a message ending in the text argument.
    GeneralException general = new GeneralException(this, "SCH-UNDEFINED", "sin saldo");
    assertSame(failure, new GeneralExceptionHandler().execute(general, null, mapping, null, request, response));
    assertTrue(((String) request.getAttribute("error.message")).endsWith("(sin saldo)"));
    assertEquals(general.getId(), request.getAttribute("error.id"));

    request = new MockHttpServletRequest();
    // The plain message goes to the request and, as error.details, to the session.
    assertSame(failure, new MessageExceptionHandler().execute(new IllegalStateException("caido"), null, mapping, null, request, response));
    assertEquals("caido", request.getAttribute("error.message"));
    assertEquals("caido", request.getSession().getAttribute("error.details"));

    request = new MockHttpServletRequest();
    // Nothing is shown to the page: the request has no message, yet the session's stack trace
    // still contains it.
    assertSame(failure, new NoShowExceptionHandler().execute(new IllegalStateException("oculto"), null, mapping, null, request, response));
    assertNull(request.getAttribute("error.message"));
    assertTrue(((String) request.getSession().getAttribute("error.stack")).contains("oculto"));
  }
}
