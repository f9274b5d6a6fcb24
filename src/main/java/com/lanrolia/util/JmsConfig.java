package com.lanrolia.util;

import com.lanrolia.util.dao.JMSUtils;

import java.io.IOException;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.XAQueueConnectionFactory;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Loads the JMS settings file and binds one connection factory per jms-qcf entry, then one queue
 * per jms-queue entry, into JNDI through JNDIUtils. All of this happens in the constructor.
 */
public class JmsConfig 
{
	private static Logger logger = Logger.getLogger(JmsConfig.class);

	private XmlObject xmlObj = null;
	private String JMS_CONFIG_FILE = "jms-config.xml";
	private String JMS_QDEF_TAG = "jms-qdefaults";
	private String JMS_QCF_TAG = "jms-qcf";
	private String JMS_QUEUE_TAG = "jms-queue";

	/**
	 * 
	 * 
	 * @param settingsFileName
	 * @throws Exception
	 */
	public JmsConfig(String settingsFileName) throws Exception {
		this.JMS_CONFIG_FILE = settingsFileName;
		init(JMS_CONFIG_FILE);
	}

	/**
	 * 
	 * 
	 * @param settingsFileName
	 * @return
	 * @throws Exception
	 */
	protected boolean init(String settingsFileName) throws Exception {
		logger.debug("init  -> settingsFileName: " + settingsFileName);

		// verifica que parametro tenga valor
		if (settingsFileName == null) {
			throw new Exception("init: parametro \"settingsFileName\" debe ser especificado.");
		}
		// crea xmlObject Base
		try {
			this.xmlObj = XmlObject.Factory.parse(FileUtils.getGlobalInputStream(settingsFileName));
		} 
		catch (IOException ex) {
			throw new Exception("No existe archivo de configuracion: " + settingsFileName);
		} 
		catch (XmlException ex) {
			throw new Exception("Archivo de configuracion " + settingsFileName + " con errores de formato (parser)");
		}

		// crea cursor para recorrer xml
		XmlCursor c = null;
		c = xmlObj.newCursor();
		// Each of the three steps below saves and restores this same cursor. Every step therefore
		// starts from the root element.
		c.toFirstChild(); // ingresa a configuracion (envelope)
		setDefaults(c);	  // obtiene valores por defecto
		// Queues are bound only if createQcfs returns true. createQcf here always returns true, so
		// a single jms-qcf element is enough; with none, no queues are bound.
		if (createQcfs(c)) // prepara los QCF declarados, si al menos uno se procesa retorna true
		{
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
			// The file is parsed again only if init left xmlObj unset.
			if (xmlObj == null) {
				xmlObj = XmlObject.Factory.parse(FileUtils.getGlobalInputStream(JMS_CONFIG_FILE));
			}
			XmlCursor c = xmlObj.newCursor();
			// entra a jms-qcf
			c.toNextToken();
			c.toChild(JMS_QCF_TAG);

			// The field name is lowercased, so "Port" matches <port>. If no jms-qcf exists, the
			// cursor stays on the root and the name is looked up there.
			if (c.toChild(fieldName.toLowerCase())) {
				fieldValue = c.getTextValue();
			}
			c.dispose();
		} catch (Exception ex) {
			logger.error("getValue -> No pudo obtener campo solicitado: " + fieldName, ex);
		}
		logger.error("getValue -> fieldValue: " + fieldValue);
		return fieldValue;
	}
	
	/**
	 * Obtiene valor de campo segun nombre, o el valor por defecto si no tiene valor
	 */
	public String getValue(String fieldName, String defValue) {
		// Both null and an empty string fall back to defValue.
		String value = getValue(fieldName);
		if (GeneralUtil.isNotNullOrEmpty(value)) {
			return value;
		}
		return defValue;
	}

	/**
	 * 
	 * 
	 * @param parentCursor
	 */
	protected void setDefaults(XmlCursor parentCursor) {
		XmlCursor c = parentCursor;
		// salva posicion actual
		parentCursor.push();

		// obtiene jms-qdefaults
		c.selectPath("$this//" + JMS_QDEF_TAG);
		// entra a jms-qdefaults
		c.toNextSelection();
		// comienza a recorrer jms-qdefaults hijos
		c.toFirstChild();
		// This assumes jms-qdefaults exists and has at least one child element. The loop reads the
		// first child without checking the move.
		do {
			String tag = c.getName().toString();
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
		// The |= operator always evaluates createQcf, so every jms-qcf is processed even after one
		// has returned true.
		boolean qcf = false;

		XmlCursor c = parentCursor;
		// salva posicion actual
		parentCursor.push();

		// obtiene todos jms-qcf
		c.selectPath("$this//" + JMS_QCF_TAG);
		// recorre cada jms-qcf (createQcf mueve el cursor dentro de la definicion)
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
	protected boolean createQcf(XmlCursor parentCursor) throws Exception 
	{
		// Only qcfXaEnabled and qcfJndi affect what gets bound; the other values are only logged.
		String qcfJndi = null; 		// jndiName
		String qcfDesc = null; 			// descripcion
		String qcfManager = null; 		// queueManagerName
		String qcfChannel = null; 		// channelName
		String qcfClientId = null; 		// clientId
		String qcfTransType = null; 	// transportType: client, bind, direct
		String qcfHost = null; 			// hostName
		String qcfPort = null; 			// port
		String qcfPollingInterval = null; // pollingInterval: entero en ms
		String qcfUseConnPooling = null; // useConnectionPooling: yes|no
		String qcfXaEnabled = null; 		// xaEnabled: yes|no

		boolean qcfCreada = true;

		XmlCursor c = parentCursor;
		// comienza a recorrer jms-qcf hijos
		c.toFirstChild();
		// recoge datos
		do {
			String tag = c.getName().toString();
			if (tag.equals("nombre-jndi")) {
				qcfJndi = c.getTextValue();
			} 
			else if (tag.equals("descripcion")) {
				qcfDesc = c.getTextValue();
			} 
			else if (tag.equals("queue-manager")) {
				qcfManager = c.getTextValue();
			} 
			else if (tag.equals("client-id")) {
				qcfClientId = c.getTextValue();
			} 
			else if (tag.equals("transport")) {
				qcfTransType = c.getTextValue();
			} 
			else if (tag.equals("host-name")) {
				qcfHost = c.getTextValue();
			} 
			else if (tag.equals("port")) {
				qcfPort = c.getTextValue();
			} 
			else if (tag.equals("channel")) {
				qcfChannel = c.getTextValue();
			} 
			else if (tag.equals("polling-int")) {
				qcfPollingInterval = c.getTextValue();
			} 
			else if (tag.equals("ucp")) {
				qcfUseConnPooling = c.getTextValue();
			} 
			else if (tag.equals("xa")) {
				qcfXaEnabled = c.getTextValue();
			}
			logger.debug("createQcf: " + tag + ": " + c.getTextValue());
		} while (c.toNextSibling());
		if (qcfXaEnabled != null && qcfXaEnabled.equalsIgnoreCase("yes")) {
			XAQueueConnectionFactory xaQcf = createXAqcf();
			JNDIUtils.bindToContext(qcfJndi, xaQcf);
		} 
		else {
			QueueConnectionFactory qcf = createQcf();
			JNDIUtils.bindToContext(qcfJndi, qcf);
		}

		return qcfCreada;
	}

	/**
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	private QueueConnectionFactory createQcf() throws Exception {
		InitialContext ic = new InitialContext();
		// The factory is looked up under the JNDI name from JMSUtils, not built from the jms-qcf
		// values. Each call opens a new InitialContext.
		QueueConnectionFactory qcf = (QueueConnectionFactory) ic.lookup(JMSUtils.getConnectionFactoryJndiFromFile());
		return qcf;
	}

	/**
	 * 
	 * 
	 * @return
	 * @throws Exception
	 */
	private XAQueueConnectionFactory createXAqcf() throws Exception {
		// The cast throws ClassCastException when the looked-up factory is not an
		// XAQueueConnectionFactory.
		XAQueueConnectionFactory xaQcf = (XAQueueConnectionFactory) createQcf();
		return xaQcf;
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
		c.selectPath("$this//" + JMS_QUEUE_TAG);
		// The count covers every jms-queue element, including ones createQ skips.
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
		String description = null;
		String jndiName = null;
		String queueProvName = null;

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
			} else if (tag.equals("nombre-jms")) {
				queueProvName = c.getTextValue();
			}
			logger.debug("createQ: " + tag + ": " + c.getTextValue());
		} while (c.toNextSibling());

		// Entries missing nombre-jms or nombre-jndi are skipped; createQs ignores the false
		// result.
		if (queueProvName == null || jndiName == null) {
			return false;
		}
		// la cola se obtiene del proveedor de la QCF por defecto
		QueueConnection conn = createQcf().createQueueConnection();
		try {
			QueueSession session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue queue = session.createQueue(queueProvName);
			JNDIUtils.bindToContext(jndiName, queue);
			logger.debug("createQ: agrega a jndi " + jndiName + " (" + description + ")");
		} finally {
			conn.close();
		}
		return true;
	}
}
