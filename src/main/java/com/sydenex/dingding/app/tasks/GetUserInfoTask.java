package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetUserInfoTask extends BaseTask {

	public GetUserInfoTask(Context context,String uid,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter = new HttpParameter("GET");
		httpParameter.add("user_id", uid);
		mHttpTask = new HttpTask("http://203.0.113.10:8001/index.php/api/user/getUserInfo", httpParameter,listener);
	}

}
