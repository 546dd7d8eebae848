/*
 * Builds one URL-encoded query from the parameters and sends it off the main thread. Any method
 * other than "POST" puts the query in the URL; "POST" sends it as the body. The UTF-8 response
 * text then goes to the listener on the main thread. On failure, doInBackground stores a message
 * in mError and returns null, and onPostExecute uses that null to choose between finish and error.
 */
package com.sydenex.dingding.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * Runs one http request in the background: GET sends the parameters URL-encoded in the query,
 * POST as a UTF-8 form body. The listener hears the response text or an error message.
 */
public class HttpBaseTask extends AsyncTask<Void, Void, String> {

	private String mUrl;
	private HttpParameter mParameter;
	private HttpTaskFinishListener mListener = null;
	private String mError = null;

	public HttpBaseTask(String url, HttpParameter parameter) {
		mUrl = url;
		mParameter = parameter;
	}

	public void setHttpTaskFinishListener(HttpTaskFinishListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			// Null values are sent as empty ones.
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : mParameter.getParas()) {
				String value = pair.getValue() == null ? "" : pair.getValue();
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			boolean post = "POST".equals(mParameter.getHttpMethod());
			// With no parameters the URL is used as given, so no bare "?" is appended.
			String url = post || query.length() == 0 ? mUrl : mUrl + "?" + query;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only 2xx codes succeed. A 404 gives 4 here, so the error message names both the code
			// and the URL.
			if (code / 100 != 2) {
				mError = "HTTP " + code + " " + url;
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			mError = e.toString();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener == null) {
			return;
		}
		if (result != null) {
			mListener.finish(result);
		} else {
			mListener.error(mError);
		}
	}
}
