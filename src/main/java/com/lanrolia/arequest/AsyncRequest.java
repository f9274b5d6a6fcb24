package com.lanrolia.arequest;

/**
 * AsyncRequest: Indica a las implementaciones que tendran por objetivo manejar requerimientos asincronos,
 * las metodos necesarios para su funcionamiento.
 */

public interface AsyncRequest {

	/**
	 * Gives the implementation the reply packet; the interface fixes no order between this and
	 * initCache.
	 */
	public void setAsyncResponseData(AsyncResponseData asyncResponseData);
	public void initCache();

}
