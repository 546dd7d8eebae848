/*
 * Builds a POST request that unfollows followId on behalf of the userId passed in, not the session
 * user, which AddFollowTask uses instead.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class RemoveFollowTask extends BaseTask {

	public RemoveFollowTask(Context context,String userId,String followId,HttpSuccessListener listener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("user_id", userId);
		httpParameter.add("fellow_id", followId);
		mHttpTask=new HttpTask(NetWork.URL_REMOVE_FOLLOW, httpParameter,listener);
		setCustomDialog();
	}

}
