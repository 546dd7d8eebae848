/*
 * Builds a POST request that records the logged-in user's approval of one news item; a wait dialog
 * is prepared so that start() shows it while the request runs.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class AddApproveTask extends BaseTask {

	public AddApproveTask(Context context,String news_id, HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		// The user id is read from the current login session, so a user must be logged in before
		// this task is built.
		httpParameter.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
		httpParameter.add("news_id", news_id);
		mHttpTask=new HttpTask(NetWork.URL_ADD_APPROVE, httpParameter,httpSuccessListener);
		setCustomDialog();
	}

}
