package com.sydenex.dingding.network;

/**
 * It is a mark class to indicate the Http task result.
 */
public class HttpTaskResult {
	
	/** the result.*/
	private boolean mStatus;
	
	/** If the status is false, there are some error message. */
	private String mMessage;
	
	/** The data is result. */
	private String mData;
	
	/**
	 * Instantiates a new http task result.
	 *
	 * @param status the status
	 * @param msg the msg
	 * @param data the data
	 */
	public HttpTaskResult(boolean status, String msg, String data) {
		// status true marks code "0" in HttpTask; data holds the response's data field.
		mStatus = status;
		mMessage = msg;
		mData = data;
	}
	
	/**
	 * Instantiates a new http task result.
	 *
	 * @param msg the msg
	 */
	public HttpTaskResult(String msg) {
		// The message-only form always means failure and carries no data.
		mStatus = false;
		mMessage = msg;
		mData = null;
	}

	/**
	 * Gets the status.
	 *
	 * @return the status
	 */
	public boolean getStatus() {
		return mStatus;
	}

	/**
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage() {
		return mMessage;
	}

	/**
	 * Gets the data.
	 *
	 * @return the data
	 */
	public String getData() {
		return mData;
	}
}
