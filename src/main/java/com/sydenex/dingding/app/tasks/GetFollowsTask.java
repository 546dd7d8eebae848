/*
 * Builds a paged POST request for the users that the given user id follows, with page and page
 * size sent as decimal strings; no wait dialog is set, so start() runs it without one.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetFollowsTask extends BaseTask {

	public GetFollowsTask(Context context,String uid,int page,int pageSize,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("page", String.valueOf(page));
		httpParameter.add("pagesize", String.valueOf(pageSize));
		httpParameter.add("user_id", uid);
		mHttpTask=new HttpTask(NetWork.URL_GET_FOLLOWS, httpParameter,listener);
	}

}
