/*
 * Builds a GET request for the profile of the given user id, with no wait dialog, so start() runs
 * it silently.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetUserInfoTask extends BaseTask {

	public GetUserInfoTask(Context context,String uid,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter = new HttpParameter("GET");
		httpParameter.add("user_id", uid);
		mHttpTask = new HttpTask(NetWork.URL_GET_USER_INFO, httpParameter,listener);
	}

}
