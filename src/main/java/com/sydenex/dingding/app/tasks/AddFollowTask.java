/*
 * Builds a POST request in which the logged-in user follows the user whose id is passed in, sent
 * under the key fellow_id, with a wait dialog that start() shows.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class AddFollowTask extends BaseTask {

	public AddFollowTask(Context context,String followId,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
		httpParameter.add("fellow_id", followId);
		mHttpTask=new HttpTask(NetWork.URL_ADD_FOLLOW, httpParameter,listener);
		setCustomDialog();
	}

}
