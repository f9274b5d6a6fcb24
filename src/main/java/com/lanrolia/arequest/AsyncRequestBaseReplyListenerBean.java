package com.lanrolia.arequest;

import com.lanrolia.patterns.ResourceLocator;
import com.lanrolia.util.dao.JMSUtils;

import java.io.Serializable;
import java.util.HashMap;

import javax.ejb.MessageDrivenBean;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * AsyncRequestBaseReplyListenerBean:
 * Las implementaciones derivadas, tipicamente, se podran especializar en un requerimiento asincrono,
 * los cuales se iran atendiendo a traves de su procesaMensaje() correspondiente.
 * La respuesta obtenida se publica a traves de sendReply() en el Topic de respuesta.
 * NOTA: la recepción de mensajes asincronos tipicamente siempre se atienden de un requerimiento,
 * por eso se asume la existencia de sendReply().
 */

public abstract class AsyncRequestBaseReplyListenerBean	extends AsyncRequestBaseListenerBean
												implements MessageDrivenBean, MessageListener {

	/**
	 * Hides the base logger: code in this class logs under its own name, inherited code under the
	 * base class.
	 */
	protected static Logger logger = Logger.getLogger(AsyncRequestBaseReplyListenerBean.class);

	/**
	 * Built on the first message and reused for all later ones in this bean instance, so the reply
	 * topic and JNDI URL of later messages are ignored.
	 */
	private JMSUtils jmsUtlResponse;

	/**
	 * Cuando llega un mensaje, invoca la lógica marcada en las implementaciones con
	 * el item marcado con procesaMensaje()
	 */
	public void onMessage(Message message) {
		// If anything before sendReply throws, no reply is published and the requester waits until
		// its own timeout.
		try {
			HashMap parameters = getMessageParameters(message);
			init(parameters);
			logger.debug("onMessage -> invocando procesaMensaje()");
			AsyncResponseData response = this.procesaMensaje(parameters);
			// Stored under "response", the key sendReply reads; a null result is passed on as is.
			parameters.put("response", response);
			logger.debug("onMessage -> retornando de procesaMensaje(), msgId: "+message.getJMSMessageID()+" "+(response != null ? ": "+response.getGlosa() : ""));
			this.sendReply(parameters);
		} catch (Exception ex) {
			logger.error("onMessage -> Exception!: ",ex);
		}
	}

	/**
	 * Devuelve un HashMap con los parametros recibidos en 'message', ademas de:
	 * - 'message' -> con el mismo Message
	 * - 'messageId' -> JMSMessageID del mensaje
	 * - 'request' -> con el nombre del metodo a ejecutar
	 * - 'jndiContextUrl' -> con la URL del contexto JNDI
	 * - 'responseTopicJndiName' -> con el JNDI Name de respuesta
	 * @param message Message con el requerimiento e información asociada
	 * @return El HashMap con los parametros correspondientes
	 */
	protected HashMap getMessageParameters(Message message) throws JMSException {
		HashMap parameters = super.getMessageParameters(message);
		parameters.put(AsyncRequestHandler.PROP_JNDI_CONTEXT_URL, message.getStringProperty(AsyncRequestHandler.PROP_JNDI_CONTEXT_URL));
		// Needed here because the base loop skips this property.
		parameters.put(AsyncRequestHandler.PROP_RESPONSE_NAME, message.getStringProperty(AsyncRequestHandler.PROP_RESPONSE_NAME));
		return parameters;
	}

	/**
	 * Dispara un mensaje de respuesta asincrono
	 * @param parameters HashMap con la respuesta ('response') y el id del mensaje original ('messageId')
	 */
	public void sendReply(HashMap parameters) throws Exception {
		jmsUtlResponse.setTopicMessage((Serializable)parameters.get("response"));
		// The correlation ID equals the request's JMSMessageID; the requester accepts only replies
		// that match it.
		jmsUtlResponse.getMessage().setJMSCorrelationID((String)parameters.get(AsyncRequestHandler.PROP_MESSAGEID));
		jmsUtlResponse.publishMessage();
	}

	public boolean init(HashMap parameters) throws Exception {
		// Returns false once the publisher exists; onMessage ignores the result.
		if (super.init(parameters) && jmsUtlResponse == null) {
			String jndiContextUrl = (String)parameters.get(AsyncRequestHandler.PROP_JNDI_CONTEXT_URL);
			String responseTopicJndiName = (String)parameters.get(AsyncRequestHandler.PROP_RESPONSE_NAME);
			jmsUtlResponse = new JMSUtils(responseTopicJndiName, ResourceLocator.getInstance(jndiContextUrl).getContext());
			return true;
		}
		return false;
	}

}
