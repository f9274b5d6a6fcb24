/*
 * Wraps JMS queue and topic messaging behind one object that finds a connection factory and
 * destinations through JNDI, sends String or Serializable payloads, and turns received messages
 * back into plain Java objects. The send, publish, execute and receive methods open a connection,
 * a session and one producer or consumer, keep them in the instance fields, and release them
 * through closeAll once done. execute chains a queue send to a receive filtered on the sent
 * message ID, giving request and reply. The static helpers make one-off text sends and destination
 * checks, each with a fresh default InitialContext.
 */
package com.lanrolia.util.dao;

import com.lanrolia.util.FileSettings;

import java.io.Serializable;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageEOFException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Clase que permite el envío y recepción de mensajes a través de un JMS.
 */
public class JMSUtils {

	private static Logger logger = Logger.getLogger(JMSUtils.class);

	private InitialContext icx = null;
	private ConnectionFactory connectionFactory;
	private Connection connection;
	private Session session;
	private MessageProducer sender;
	private MessageConsumer receiver;
	/**
	 * Holds the last message built by setMessage or taken by receiveMessage(long), so getMessage
	 * returns the raw JMS message after a receive.
	 */
	private Message message;

	private Destination sendDestination;
	private Destination receiveDestination;

	private String sendDestinationName;
	private String receiveDestinationName;
	private String connectionFactoryName;
	/**
	 * Stays 0 unless set; receiveMessage passes 0 to receive(0), which in JMS waits with no time
	 * limit.
	 */
	private long timeout;
	private boolean checkMsgId = true; // default

	private final static int BUFFER_SIZE = 1024;

	/**
	 * The factory name comes from the settings file, and a default InitialContext is created at
	 * once; the factory itself is looked up only when a producer or consumer is first created.
	 */
	public JMSUtils() {
		connectionFactoryName = getConnectionFactoryJndiFromFile();
		setInitialContext();
	}

	public JMSUtils(String dName) throws Exception {
		this();
		sendDestinationName = dName;

	}

	/**
	 * this(dName) has already built a default context; a non-null icx replaces it, while null
	 * keeps the default.
	 */
	public JMSUtils(String dName, InitialContext icx) throws Exception {
		this(dName);
		setInitialContext(icx);
	}

	public JMSUtils(String jmsConnectionFactoryJndiName, String dName)
			throws Exception {
		this(jmsConnectionFactoryJndiName, dName, null);
	}

	/**
	 * Passing null for icx makes setInitialContext build a default context, because the icx field
	 * is still null at this point.
	 */
	public JMSUtils(String jmsConnectionFactoryJndiName, String dName,
			InitialContext icx) throws Exception {
		connectionFactoryName = jmsConnectionFactoryJndiName;
		sendDestinationName = dName;
		setInitialContext(icx);
	}

	public void setSendQueueName(String dName) throws Exception {
		setSendDestinationName(dName);
	}

	public void setSendDestinationName(String dName) throws Exception {
		sendDestinationName = dName;
	}

	public void setReceiveQueueName(String dName) throws Exception {
		setReceiveDestinationName(dName);
	}

	public void setReceiveDestinationName(String dName) throws Exception {
		receiveDestinationName = dName;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setMessage(javax.jms.Message message) {
		this.message = message;
	}

	public void setCheckMsgId(boolean checkMsgId) {
		this.checkMsgId = checkMsgId;
	}

	public void setQueueConnectionFactory(String jmsConnectionFactoryJndiName)
			throws Exception {
		setConnectionFactory(jmsConnectionFactoryJndiName);
	}

	public void setQueueConnectionFactory(String jmsConnectionFactoryJndiName,
			InitialContext icx) throws Exception {
		setConnectionFactory(jmsConnectionFactoryJndiName, icx);
	}

	public void setConnectionFactory(String jmsConnectionFactoryJndiName)
			throws Exception {
		setConnectionFactory(jmsConnectionFactoryJndiName, icx);
	}

	/**
	 * The name is stored before the lookup, so after a failed lookup connectionFactoryName holds
	 * the new name while connectionFactory keeps its earlier value; the error is logged and
	 * rethrown.
	 */
	public void setConnectionFactory(String jmsConnectionFactoryJndiName,
			InitialContext icx) throws Exception {
		logger
				.debug("lookupConnectionFactory -> jmsConnectionFactoryJndiName: "
						+ jmsConnectionFactoryJndiName);

		try {
			connectionFactoryName = jmsConnectionFactoryJndiName;
			connectionFactory = (ConnectionFactory) icx
					.lookup(connectionFactoryName);
		} catch (Exception ex) {
			logger
					.error(
							"lookupConnectionFactory -> Can't find ConnectionFactory "
									+ jmsConnectionFactoryJndiName, ex);
			throw ex;
		}

	}

	public void setQueueMessage(Serializable message) throws Exception {
		setMessage(QueueSender.class, message);
	}

	public void setTopicMessage(Serializable message) throws Exception {
		setMessage(TopicPublisher.class, message);
	}

	/**
	 * Any producer still open from an earlier message is closed first, then a new one is opened
	 * for the chosen kind, and the message is created from that new session. message must not be
	 * null, since its class is read.
	 */
	private void setMessage(Class producerClass, Serializable message)
			throws Exception {

		closeAll(); // the connection of a message set before

		if (TopicPublisher.class.isAssignableFrom(producerClass))
			createTopicPublisher();
		else
			createQueueSender();

		// A String becomes a TextMessage; every other Serializable, a Map for example, is wrapped
		// in an ObjectMessage.
		if (String.class.isAssignableFrom(message.getClass())) {
			this.message = session.createTextMessage();
			((TextMessage) this.message).setText((String) message);
		} else {
			this.message = session.createObjectMessage();
			((ObjectMessage) this.message).setObject(message);
		}

	}

	public javax.jms.Message getMessage() {
		return message;
	}

	public static boolean existsQueueDestination(String dName) {
		return existsDestination(dName);
	}

	/**
	 * A name that is not bound, or is bound to something other than a Destination, ends in a
	 * caught exception, so the method returns false instead of throwing.
	 */
	public static boolean existsDestination(String dName) {

		logger.debug("existsDestination -> dName: " + dName);
		Destination tstDestination = null;
		try {
			InitialContext icx = new InitialContext();
			tstDestination = (Destination) icx.lookup(dName);
		} catch (Exception ex) {
			logger.error("existsDestination -> Can't find destination "
					+ dName, ex);
		}

		return tstDestination != null;
	}

	private Queue getQueueDestination(String dName) throws Exception {
		return (Queue) getDestination(dName);
	}

	/**
	 * setInitialContext() only creates a context when icx is null, so a context given to a
	 * constructor or setter is the one used here.
	 */
	private Destination getDestination(String dName) throws Exception {

		try {

			setInitialContext();

			return (Destination) icx.lookup(dName);

		} catch (Exception ex) {
			logger.error("getDestination -> Can't find destination " + dName,
					ex);
			throw ex;
		}

	}

	public String sendMessage() throws Exception {
		if (sender == null) // a message of setMessage(Message), or one sent before
			createQueueSender();
		// The message's current JMSMessageID is passed as the correlation ID; when it is not null,
		// sendTheMessage copies it into JMSCorrelationID before sending.
		String sentMsgId = sendTheMessage(QueueSender.class, this.message,
				this.message.getJMSMessageID());
		closeAll();
		return sentMsgId;
	}

	public String sendMessage(Serializable message) throws Exception {
		return sendMessage(message, null);
	}

	/**
	 * The finally block closes the connection that setMessage opened, even when the send fails.
	 */
	public String sendMessage(Serializable message, String msgId)
			throws Exception {
		try {
			return sendTheMessage(QueueSender.class, message, msgId);
		} finally {
			closeAll();
		}
	}

	private String sendTheMessage(Class producerClass, Serializable message,
			String msgId) throws Exception {
		setMessage(producerClass, message);
		return sendTheMessage(producerClass, this.message, msgId);
	}

	/**
	 * msgId, when not null, goes into JMSCorrelationID so a reader can match this message to an
	 * earlier one.
	 */
	private String sendTheMessage(Class producerClass,
			javax.jms.Message message, String msgId) throws Exception {
		String sentMsgId = null;
		try {

			if (msgId != null) {
				logger.debug("sendTheMessage -> msgId: " + msgId);
				message.setJMSCorrelationID(msgId);
			}

			// producerClass picks the cast; sender must have been created as the same kind, or the
			// cast fails.
			if (TopicPublisher.class.isAssignableFrom(producerClass))
				((TopicPublisher) sender).publish(message);
			else
				((QueueSender) sender).send(message);
			// Read after the send, because JMS assigns JMSMessageID when the message is sent.
			sentMsgId = message.getJMSMessageID();

		} catch (Exception ex) {
			logger.error("sendTheMessage -> No pudo enviar mensaje a JMS: ", ex);
			throw ex;
		}

		logger.debug("sendTheMessage -> sentMsgId: " + sentMsgId);
		return sentMsgId;
	}

	public String publishMessage() throws Exception {
		if (sender == null) // a message of setMessage(Message), or one published before
			createTopicPublisher();
		String sentMsgId = sendTheMessage(TopicPublisher.class, this.message,
				this.message.getJMSMessageID());
		closeAll();
		return sentMsgId;
	}

	public String publishMessage(Serializable message) throws Exception {
		return publishMessage(message, null);
	}

	/**
	 * Same flow as sendMessage(message, msgId), but setMessage opens a TopicPublisher and the
	 * message is published.
	 */
	public String publishMessage(Serializable message, String msgId)
			throws Exception {
		try {
			return sendTheMessage(TopicPublisher.class, message, msgId);
		} finally {
			closeAll();
		}
	}

	/**
	 * The one-argument form uses the timeout field; the long overload passes its own value without
	 * changing the field.
	 */
	public Object execute(Serializable message) throws Exception {
		return execute(message, null, timeout);
	}

	public Object execute(Serializable message, long timeout) throws Exception {
		return execute(message, null, timeout);
	}

	public Object execute(Serializable message, String msgId) throws Exception {
		return execute(message, msgId, timeout);
	}

	private Object execute(Serializable message, String msgId, long timeout)
			throws Exception {

		logger.debug("execute -> msgId: '" + (msgId != null ? msgId : "")
				+ "', checkMsgId: " + checkMsgId);
		String sentMsgId = sendMessage(message, msgId);
		// With checkMsgId on, a sent ID of "ID:42" gives the selector JMSCorrelationID='ID:42', so
		// only a reply carrying that correlation ID is taken; with it off, the selector is null
		// and any message on the reply queue is taken.
		return receiveMessageFromQueue(checkMsgId ? "JMSCorrelationID='"
				+ sentMsgId + "'" : null, timeout);

	}

	public Object receiveMessageFromQueue() throws Exception {
		return receiveMessageFromQueue(timeout);
	}

	public Object receiveMessageFromQueue(long timeout) throws Exception {
		return receiveMessageFromQueue(null, timeout);
	}

	public Object receiveMessageFromQueue(String messageSelector, long timeout)
			throws Exception {
		return receiveMessage(QueueReceiver.class, messageSelector, timeout);
	}

	public Object receiveMessageFromTopic() throws Exception {
		return receiveMessageFromTopic(timeout);
	}

	public Object receiveMessageFromTopic(long timeout) throws Exception {
		return receiveMessageFromTopic(null, timeout);
	}

	public Object receiveMessageFromTopic(String messageSelector, long timeout)
			throws Exception {
		return receiveMessage(TopicSubscriber.class, messageSelector, timeout);
	}

	/**
	 * Opens a consumer on the receive destination, or on the send destination when none is set,
	 * waits for one message and closes everything in finally.
	 */
	public Object receiveMessage(Class consumerClass, String messageSelector,
			long timeout) throws Exception {
		try {

			if (TopicSubscriber.class.isAssignableFrom(consumerClass))
				createTopicSubscriber(messageSelector);
			else
				createQueueReceiver(messageSelector);

			return receiveMessage(timeout);

		} catch (Exception ex) {
			logger
					.error(
							"receiveMessage -> Error en la ejecución del requerimiento: ",
							ex);
			throw ex;
		} finally {
			closeAll();
		}
	}

	/**
	 * Needs a consumer opened first by createQueueReceiver or createTopicSubscriber; it does not
	 * close that consumer itself.
	 */
	public Object receiveMessage(long timeout) throws Exception {
		try {

			// A timeout of 0 or more calls receive(timeout), where 0 waits with no limit; a
			// negative value returns at once through receiveNoWait, giving null when nothing is
			// waiting.
			message = timeout >= 0 ? receiver.receive(timeout) : receiver
					.receiveNoWait();

			if (message != null) {
				logger.debug("receiveMessage -> recibe mensaje con id: "
						+ message.getJMSMessageID()
						+ (message.getJMSCorrelationID() != null ? ", JMSCorrelationID: "
								+ message.getJMSCorrelationID()
								: ""));
			} else if (timeout > 0)
				logger.debug("receiveMessage -> Timeout!");

		} catch (Exception ex) {
			logger.error(
					"receiveMessage -> Error en la recepción del mensaje: ", ex);
			throw ex;
		}

		return getMessageObject(message);

	}

	/**
	 * Text and object messages return their body; a bytes message is decoded to a String; any
	 * other message type, or a null message, gives null.
	 */
	public static Object getMessageObject(javax.jms.Message receivedMessage)
			throws JMSException {

		if (receivedMessage != null) {
			if (TextMessage.class.isAssignableFrom(receivedMessage.getClass()))
				return ((TextMessage) receivedMessage).getText();
			else if (ObjectMessage.class.isAssignableFrom(receivedMessage
					.getClass()))
				return ((ObjectMessage) receivedMessage).getObject();
			else if (BytesMessage.class.isAssignableFrom(receivedMessage
					.getClass())) {
				// Each byte becomes one char, so 0xE9, read as -23, becomes 233 after the mask.
				// The first readByte is outside the try, so a bytes message with an empty body
				// raises MessageEOFException to the caller.
				StringBuffer buffer = new StringBuffer();

				// Reads bytes until a zero byte or the end of the message
				for (byte data = ((BytesMessage) receivedMessage).readByte(); data != 0;) {
					try {
						buffer.append((char) (data & 0xFF)); // a byte is 0..255, not sign-extended
						data = ((BytesMessage) receivedMessage).readByte();
					} catch (MessageEOFException ex) {
						logger.debug("execute -> Leyo " + buffer.length()
								+ " bytes");
						break;
					}
				}

				return buffer.toString();
			}
		}

		return null;
	}

	/**
	 * The factory must implement QueueConnectionFactory, and the destination must be a Queue, or
	 * the casts throw and the error is logged and rethrown.
	 */
	private void createQueueSender() throws Exception {
		try {

			if (connectionFactory == null)
				setConnectionFactory(connectionFactoryName);

			connection = ((QueueConnectionFactory) connectionFactory)
					.createQueueConnection();
			connection.start();

			session = ((QueueConnection) connection).createQueueSession(false,
					Session.AUTO_ACKNOWLEDGE);

			sendDestination = getQueueDestination(sendDestinationName);
			sender = ((QueueSession) session).createSender((Queue) sendDestination);
		} catch (Exception ex) {
			logger.error("createQueueSender -> Can't create QueueSender", ex);
			throw ex;
		}
	}

	/**
	 * Public, so a caller can open a receiver and then call receiveMessage(long) repeatedly; that
	 * caller must call closeAll afterwards.
	 */
	public void createQueueReceiver(String messageSelector) throws Exception {
		try {

			if (connectionFactory == null)
				setConnectionFactory(connectionFactoryName);

			connection = ((QueueConnectionFactory) connectionFactory)
					.createQueueConnection();

			connection.start();

			session = ((QueueConnection) connection).createQueueSession(false,
					Session.AUTO_ACKNOWLEDGE);

			// Falling back to the send destination lets execute reply on the same queue when no
			// receive queue is set.
			receiveDestination = getQueueDestination(receiveDestinationName != null ? receiveDestinationName : sendDestinationName);
			receiver = ((QueueSession) session).createReceiver(
					(Queue) receiveDestination, messageSelector);

		} catch (Exception ex) {
			logger.error("createQueueReceiver -> Can't create QueueReceiver",
					ex);
			throw ex;
		}

	}

	private void createTopicPublisher() throws Exception {
		try {

			if (connectionFactory == null)
				setConnectionFactory(connectionFactoryName);

			connection = ((TopicConnectionFactory) connectionFactory)
					.createTopicConnection();
			connection.start();

			session = ((TopicConnection) connection).createTopicSession(false,
					Session.AUTO_ACKNOWLEDGE);

			sendDestination = getDestination(sendDestinationName);
			sender = ((TopicSession) session)
					.createPublisher((Topic) sendDestination);
		} catch (Exception ex) {
			logger
					.error("createTopicPublisher -> Can't create TopicPublisher",
							ex);
			throw ex;
		}
	}

	public void createTopicSubscriber(String messageSelector) throws Exception {
		try {

			if (connectionFactory == null)
				setConnectionFactory(connectionFactoryName);

			connection = ((TopicConnectionFactory) connectionFactory)
					.createTopicConnection();

			connection.start();

			session = ((TopicConnection) connection).createTopicSession(false,
					Session.AUTO_ACKNOWLEDGE);

			receiveDestination = getDestination(receiveDestinationName != null ? receiveDestinationName
					: sendDestinationName);

			// The true argument is noLocal, so messages published on this same connection are not
			// delivered to this subscriber.
			receiver = ((TopicSession) session).createSubscriber(
					(Topic) receiveDestination, messageSelector,
					true);

		} catch (Exception ex) {
			logger.error("TopicSubscriber -> Can't create TopicSubscriber", ex);
			throw ex;
		}

	}

	/**
	 * Closes the producer, the consumer, the session, then the connection, skipping any that were
	 * never opened. receiver, session and connection keep their references, and the next create
	 * call replaces them.
	 */
	public void closeAll() throws JMSException {

		if (sender != null)
			sender.close();
		sender = null; // the next send opens a producer of its own

		if (receiver != null)
			receiver.close();

		if (session != null)
			session.close();

		if (connection != null)
			connection.close();

	}

	/**
	 * A null argument keeps the current context, or builds a default one if there is none.
	 */
	public void setInitialContext(InitialContext icx) {
		this.icx = icx != null ? icx : setInitialContext();
	}

	/**
	 * If the default context cannot be built, the error is only logged and icx stays null.
	 */
	private InitialContext setInitialContext() {
		if (icx == null)
			try {
				icx = new InitialContext();
			} catch (NamingException ex) {
				logger.error(
						"setInitialContext -> Can't set default initial context!",
						ex);
			}

		return icx;
	}

	/**
	 * Only a TextMessage gives its text; any other type returns an empty string. A null text is
	 * appended by StringBuffer as "null".
	 */
	public static String getMessage(javax.jms.Message msg) {

		logger.debug("getMessage -> Message... " + msg.getClass());

		StringBuffer buffer = new StringBuffer();

		try {
			if (msg instanceof TextMessage) {
				TextMessage textMsg = (TextMessage) msg;
				buffer.append(textMsg.getText());
			}
		} catch (MessageEOFException ex) {
			logger.debug("getMessage -> Leyó " + buffer.length() + " bytes");
		} catch (Exception ex) {
			logger.error("getMessage -> Error al leer mensaje\n"
					+ ex.getMessage(), ex);
		}

		logger.debug("getMessage -> Message: " + buffer.toString());

		return buffer.toString();
	}

	public static void sendMessageToQueue(String dName, String message)
			throws Exception {
		sendMessageToQueue(dName, message, null);
	}

	/**
	 * The name must be bound to a Queue in the default JNDI context; the body is always sent as a
	 * TextMessage.
	 */
	public static void sendMessageToQueue(String dName, String message,
			String msgId) throws Exception {

		logger.debug("sendMessage -> dName: " + dName);
		InitialContext icx = new InitialContext();
		Queue queue = (Queue) icx.lookup(dName);
		sendMessageToDestination(queue, message, msgId);

	}

	public static void sendMessageToDestination(Destination destination,
			String message) throws Exception {
		sendMessageToDestination(destination, message, null);
	}

	/**
	 * Static and self-contained: it looks up the factory named in the settings file on every call,
	 * opens its own connection, sends one text message and closes.
	 */
	public static void sendMessageToDestination(Destination destination,
			String message, String msgId) throws Exception {
		Connection connection = null;
		try {

			InitialContext icx = new InitialContext();

			Session session;
			MessageProducer sender;

			ConnectionFactory connectionFactory = (ConnectionFactory) icx
					.lookup(getConnectionFactoryJndiFromFile());

			// The destination's runtime class decides between topic and queue, and the same test
			// chooses publish or send below.
			if (Topic.class.isAssignableFrom(destination.getClass())) {
				connection = ((TopicConnectionFactory) connectionFactory)
						.createTopicConnection();

				session = ((TopicConnection) connection).createTopicSession(
						false, Session.AUTO_ACKNOWLEDGE);

				sender = ((TopicSession) session).createPublisher((Topic) destination);
			} else {

				connection = ((QueueConnectionFactory) connectionFactory)
						.createQueueConnection();

				session = ((QueueConnection) connection).createQueueSession(
						false, Session.AUTO_ACKNOWLEDGE);

				sender = ((QueueSession) session).createSender((Queue) destination);
			}

			connection.start();

			TextMessage msg = session.createTextMessage();
			msg.setText(message);

			if (msgId != null) {
				logger.debug("sendMessage -> msgId: " + msgId);
				msg.setJMSCorrelationID(msgId);
				logger.debug("sendMessage -> msgId: " + msg.getJMSCorrelationID());
			}

			if (Topic.class.isAssignableFrom(destination.getClass()))
				((TopicPublisher) sender).publish(msg);
			else
				((QueueSender) sender).send(msg);
			logger.debug("sendMessage -> Despues del send msgId: "
					+ msg.getJMSMessageID());
			logger.debug("sendMessage -> correlationId: "
					+ msg.getJMSCorrelationID());

			sender.close();
			session.close();
			connection.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("sendMessage -> No pudo enviar mensaje a JMS/MQ: "
					+ ex.getMessage(), ex);
			throw ex;
		} finally {
			if (connection != null)
				connection.close(); // closes its session and producer too
		}
	}

	/**
	 * Reads the factory JNDI name from the jms factory-jndi entry of schema-settings.xml.
	 */
	public static String getConnectionFactoryJndiFromFile() {

		String factory = FileSettings.getValue("schema-settings.xml",
				"/schema-settings/j2ee-services/jms/factory-jndi");

		// When the entry is missing, a fixed default JNDI name is used.
		return factory != null ? factory : "weblogic.jms.ConnectionFactory";
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean isCheckMsgId() {
		return checkMsgId;
	}

}
