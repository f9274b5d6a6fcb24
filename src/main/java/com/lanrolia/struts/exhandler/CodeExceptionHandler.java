/*
 * Struts exception handler that casts the exception to SimpleCodeException and exposes its public
 * code field and message to the error page. It also renders the full stack trace to a string for
 * the session and the debug log. It keeps no state between calls apart from the static logger, so
 * one instance can serve concurrent requests.
 */
package com.lanrolia.struts.exhandler;

import com.lanrolia.util.SimpleCodeException;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ExceptionHandler;
import org.apache.struts.config.ExceptionConfig;

/**
 * Handling class by SimpleCodeException.
 * Puts the exception code and message in the request ("error.code", "error.message"),
 * the stack trace in the session ("error.stack") and forwards to "failure".
 */
public class CodeExceptionHandler extends ExceptionHandler {

  /** Define logger **/
  private static Logger logger = Logger.getLogger(CodeExceptionHandler.class);

  /**
   * Forward name looked up on every handled error; the same name is used by each handler in this
   * package, so one "failure" forward can serve them all.
   */
  private static final String FORWARD_ERROR= "failure";

  public ActionForward execute(Exception ex, ExceptionConfig config,
                               ActionMapping mapping, ActionForm form,
                               HttpServletRequest request, HttpServletResponse response) throws ServletException {

      //Message displayed by user
      String userMessage = ex.getMessage();
      // Precondition: the handler must only be mapped to SimpleCodeException or its subclasses,
      // since any other type throws ClassCastException here before any attribute is set.
      SimpleCodeException codeEx = (SimpleCodeException) ex;
      request.setAttribute("error.code", codeEx.code);
      request.setAttribute("error.message", userMessage);

      //Client developer can get error details
      StringWriter sw = new StringWriter();
      // With autoflush on, each line that printStackTrace prints reaches sw, so toString() right
      // after holds the whole trace.
      PrintWriter pw = new PrintWriter(sw, true);
      ex.printStackTrace(pw);
      String stack = sw.toString();
      // getSession() creates a session if none exists, so the trace is stored even for a first
      // request; any later error handled here replaces it.
      HttpSession   session     = request.getSession();
      session.setAttribute("error.stack", stack);

      logger.debug( "**************** HANDLING *********************" );
      logger.debug( "Trapped by: "+this.getClass() );
      logger.debug( "Error: "+stack );
      logger.debug( "************** END HANDLING *******************" );

      // The mapping must resolve "failure", either locally or through Struts global forwards, or
      // no forward is returned.
      return (mapping.findForward(this.FORWARD_ERROR));
  }
}
