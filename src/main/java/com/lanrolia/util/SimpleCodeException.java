package com.lanrolia.util;

/**
 * Excepci&oacute;n forzada por los casos de uso. Contiene un codigo especial que permite
 * identificar el problema que ocurri&oacute; o desplegar un mensaje en particular, desde
 * el caso de uso.
 */
public class SimpleCodeException extends Exception {
	
	/**
	 * @supplierCardinality 0..1
	 */
	public String code = null;
	
	/**
	 * code identifies the problem for the use case; message is the text kept by Exception.
	 */
	public SimpleCodeException(String code, String message) {
		super(message);
		this.code = code;
	}
	
	/**
	 * The message stays null, so only the code describes the failure.
	 */
	public SimpleCodeException(String code) {
		this.code = code;
	}
}
