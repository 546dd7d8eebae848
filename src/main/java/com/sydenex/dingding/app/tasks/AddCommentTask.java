/*
 * Builds a POST request that adds the logged-in user's comment to a news item, optionally
 * addressed to another user; the short constructor passes "0" for both target fields to mean no
 * target.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class AddCommentTask extends BaseTask {

	public AddCommentTask(Context context,String news_id,String comment,
			String at_uid,String at_nickname,HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
		httpParameter.add("news_id", news_id);
		httpParameter.add("comment", comment);
		// The reply target is sent only when both the id and the nickname differ from "0"; if
		// either one is "0", the comment goes out without any to_user fields.
		if (!"0".equals(at_uid) && !"0".equals(at_nickname)) {
			httpParameter.add("to_user_id", at_uid);
			httpParameter.add("to_user_name", at_nickname);
		}
		mHttpTask=new HttpTask(NetWork.URL_ADD_COMMENT, httpParameter,httpSuccessListener);
		setCustomDialog();
	}
	
	public AddCommentTask(Context context,String news_id,String comment, HttpSuccessListener httpSuccessListener) {
		this(context, news_id, comment, "0", "0", httpSuccessListener);
	}

}
