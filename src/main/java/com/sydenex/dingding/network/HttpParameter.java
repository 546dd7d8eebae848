package com.sydenex.dingding.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpParameter {

	/** the http method. */
	private String mMethod = null;

	/** the http parameters. */
	public List<NameValuePair> mParams = null;

	/**
	 * Instantiates a new http parameter.
	 */
	public HttpParameter(String method) {
		mParams = new ArrayList<NameValuePair>();
		mMethod = method;
	}

	/**
	 * Adds the key and value.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public void add(String key, String value) {
		// Null or empty keys are silently dropped; null values are kept.
		if (key == null || key.length() == 0) {
			return;
		}
		this.mParams.add(new BasicNameValuePair(key, value));
	}

	/**
	 * Convert the parameters to string. The string format is: ?key1=value1&key2=value2
	 *
	 * @return the string
	 */
	@Override
	public String toString() {
		String value = "";
		int size = mParams.size();
		for (int i = 0; i < size; i++) {
			// Names and values are not URL-encoded. For example, a=1 and b=x give "?a=1&b=x", and
			// an empty list gives "".
			value += (i == 0 ? "?" : "&") + mParams.get(i).getName() + "=" + mParams.get(i).getValue();
		}
		return value;
	}

	/**
	 * Gets the paras.
	 *
	 * @return the paras
	 */
	public List<NameValuePair> getParas() {
		// Returns the live list, so changes made through it show in toString and size.
		return mParams;
	}

	/**
	 * Size.
	 *
	 * @return the int
	 */
	public int size() {
		return mParams.size();
	}
	
	public String getHttpMethod() {
		return mMethod;
	}
	
}
