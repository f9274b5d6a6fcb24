/*
 * Struts exception handler that shows the raw exception message for any exception type, with no
 * cast. The message goes to the request for the current page and to the session under
 * "error.details" so it stays readable on later requests. The stack trace is stored and logged as
 * in the other handlers before returning the "failure" forward.
 */
package com.lanrolia.struts.exhandler;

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
 * Handling class that shows the exception message.
 * Puts the message in the request ("error.message") and in the session ("error.details"),
 * the stack trace in the session ("error.stack") and forwards to "failure".
 */
public class MessageExceptionHandler extends ExceptionHandler {

    /** Define logger **/
    private static Logger logger = Logger.getLogger(MessageExceptionHandler.class);

    private static final String FORWARD_ERROR= "failure";

    public ActionForward execute(Exception ex, ExceptionConfig config,
                                 ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws ServletException {

        // Per the servlet API, setting a null value removes the attribute, so an exception without
        // a message leaves "error.message" unset.
        request.setAttribute("error.message", ex.getMessage());
        // This getSession() call may create the session; the one below returns the same session.
        request.getSession().setAttribute("error.details", ex.getMessage());

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        String stack = sw.toString();
        HttpSession session = request.getSession();
        // Overwrites any trace left by an earlier error in the same session.
        session.setAttribute("error.stack", stack);

        logger.debug("**************** HANDLING *********************");
        logger.debug("Trapped by: " + this.getClass());
        logger.debug("Error: " + stack);
        logger.debug("************** END HANDLING *******************");

        return (mapping.findForward(this.FORWARD_ERROR));
    }
}
