package com.sydenex.dingding.network;

/**
 * If the http request is finished, the listener will be notify the finish result.
 */
public interface HttpTaskFinishListener {

	/**
	 * finish receives the raw response text, and error a failure message.
	 */
	void finish(String data);

	void error(String msg);

}
