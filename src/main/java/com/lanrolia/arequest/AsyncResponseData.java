package com.lanrolia.arequest;

import com.lanrolia.util.ObjectUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * AsyncResponseData: Se utiliza para enviar como respuesta asincrona un paquete de 'data'
 * con su correspondiente 'glosa', la idea es poder
 * ir iterando y notandose en la glosa sus objetos dentro del paquete, o
 * en la data enviada.
 */

public class AsyncResponseData implements Serializable {

	protected static Logger logger = Logger.getLogger(AsyncResponseData.class);

	/**
	 * The handler keys collected data by glosa and matches it against expected ids, so each
	 * responder needs a distinct one.
	 */
	private String glosa;
	private Collection data;

	public AsyncResponseData(String glosa) {
		this.glosa = glosa;
		// Non-null by default so addDataObject works.
		data = new Vector(); // Evita problemas las ser leida por 'waitForAsyncRequest()'...
	}
	/**
	 * data may be null; the handler then stores null for this glosa, and addDataObject throws
	 * NullPointerException.
	 */
	public AsyncResponseData(String glosa, Collection data) {
		this.glosa = glosa;
		this.data = data;
	}
	public AsyncResponseData(String glosa, Object object) {
		this(glosa);
		addDataObject(object);
	}
	public void addDataObject(Object object) {
		logger.debug("addDataObject -> "+glosa+": "+object);
		data.add(object);
	}
	public Collection getData() {
		return data;
	}
	public String getGlosa() {
		return glosa;
	}
	public void setData(Collection data) {
		this.data = data;
	}
	public void setGlosa(String glosa) {
		this.glosa = glosa;
	}
	public String toString() {
		return ObjectUtils.getBeanInfo(this);
	}

}
