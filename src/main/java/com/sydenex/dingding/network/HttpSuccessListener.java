package com.sydenex.dingding.network;

/**
 * If the http request is finished without Error, the listener will be notified the result.
 */
public interface HttpSuccessListener {

	/**
	 * Called only for code "0" or "1"; getStatus tells them apart.
	 */
	void finish(HttpTaskResult result);
}
