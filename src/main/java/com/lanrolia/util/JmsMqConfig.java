package com.lanrolia.util;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQXAQueueConnectionFactory;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Builds IBM MQ connection factories and queues from jms-mq-config.xml and binds them into JNDI.
 * Nothing is bound until init is called.
 */
public class JmsMqConfig 
{
	protected static Logger logger = Logger.getLogger(JmsMqConfig.class);

	protected XmlBeansUtils xmlUtl;
	private XmlObject xmlObj = null;
	private String MQ_JMS_CONFIG_FILE = "jms-mq-config.xml";
	private String QM_NAME = null;
	/**
	 * A jms-qcf-mq entry without port uses 1414. "QDEF" remains the expiry, persistence and
	 * priority when neither the queue nor jms-qdefaults sets them.
	 */
	private String QM_PORT = "1414";
	private String QM_EXP = "QDEF";
	private String QM_PER = "QDEF";
	private String QM_PRI = "QDEF";
	private String QM_CCS = "QDEF";
	private String QM_ENC = "QDEF";
	
	private boolean jmsMQTranslation = false;
	
	/**
	 * 
	 * 
	 * @param settingsFileName
	 * @throws Exception
	 */
	public JmsMqConfig(String settingsFileName) throws Exception 
	{
		MQ_JMS_CONFIG_FILE = settingsFileName;

		// The file is read here for getQueueNameMQ and again by init. The constructor throws if
		// the file cannot be opened.
		xmlUtl = new XmlBeansUtils(FileUtils.getGlobalInputStream(settingsFileName));
	}

	/**
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean init() throws Exception {
		// Uses the file name given to the constructor.
		return init(MQ_JMS_CONFIG_FILE);
	}

	/**
	 * 
	 * @param settingsFileName
	 * @return
	 * @throws Exception
	 */
	public boolean init(String settingsFileName) throws Exception {
		logger.debug("init  -> settingsFileName: " + settingsFileName);

		// verifica que parametro tenga valor
		if (settingsFileName == null) {
			throw new Exception("init: parametro \"settingsFileName\" debe ser especificado.");
		}
		// obtiene xmlObject Base
		try {
			xmlObj = XmlObject.Factory.parse(FileUtils.getGlobalInputStream(settingsFileName));
		} 
		catch (IOException ex) {
			throw new Exception("No existe archivo de configuracion: " + settingsFileName);
		} 
		catch (XmlException ex) {
			throw new Exception("Archivo de configuracion " + settingsFileName + " con errores de formato (parser)");
		}

		XmlCursor c = xmlObj.newCursor();
		c.toFirstChild(); // ingresa a configuracion (envelope)
		// setDefaults must run first, because createQcfs and createQs fall back to the values it
		// stores.
		setDefaults(c);// obtiene valores por defecto
		if (createQcfs(c)) {
			createQs(c);
		}
		c.dispose();
		return true;
	}

	/**
	 * Obtiene valor de campo desde el xml de configuracion (se lee del archivo
	 *   si aun no fue cargado). El nombre se busca en minusculas.
	 * 
	 * @param fieldName: nombre del elemento
	 * @return value
	 */
	public String getValue(String fieldName) 
	{
		String fieldValue = null;
	
		try {
			if (xmlObj == null) {
				xmlObj = XmlObject.Factory.parse(FileUtils.getGlobalInputStream(MQ_JMS_CONFIG_FILE));
			}
			XmlCursor c = xmlObj.newCursor();
			// entra a jms-qcf-mq
			c.toNextToken();
			c.toChild("jms-qcf-mq");

			if (c.toChild(fieldName.toLowerCase())) {
				fieldValue = c.getTextValue();
			}
			c.dispose();
		} catch (Exception ex) {
			logger.error("getMQConfig -> No pudo obtener campo solicitado: " + fieldName, ex);
		}
		return fieldValue;
	}

	public String getValue(String fieldName, String defValue) {
		String value = getValue(fieldName);
		if (GeneralUtil.isNotNullOrEmpty(value)) {
			return value;
		}
		return defValue;
	}
	
	/**
	 * Obtiene QueueName de MQ
	 * 
	 * @param queueId
	 * @return
	 */
	public String getQueueNameMQ(String queueId)  {
		// The flag selects which element's nombre-mq is returned: jms-qmq when true, mq-queue when
		// false.
		String queueDefNode = (jmsMQTranslation)?"jms-qmq":"mq-queue";
		DataSetUtils m = xmlUtl.getChildrenMap("/" + queueDefNode + "[@id='" + queueId + "']");
		String nmqName = m.getString("nombre-mq");
		logger.debug("getQueueNameMQ -> queue " + queueId + ": '" + nmqName + "'");
		return nmqName;
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 */
	private void setDefaults(XmlCursor parentCursor) {
		// Only queue-manager, expiry, persistence and priority are kept; other children are just
		// logged.
		XmlCursor c = parentCursor;
		// salva posicion actual
		parentCursor.push();

		// obtiene jms-qdefaults
		c.selectPath("$this//jms-qdefaults");
		// entra a jms-qdefaults
		c.toNextSelection();
		// comienza a recorrer jms-qdefaults hijos
		c.toFirstChild();
		do {
			String tag = c.getName().toString();
			if (tag.equals("queue-manager")) {
				QM_NAME = c.getTextValue();
			} else if (tag.equals("expiry")) {
				QM_EXP = c.getTextValue();
			} else if (tag.equals("persistence")) {
				QM_PER = c.getTextValue();
			} else if (tag.equals("priority")) {
				QM_PRI = c.getTextValue();
			}
			logger.debug("setDefaults: " + tag + ": " + c.getTextValue());
		} while (c.toNextSibling());
		// restaura posicion inicial
		parentCursor.pop();
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 * @return
	 * @throws Exception
	 */
	private boolean createQcfs(XmlCursor parentCursor) throws Exception {
		boolean qcf = false;

		XmlCursor c = parentCursor;
		// salva posicion actual
		parentCursor.push();

		// obtiene todos jms-qcf-mq
		c.selectPath("$this//jms-qcf-mq");
		c.getSelectionCount();
		// recorre cada jms-qcf-mq (createQcf mueve el cursor dentro de la definicion)
		while (c.toNextSelection()) {
			// crea qcf
			qcf |= createQcf(c);
			System.out.println("createQcfs -> anyQcf: " + qcf);
		}
		// restaura posicion inicial
		parentCursor.pop();
		return qcf;
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 * @return
	 * @throws Exception
	 */
	private boolean createQcf(XmlCursor parentCursor) throws Exception {
		String qcfJndi = null; // jndiName
		String qcfDesc = null; // descripcion
		String qcfManager = null; // queueManagerName
		String qcfChannel = null; // channelName
		String qcfClientId = null; // clientId
		String qcfTransType = null; // transportType: client, bind, direct
		String qcfHost = null; // hostName
		String qcfPort = null; // port
		String qcfPollingInterval = null; // pollingInterval: entero en ms
		String qcfUseConnPooling = null; // useConnectionPooling: yes|no
		String qcfXaEnabled = null; // xaEnabled: yes|no
		MQQueueConnectionFactory qmQcf = null;
		MQXAQueueConnectionFactory qmXaQcf = null;

		boolean qcfCreada = true;

		XmlCursor c = parentCursor;
		// comienza a recorrer jms-qcf-mq hijos
		c.toFirstChild();
		// recoge datos
		do {
			String tag = c.getName().toString();
			if (tag.equals("nombre-jndi")) {
				qcfJndi = c.getTextValue();
			} else if (tag.equals("descripcion")) {
				qcfDesc = c.getTextValue();
			} else if (tag.equals("queue-manager")) {
				qcfManager = c.getTextValue();
			} else if (tag.equals("client-id")) {
				qcfClientId = c.getTextValue();
			} else if (tag.equals("transport")) {
				qcfTransType = c.getTextValue();
			} else if (tag.equals("host-name")) {
				qcfHost = c.getTextValue();
			} else if (tag.equals("port")) {
				qcfPort = c.getTextValue();
			} else if (tag.equals("channel")) {
				qcfChannel = c.getTextValue();
			} else if (tag.equals("polling-int")) {
				qcfPollingInterval = c.getTextValue();
			} else if (tag.equals("ucp")) {
				qcfUseConnPooling = c.getTextValue();
			} else if (tag.equals("xa")) {
				qcfXaEnabled = c.getTextValue();
			}
			logger.debug("createQcf: " + tag + ": " + c.getTextValue());
		} while (c.toNextSibling());
		// si qcf no tiene especificado queueManager usa el por defecto (ver defaults en jms-qdefaults)
		if (qcfManager == null) {
			qcfManager = QM_NAME;
		}
		if (qcfPort == null) {
			qcfPort = QM_PORT;
		}
		if (qcfPollingInterval == null) {
			qcfPollingInterval = "0"; // the factory's default interval
		}
		// A factory lacking a queue manager after defaults, a JNDI name or a host is not bound. If
		// every entry fails this way, init binds no queues.
		if (qcfManager != null && qcfJndi != null && qcfHost != null) {
			if (qcfXaEnabled != null && qcfXaEnabled.equalsIgnoreCase("yes")) {
				// el queue manager maneja XA
				qmXaQcf = createMQXAqcf(qcfManager, qcfHost, Integer.parseInt(qcfPort), qcfChannel, qcfTransType, qcfClientId, qcfDesc, Integer
						.parseInt(qcfPollingInterval), "yes".equalsIgnoreCase(qcfUseConnPooling));
				// jndi
				JNDIUtils.bindToContext(qcfJndi, qmXaQcf);
			} else {
				qmQcf = createMQqcf(qcfManager, qcfHost, Integer.parseInt(qcfPort), qcfChannel, qcfTransType, qcfClientId, qcfDesc, Integer
						.parseInt(qcfPollingInterval), "yes".equalsIgnoreCase(qcfUseConnPooling));
				// jndi
				JNDIUtils.bindToContext(qcfJndi, qmQcf);
			}
		} else {
			qcfCreada = false;
		}

		return qcfCreada;
	}

	/**
	 * 
	 * 
	 * @param qmgrName
	 * @param hostName
	 * @param port
	 * @param channelName
	 * @param transportType
	 * @param clientId
	 * @param description
	 * @param pollingInterval
	 * @param useConnectionPooling
	 * @return
	 * @throws Exception
	 */
	private MQQueueConnectionFactory createMQqcf(String qmgrName, String hostName, int port, String channelName, String transportType,
			String clientId, String description, int pollingInterval, boolean useConnectionPooling) throws Exception {
		MQQueueConnectionFactory mqQcf = new MQQueueConnectionFactory();
		mqQcf.setQueueManager(qmgrName);
		mqQcf.setHostName(hostName);
		mqQcf.setPort(port);
		if (channelName != null) {
			mqQcf.setChannel(channelName);
		}
		if (clientId != null) {
			mqQcf.setClientId(clientId);
		}
		if (description != null) {
			mqQcf.setDescription(description);
		}
		// Zero means unset. For example, polling-int "0" or a missing one becomes 5000, while
		// "250" stays 250.
		mqQcf.setPollingInterval((pollingInterval != 0) ? pollingInterval : 5000);
		mqQcf.setUseConnectionPooling(useConnectionPooling);
		// transport: 1 = client, 0 = bindings, 2 = direct
		if ("client".equalsIgnoreCase(transportType)) {
			mqQcf.setTransportType(1);
		} else if ("bind".equalsIgnoreCase(transportType)) {
			mqQcf.setTransportType(0);
		} else if ("direct".equalsIgnoreCase(transportType)) {
			mqQcf.setTransportType(2);
		}
		mqQcf.setCCSID(437);
		return mqQcf;
	}

	/**
	 * 
	 * 
	 * @param qmgrName
	 * @param hostName
	 * @param port
	 * @param channelName
	 * @param transportType
	 * @param clientId
	 * @param description
	 * @param pollingInterval
	 * @param useConnectionPooling
	 * @return
	 * @throws Exception
	 */
	private MQXAQueueConnectionFactory createMQXAqcf(String qmgrName, String hostName, int port, String channelName, String transportType,
			String clientId, String description, int pollingInterval, boolean useConnectionPooling) throws Exception {
		// Mirrors createMQqcf, but for an XA-capable factory.
		MQXAQueueConnectionFactory mqXaQcf = new MQXAQueueConnectionFactory();
		mqXaQcf.setQueueManager(qmgrName);
		mqXaQcf.setHostName(hostName);
		mqXaQcf.setPort(port);
		if (channelName != null) {
			mqXaQcf.setChannel(channelName);
		}
		if (clientId != null) {
			mqXaQcf.setClientId(clientId);
		}
		if (description != null) {
			mqXaQcf.setDescription(description);
		}
		mqXaQcf.setPollingInterval((pollingInterval != 0) ? pollingInterval : 5000);
		mqXaQcf.setUseConnectionPooling(useConnectionPooling);
		// transport: 1 = client, 0 = bindings, 2 = direct
		if ("client".equalsIgnoreCase(transportType)) {
			mqXaQcf.setTransportType(1);
		} else if ("bind".equalsIgnoreCase(transportType)) {
			mqXaQcf.setTransportType(0);
		} else if ("direct".equalsIgnoreCase(transportType)) {
			mqXaQcf.setTransportType(2);
		}
		return mqXaQcf;
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 * @throws Exception
	 */
	private int createQs(XmlCursor parentCursor) throws Exception {
		int count = 0;

		XmlCursor c = parentCursor;
		// save cursor position
		c.push();
		// The count includes jms-qmq entries that createQ skips.
		c.selectPath("$this//jms-qmq");
		count = c.getSelectionCount();
		logger.debug("createQs -> count: " + count);
		while (c.toNextSelection()) {
			createQ(c);
		}
		// restore cursor position
		c.pop();

		return count;
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 * @return
	 * @throws Exception
	 */
	private boolean createQ(XmlCursor parentCursor) throws Exception {
		MQQueue mqQueue = null;
		String description = null;
		boolean qCreada = true;
		String jndiName = null;
		String queueProvName = null;
		String manager = null;
		String expiry = null;
		String persistence = null;
		String priority = null;
		String client = null;

		XmlCursor c = parentCursor;
		// comienza a recorrer elementos de especificacion
		c.toFirstChild();
		// recoge datos
		do {
			String tag = c.getName().toString();
			if (tag.equals("nombre-jndi")) {
				jndiName = c.getTextValue();
			} else if (tag.equals("descripcion")) {
				description = c.getTextValue();
			} else if (tag.equals("queue-manager")) {
				manager = c.getTextValue();
			} else if (tag.equals("nombre-mq")) {
				queueProvName = c.getTextValue();
			} else if (tag.equals("target-client")) {
				client = c.getTextValue();
			} else if (tag.equals("expiry")) {
				expiry = c.getTextValue();
			} else if (tag.equals("persistence")) {
				persistence = c.getTextValue();
			} else if (tag.equals("priority")) {
				priority = c.getTextValue();
			}
			logger.debug("createQ: " + tag + ": " + c.getTextValue());
		} while (c.toNextSibling());
		// completa con valores por defecto (ver jms-qdefaults) los no especificados para la cola

		if (manager == null) {
			manager = QM_NAME;
		}
		if (expiry == null && QM_EXP != null) {
			expiry = QM_EXP;
		}
		if (persistence == null && QM_PER != null) {
			persistence = QM_PER;
		}
		if (priority == null && QM_PRI != null) {
			priority = QM_PRI;
		}

		// A queue missing nombre-mq or nombre-jndi is skipped and returns false.
		if (queueProvName != null && jndiName != null) {
			mqQueue = new MQQueue();

			try {
				mqQueue.setBaseQueueManagerName(manager);
				mqQueue.setBaseQueueName(queueProvName);
				if (description != null) {
					mqQueue.setDescription(description);
				}
				// Only "UNLIM" gives expiry 0; any other value, "QDEF" included, gives -2.
				// Likewise persistence and priority are -2 for "APP" and -1 otherwise.
				mqQueue.setExpiry((expiry.equalsIgnoreCase("UNLIM")) ? 0L : -2L);
				mqQueue.setPersistence((persistence.equalsIgnoreCase("APP")) ? -2 : -1);
				mqQueue.setPriority((priority.equalsIgnoreCase("APP")) ? -2 : -1);
				// Only "MQ", in any case, gives target client 1; a missing or other value gives 0.
				mqQueue.setTargetClient(("MQ".equalsIgnoreCase(client)) ? 1 : 0);
				mqQueue.setEncoding(546);
				mqQueue.setCCSID(437);
				JNDIUtils.bindToContext(jndiName, mqQueue);
				logger.debug("createQ: agrega a jndi " + jndiName);
			} catch (Exception ex) {
				logger.debug("createQ: No pudo crea la cola " + jndiName + " (" + queueProvName + "), Exception: " + ex.getMessage());
				throw new Exception("createQ: No pudo crea la cola " + jndiName + " (" + queueProvName + "), Exception: " + ex.getMessage());
			}
		} else {
			qCreada = false;
		}

		return qCreada;
	}
	
	public boolean isJmsMQTranslation() {
		return jmsMQTranslation;
	}

	public void setJmsMQTranslation(boolean jmsMQTranslation) {
		this.jmsMQTranslation = jmsMQTranslation;
	}

}
