package com.lanrolia.arequest;

import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.ObjectUtils;
import com.lanrolia.util.dao.JMSUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/*
 * Indicar 'requestPublisher' y los timeout existentes,
 * la rutina se encarga de crear los objetos necesarios para un requerimiento asincrono,
 * luego queda en una espera activa los mensajes de respuesta hasta que se cumplan los timeouts.
 * Luego indicar el nombre del metodo a cargar en la espera asincrona de los mensajes de respuesta.
 * Uso y ciclo de vida:
 * 	- jHandlerEnvioCebe = new AsyncRequestHandler(this, requestTopicJndiName, responseTopicJndiName);
 * 	- jHandlerEnvioCebe.setExpectedResponseMessages(requestTopicJndiNames.length);
 * 	- jHandlerEnvioCebe.setMustProcessAllResponses(false);
 * 	- jHandlerEnvioCebe.setTimeout(COLA_TIMEOUT);
 * 	- data = (Vector)jHandlerEnvioCebe.execAsyncRequest(METHOD_CARGAR_RESPUESTA, parameters);
 * 	- data ser una Vector de Vector's, con cada valor de retorno de cada mensaje de respuesta recibido
 */

public class AsyncRequestHandler {

	protected static Logger logger = Logger.getLogger(AsyncRequestHandler.class);

	public static final String PROP_REQUEST = "request";
	public static final String PROP_RESPONSE = "response";
	public static final String PROP_MESSAGE = "message";
	public static final String PROP_MESSAGEID = "messageId";
	public static final String PROP_JNDI_CONTEXT_URL = "jndiContextUrl";
	public static final String PROP_RESPONSE_NAME = "responseTopicJndiName";

	/**
	 * Must expose the method named in execAsyncRequest taking (HashMap, DataSetUtils); it is
	 * invoked by name once waiting ends.
	 */
	private Object requestPublisher; // Un determinado requerimiento asincrono realizado por ciertas clases, tales se encarga de inicializar y concluir el mismo
	private JMSUtils jmsUtlRequest, jmsUtlResponse;
	/**
	 * Milliseconds, checked only between receives, so a slow receive can overrun it. Left at 0,
	 * the loop still performs one receive.
	 */
	private long timeout; // Tiempo que se espera por un mensaje
	/**
	 * Used when no expected ids remain; left at 0, the loop stops after the first receive.
	 */
	private int expectedResponseMessages; // Indica cuantos mensajes tipicamente hay que recibir
	/**
	 * Emptied as replies arrive, so a reused handler falls back to the count unless this list is
	 * set again.
	 */
	private Collection expectedResponseMessagesIds; // Cada ID espererado de respuesta, proviene de cada 'requestTopicJndiNames' (el orden es irrelevante)
	private boolean mustProcessAllResponses = false; // Indica si se aborta cuando faltan mensajes de respuesta (si no, acepta "pérdida" de mensajes)
	private String responseTopicJndiName;
	private InitialContext jndiInitialContext;

	public AsyncRequestHandler(Object requestPublisher, String requestTopicJndiName, String responseTopicJndiName) throws Exception {
		this(requestPublisher, requestTopicJndiName, responseTopicJndiName, new InitialContext());
	}

	/**
	 * Both topics use this context; its PROVIDER_URL is sent to listeners so they can open the
	 * reply topic.
	 */
	public AsyncRequestHandler(Object requestPublisher, String requestTopicJndiName, String responseTopicJndiName, InitialContext icx) throws Exception {
		this.requestPublisher = requestPublisher;
		this.responseTopicJndiName = responseTopicJndiName;
		jndiInitialContext = icx;
		jmsUtlRequest = new JMSUtils(requestTopicJndiName, jndiInitialContext);
		jmsUtlResponse = new JMSUtils(responseTopicJndiName, jndiInitialContext);
	}

	/**
	 * Ejecuta el nucleo de la obtencion de data a traves de la mensajeria JMS,
	 * inicializando variable requeridas, disparando el requerimiento asincrono y
	 * esperando la recepcion de los mensajes de respuesta (indicados por
	 * 'expectedResponseMessages' o 'expectedResponseMessagesIds' segun
	 * 'timeout'), al final se invoca el metodo indicado en 'methodName' con los
	 * HashMap's necesarios para concluir la tarea completa del requerimiento
	 * asincrono, devolviendo el resultado esperado: por ejemplo la lista de
	 * items resultado de la data procesada.
	 * @param methodName Metodo a invocar luego de conseguir las respuestas del requerimiento asincrono realizado
	 * @param parameters HashMap con parametros, que se envian con este cada mensaje asincrono
	 * @return Object con el resultado esperado por la invocación
	 */
	public Object execAsyncRequest(String methodName, HashMap parameters) throws GeneralException {
		long startTime = System.currentTimeMillis();
		logger.debug("execAsyncRequest -> init...");
		Object dataConsulta = doAsyncRequest(methodName, parameters);
		logger.debug("execAsyncRequest -> Tiempo de ejecucion total: "+(System.currentTimeMillis()-startTime)+" ms");
		return dataConsulta;
	}

	/**
	 * Realiza el requerimiento, esperando los mensajes de respuestas asincronos,
	 * hasta el vencimiento de 'expectedResponseMessages' o
	 * 'expectedResponseMessagesIds' segun el timeout, por ultimo se invoca el
	 * metodo indicado en 'methodName'
	 * @param methodName Metodo a invocar luego de conseguir las respuestas del requerimiento asincrono realizado
	 * @param parameters HashMap con parametros, que se envian con este cada mensaje asincrono
	 * @return Object con el resultado esperado por la invocación, tipicamente
	 *         es una Collection que guarda valores de retorno de cada mensaje
	 *         de respuesta recibido
	 */
	private Object doAsyncRequest(String methodName, HashMap parameters) throws GeneralException {
		// The body is only a descriptive text; listeners work from the message properties.
		String messageId = requestAsyncRequest(methodName, parameters, "doAsyncRequest -> methodName: "+methodName);
		return waitForAsyncRequest(methodName, parameters, messageId);
	}

	/**
	 * Dispara un mensaje para publicar el requerimiento asincrono
	 * @param methodName Metodo a invocar luego de procesar las respuestas del requerimiento asincrono realizado
	 * @param parameters HashMap con parametros, que se envian con este cada mensaje asincrono
	 * @param message Contenido del mensaje a publicar
	 * @return El JMSMessageID del mensaje publicado
	 */
	private String requestAsyncRequest(String methodName, HashMap parameters, Serializable message) throws GeneralException {
		logger.debug("requestAsyncRequest -> parameters: "+ObjectUtils.getMapInfo(parameters));
		try {
			jmsUtlResponse.createTopicSubscriber(null); // se suscribe antes de publicar, para no perder respuestas rapidas
			jmsUtlRequest.setTopicMessage(message);
			// Set before the caller's parameters, so a parameter named "request" replaces
			// methodName.
			jmsUtlRequest.getMessage().setStringProperty(PROP_REQUEST, methodName);
			String parameterName;
			for (Iterator it = parameters.keySet().iterator(); it.hasNext();) {
				parameterName = (String)it.next();
				// Every value must be a String; any other type fails the cast, and the catch
				// closes the subscriber and throws GeneralException.
				jmsUtlRequest.getMessage().setStringProperty(parameterName, (String)parameters.get(parameterName));
			}
			// Set after the caller's parameters, so these two override any parameter of the same
			// name.
			jmsUtlRequest.getMessage().setStringProperty(PROP_JNDI_CONTEXT_URL, (String)this.jndiInitialContext.getEnvironment().get(InitialContext.PROVIDER_URL));
			jmsUtlRequest.getMessage().setStringProperty(PROP_RESPONSE_NAME, this.responseTopicJndiName);
			return jmsUtlRequest.publishMessage();
		} catch (Exception ex) {
			logger.error("requestAsyncRequest -> Exception!",ex);
			try {
				jmsUtlResponse.closeAll(); // no reply will be awaited
			} catch (JMSException closeEx) {
				logger.error("requestAsyncRequest -> Exception!",closeEx);
			}
			throw new GeneralException("Error en requerimiento asincrono...");
		}
	}

	/**
	 * Espera los mensajes de respuesta asincronos, junta las datas recibidas y las envia al metodo indicado en 'methodName'
	 * @param methodName Metodo a invocar luego de conseguir las respuestas del requerimiento asincrono realizado
	 * @param parameters HashMap con parametros, que se enviaron con cada mensaje de respuesta asincrono
	 * @param messageId JMSMessageID del requerimiento, usado como JMSCorrelationID de las respuestas
	 * @return Object con el resultado esperado por la invocación
	 */
	private Object waitForAsyncRequest(String methodName, HashMap parameters, String messageId) throws GeneralException {
		logger.debug("waitForAsyncRequest -> methodName: "+methodName+", Id: "+messageId);
		long startTime = System.currentTimeMillis();
		logger.debug("waitForAsyncRequest -> A esperar "+(expectedResponseMessagesIds != null ? expectedResponseMessagesIds.size() : expectedResponseMessages)+" mensaje(s), timeout: "+timeout+" ms, vencimiento: "+new Date(startTime+timeout));
		String messageSelector = "JMSCorrelationID = '" + messageId + "'";
		logger.debug("waitForAsyncRequest -> messageSelector: "+messageSelector);
		DataSetUtils dataSet = new DataSetUtils();
		dataSet.pushLogger("INFO");
		try {
			int mensajesRecibidos = 0, mensajesYaRecibidos=0;
			AsyncResponseData response = null;
			long elapsed;
			do {
				// elapsed is measured after the receive returns, so a blocking receive can run
				// past the timeout.
				response = (AsyncResponseData)jmsUtlResponse.receiveMessage(-1);
				elapsed = System.currentTimeMillis()-startTime; // Asi se mantendrá hasta cumplir lo enviado en 'expectedResponseMessages' o vencido el timeout
				// The response topic is shared; replies whose correlation ID differs from this
				// request's id are skipped and not counted.
				if (response != null && messageId.equals(jmsUtlResponse.getMessage().getJMSCorrelationID())) {
					// Only the first reply per glosa is kept and counted; repeats only raise
					// mensajesYaRecibidos, so two senders sharing a glosa count as one.
					if (!dataSet.containsKey(response.getGlosa())) {
						logger.debug("waitForAsyncRequest -> Se recibe respuesta["+(mensajesRecibidos+1)+"]: "+" Id: "+messageId+", '"+response.getGlosa()+"' "+elapsed+" ms");

						Collection dataObjects = response.getData();
						if (dataObjects == null) {
							logger.debug("waitForAsyncRequest -> No se recibe objeto(s) de respuesta...");
							dataSet.setValue(response.getGlosa(), null);
						} else {
							Object dataElement = null;
							logger.debug("waitForAsyncRequest -> Se recibe "+dataObjects.size()+" objeto(s)...");
							dataSet.setValue(response.getGlosa(), new Vector());
							// Null elements are skipped and indices stay dense: [a, null, b] is
							// stored as 0=a, 1=b.
							int idx = 0; // Respetamos el orden...
							for (Iterator it=dataObjects.iterator();it.hasNext();) {
								dataElement = it.next();
								if (dataElement != null) { // los null no se agregan
									logger.debug("waitForAsyncRequest -> dataElement: "+dataElement.getClass().getName()+'@'+Integer.toHexString(dataElement.hashCode()));
									dataSet.setValue(response.getGlosa(), idx++, dataElement);
								}
							}
						}
						mensajesRecibidos++;

						if (expectedResponseMessagesIds != null) {
							// A glosa not in the list still raises mensajesRecibidos but leaves
							// the list unchanged.
							expectedResponseMessagesIds.remove(response.getGlosa());
							if (expectedResponseMessagesIds.size() > 0)
								logger.debug("waitForAsyncRequest -> Falta(n) "+expectedResponseMessagesIds.size()+" mensaje(s): "+expectedResponseMessagesIds.toString());
						}
					} else {
						logger.debug("waitForAsyncRequest -> Se obtiene mensaje: Id: "+messageId+", '"+response.getGlosa()+"' "+elapsed+" ms");
						mensajesYaRecibidos++;
					}
				}
			} while (checkForPendingMessages(mensajesRecibidos) && elapsed <= timeout);

			logger.debug("waitForAsyncRequest -> Mensajes recibidos: "+mensajesRecibidos+(mensajesYaRecibidos > 0 ? " ("+mensajesYaRecibidos+")" : "")+", Tiempo total transcurrido: "+elapsed+" ms\n");
			// True here means the loop ended by timeout. Example: timeout 5000 ms, 3 expected, 2
			// received by 5200 ms: one is reported missing, and the call fails only with
			// mustProcessAllResponses set; otherwise partial data goes on.
			if (checkForPendingMessages(mensajesRecibidos)) {
				logger.debug("waitForAsyncRequest -> "+reportPendingMessages(mensajesRecibidos));
				if (mustProcessAllResponses)
					throw new GeneralException("No se recibio todos los mensajes de respuesta esperados, se aborta...");
			}
		} catch (Exception ex) {
			// Also catches the GeneralException thrown above, so callers always see the generic
			// receive error message.
			logger.error("waitForAsyncRequest -> Exception!",ex);
			throw new GeneralException("Error en la recepción de la respuesta asincrona...");
		} finally {
			// Runs on every path; a close failure throws from here and replaces any exception
			// already in flight.
			try {
				jmsUtlResponse.closeAll();
			} catch (JMSException ex) {
				logger.error("waitForAsyncRequest -> Exception!",ex);
				throw new GeneralException("Error al cerrar la conexión al Topic de respuesta");
			}
		}

		dataSet.getValuesPosition();
		logger.debug("waitForAsyncRequest -> Data recolectada: ");
		String dataKey = null;
		for (Iterator it = dataSet.keySet().iterator(); it.hasNext();) {
			dataKey = (String)it.next();
			logger.debug("waitForAsyncRequest -> "+dataKey+": "+((Vector)dataSet.get(dataKey)).size());
		}

		try {
			logger.debug("waitForAsyncRequest -> A invocar metodo: "+methodName);
			// The target method must declare exactly these parameter types, in this order.
			Class classParameters[] = {HashMap.class, DataSetUtils.class};
			Object classParametersValues[] = {parameters, dataSet};
			return ObjectUtils.invokeMethod(methodName, requestPublisher, classParameters, classParametersValues);
		} catch (Exception ex) {
			logger.error("waitForAsyncRequest -> Exception!",ex);
			throw new GeneralException("Error al invocar metodo: "+methodName);
		}
	}

	/**
	 * MEtodo usado para validar si aun existen mensajes pendientes por recibir
	 * @param mensajesRecibidos Cantidad de mensajes recibidos hasta el momento
	 * @return Boolean con el valor aceptado
	 */
	private boolean checkForPendingMessages(int mensajesRecibidos) {
		// A non-empty id list takes precedence over the count.
		if (expectedResponseMessagesIds != null && expectedResponseMessagesIds.size() > 0)
			return true;
		return (mensajesRecibidos < expectedResponseMessages);
	}

	/**
	 * Metodo usado para generar el mensaje de retorno respecto a aquellos mensajes de respuesta rezagados
	 * @param mensajesRecibidos Cantidad de mensajes recibidos hasta el momento
	 * @return El mensaje indicando los mensajes faltantes por recibir
	 */
	private String reportPendingMessages(int mensajesRecibidos) {
		return "reportPendingMessages: Falto "+(expectedResponseMessagesIds != null && expectedResponseMessagesIds.size() > 0 ?
									expectedResponseMessagesIds.size()+" mensaje(s): "+expectedResponseMessagesIds.toString() :
									(expectedResponseMessages-mensajesRecibidos)+" mensaje(s)...");

	}

	/**
	 * Indica los diferentes IDs que se espera obtener en las respuestas
	 * @param expectedResponseMessagesIds Colection con los valores de los IDs
	 */
	public void setExpectedResponseMessagesIds(Collection expectedResponseMessagesIds) {
		// Copied so removals while waiting leave the caller's collection untouched; null input
		// throws NullPointerException from addAll.
		this.expectedResponseMessagesIds = new ArrayList();
		this.expectedResponseMessagesIds.addAll(expectedResponseMessagesIds);
	}
	public int getExpectedResponseMessages() {
		return expectedResponseMessages;
	}
	public long getTimeout() {
		return timeout;
	}
	public boolean isMustProcessAllResponses() {
		return mustProcessAllResponses;
	}
	public Collection getExpectedResponseMessagesIds() {
		return expectedResponseMessagesIds;
	}
	public void setExpectedResponseMessages(int expectedResponseMessages) {
		this.expectedResponseMessages = expectedResponseMessages;
	}
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	public void setMustProcessAllResponses(boolean mustProcessAllResponses) {
		this.mustProcessAllResponses = mustProcessAllResponses;
	}

}
