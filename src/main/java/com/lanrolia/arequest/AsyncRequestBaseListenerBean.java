package com.lanrolia.arequest;

import java.util.Enumeration;
import java.util.HashMap;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * Each message becomes a parameter map, then init and procesaMensaje run in that order; this base
 * discards what procesaMensaje returns.
 */
public abstract class AsyncRequestBaseListenerBean implements MessageDrivenBean, MessageListener {

	protected static Logger logger = Logger.getLogger(AsyncRequestBaseListenerBean.class);

	MessageDrivenContext messageDrivenContext;

	/**
	 * Cuando llega un mensaje, invoca la lógica marcada en las implementaciones con
	 * el item marcado con procesaMensaje()
	 */
	public void onMessage(Message message) {
		// Any exception is logged and swallowed, so onMessage always returns normally and the
		// container never sees the message as failed.
		try {
			HashMap parameters = getMessageParameters(message);
			// The boolean from init is ignored here; procesaMensaje runs even when init returns
			// false.
			init(parameters);
			logger.debug("onMessage -> invocando procesaMensaje()");
			this.procesaMensaje(parameters);
		} catch (Exception ex) {
			logger.error("onMessage -> Exception!: ",ex);
		}
	}

	/**
	 * Devuelve un HashMap con los parametros recibidos en 'message', ademas de:
	 * - 'message' -> con el mismo Message
	 * - 'messageId' -> JMSMessageID del mensaje
	 * - 'request' -> con el nombre del metodo a ejecutar
	 * @param message Message con el requerimiento e información asociada
	 * @return El HashMap con los parametros correspondientes
	 */
	protected HashMap getMessageParameters(Message message) throws JMSException {
		HashMap parameters = new HashMap();
		parameters.put(AsyncRequestHandler.PROP_MESSAGE, message);
		String messageId = message.getJMSMessageID();
		parameters.put(AsyncRequestHandler.PROP_MESSAGEID, messageId);
		String request = message.getStringProperty(AsyncRequestHandler.PROP_REQUEST);
		parameters.put(AsyncRequestHandler.PROP_REQUEST, request);
		logger.debug("getMessageParameters -> messageId: '"+messageId+"', "+AsyncRequestHandler.PROP_REQUEST+": "+parameters.get(AsyncRequestHandler.PROP_REQUEST));
		String parameterName;
		// Properties are copied after the fixed entries, so a property named message or messageId
		// replaces them in the map.
		for (Enumeration e=message.getPropertyNames();e.hasMoreElements();) {
			parameterName = (String)e.nextElement();
			// responseTopicJndiName is left out of the base map; only the reply subclass adds it.
			if (!AsyncRequestHandler.PROP_REQUEST.equals(parameterName) && !AsyncRequestHandler.PROP_RESPONSE_NAME.equals(parameterName)) // Se tratan aparte
				parameters.put(parameterName, message.getStringProperty(parameterName));
		}
		return parameters;
	}

	/**
	 * Para realizar operaciones de inicializacion, invocadas antes de procesaMensaje().
	 * NOTA: se invoca por cada mensaje.
	 * Implementado por quienes hereden de AsyncRequestBaseListenerBean.
	 * @param parameters HashMap con los parametros
	 */
	public boolean init(HashMap parameters) throws Exception {
		// Default accepts every message; subclasses test this result through super.init.
		return true;
	}

	/**
	 * El nucleo del requerimiento, a implementar por las clases que hereden de
	 * AsyncRequestBaseListenerBean y lleno con las instrucciones a ejecutar.
	 * @param parameters HashMap con los parametros recibidos en el mensaje, mas los siguientes:
	 * - 'message' -> con el mismo Message
	 * - 'messageId' -> JMSMessageID del mensaje
	 * - 'request' -> con el nombre del metodo a ejecutar
	 * @return AsyncResponseData con la respuesta de la operacion
	 */
	public abstract AsyncResponseData procesaMensaje(HashMap parameters) throws Exception;

	public void ejbCreate() {}

	public void ejbRemove() {}

	public void setMessageDrivenContext(MessageDrivenContext messageDrivenContext) {
		this.messageDrivenContext = messageDrivenContext;  
	}

}
