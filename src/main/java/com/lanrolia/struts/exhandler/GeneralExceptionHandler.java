/*
 * Struts exception handler for GeneralException that shows a short user message and the exception
 * id. When the message contains a bracketed part, only that part is shown; a null message is
 * replaced by a fixed text. As in the sibling handlers, the stack trace goes to the session under
 * "error.stack" and to the debug log, and control goes to the "failure" forward.
 */
package com.lanrolia.struts.exhandler;

import com.lanrolia.util.GeneralException;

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
 *
 * Handling class by GeneralException.
 * Puts the message (the text between brackets, if any) and the exception id in the
 * request ("error.message", "error.id"), the stack trace in the session ("error.stack")
 * and forwards to "failure".
 */
public class GeneralExceptionHandler extends ExceptionHandler {

    /** Define logger **/
    private static Logger logger = Logger.getLogger(GeneralExceptionHandler.class);

    private static final String FORWARD_ERROR= "failure";

    public ActionForward execute(Exception ex, ExceptionConfig config,
                                 ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws ServletException {

        // Precondition: mapped only to GeneralException types; any other exception fails this cast
        // with ClassCastException.
        GeneralException exception = (GeneralException) ex;

        String userMessage = exception!=null? exception.getMessage():null;
        String codeerror = null;

        if (userMessage != null) {
          // Only the first '[' and the first ']' after it count, e.g. "Fallo [Saldo insuficiente]
          // x" gives "Saldo insuficiente", "[a][b]" gives "a" and "x[]" gives an empty string.
          int ini= userMessage.indexOf('[');
          // When ini is -1 the search starts at the beginning, but the check below still needs
          // both brackets, so a message with only "]" is left whole.
          int fin= userMessage.indexOf(']', ini);
          if (ini!=-1 && fin!=-1) {
            userMessage= userMessage.substring(ini+1,fin);
          }
        } else {
          // Fixed fallback text so the page never receives a null message.
          userMessage = "Error no reconocido";
        }

        // The id is stored unchanged, whether or not the message was trimmed.
        codeerror = exception.getId();
        request.setAttribute("error.message", userMessage);
        request.setAttribute("error.id", codeerror);


        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        ex.printStackTrace(pw);
        String stack = sw.toString();
        HttpSession session = request.getSession();
        session.setAttribute("error.stack", stack);

        logger.debug("**************** HANDLING *********************");
        logger.debug("Trapped by: " + this.getClass());
        logger.debug("Error: " + stack);
        logger.debug("************** END HANDLING *******************");

        return (mapping.findForward(this.FORWARD_ERROR));
    }
}
