package com.sydenex.dingding.network;

import android.os.AsyncTask;

import com.sydenex.dingding.app.tasks.BaseTask;
import com.sydenex.dingding.utils.LogUtil;
import com.sydenex.dingding.views.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is used in main thread, and abstract the HttpBaseTask, 
 * it should set HttpSuccessListener.
 */
public class HttpTask {
	private final String TAG = "HttpTask";
	
	private HttpBaseTask mHttpBaseTask = null; 
	protected CustomDialog mCustomDialog = null;
	
	private HttpSuccessListener mHttpSuccessListener = null;

	/**
	 * Instantiates a new http task.
	 *
	 * @param url the url
	 * @param parameter the parameter
	 */
	public HttpTask(String url, HttpParameter parameter) {
		// Token and test pairs are appended to the caller's parameter object, so reusing it for
		// another task adds them again.
		parameter.add("token", BaseTask.getToken(url));
		parameter.add("test", "1");

		mHttpBaseTask = new HttpBaseTask(url, parameter);
		mHttpBaseTask.setHttpTaskFinishListener(new HttpTaskFinishListener() {

			@Override
			public void finish(String data) {
				String result = getJsonStr(data);
				if (mHttpSuccessListener != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						String dataValue = jsonObject.optString("data");
						// Code "0" gives a successful result with data, and "1" a failure with msg
						// only. Any other code is just logged and the listener is not called.
						if ("0".equals(code)) {
							// Success
							HttpTaskResult ret = new HttpTaskResult(true, msg, dataValue);
							mHttpSuccessListener.finish(ret);
						} else if ("1".equals(code)) {
							// Fail
							HttpTaskResult ret = new HttpTaskResult(msg);
							mHttpSuccessListener.finish(ret);
						} else {
							LogUtil.e(TAG, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtil.e(TAG, e.toString());
					}
				}
				
				// The dialog is dismissed after the listener runs, even when parsing failed or no
				// listener was set.
				if(mCustomDialog!=null) {
					mCustomDialog.dismiss();
				}
			}

			@Override
			public void error(String msg) {
				// Request errors only log and dismiss the dialog; the success listener never hears
				// of them.
				LogUtil.e(TAG, msg);
				if (mCustomDialog != null) {
					mCustomDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sets the http success listener.
	 *
	 * @param httpSuccessListener the new http success listener
	 */
	public void setHttpSuccessListener(HttpSuccessListener httpSuccessListener) {
		// The listener is read when the response arrives, so it may be set after start.
		mHttpSuccessListener = httpSuccessListener;
	}
	
	/**
	 * Instantiates a new http task with listener.
	 *
	 * @param url the url
	 * @param parameter the parameter
	 * @param httpSuccessListener the http success listener
	 */
	public HttpTask(String url, HttpParameter parameter, HttpSuccessListener httpSuccessListener) {
		this(url, parameter);
		setHttpSuccessListener(httpSuccessListener);
	}
	
	/**
	 * Start running the task.
	 */
	public void start() {
		// An AsyncTask executes once; start calls after the first are ignored.
		if (mHttpBaseTask != null && mHttpBaseTask.getStatus() == AsyncTask.Status.PENDING) {
			mHttpBaseTask.execute();
		}
	}
	
	public void setDialog(CustomDialog customDialog) {
		mCustomDialog = customDialog;
	}
	
	/**
	 * Gets json content from http response text.
	 * The parts before the first '{' and after the last '}' are ignored.
	 *
	 * @param data the data
	 * @return the json str
	 */
	public String getJsonStr(String data) {
		if (data == null) {
			return data;
		}
		
		int startIndex = data.indexOf('{');
		int endIndex = data.lastIndexOf('}');
		// A missing '{' or '}', or a '}' only at index 0, returns the text unchanged. For example,
		// "ok{\"a\":1}\n" gives "{\"a\":1}".
		if (startIndex < 0 || endIndex <= 0) {
			return data;
		}
		
		return data.substring(startIndex, endIndex + 1);
	}
	
	/**
	 * Checks if is running.
	 *
	 * @return true, if is running
	 */
	public boolean isRunning() {
		return mHttpBaseTask != null && mHttpBaseTask.getStatus() == AsyncTask.Status.RUNNING;
	}
}
