/*
 * Builds a POST login request in one of two ways: with a phone number and password, or with a
 * third-party platform's access token and open id. The HttpTask is created without a listener;
 * setHttpSuccessListener attaches one later, and it needs the HttpTask that a constructor has
 * already built.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.gallery.utils.MD5;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class LoginTask extends BaseTask {
	
	public void setHttpSuccessListener(HttpSuccessListener httpSuccessListener){
		mHttpTask.setHttpSuccessListener(httpSuccessListener);
	}

	public LoginTask(Context context, String telephone,String passwd) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("telephone", telephone);
		// Only the MD5 hash of the password is sent, never the plain text.
		httpParameter.add("passwd", MD5.md5Encode(passwd));
		mHttpTask=new HttpTask(NetWork.URL_LOGIN, httpParameter);
		setCustomDialog();
	}
	
	public LoginTask(Context context, String platForm,String token,String openId) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("platform", platForm);
		httpParameter.add("access_token", token);
		httpParameter.add("open_id", openId);
		mHttpTask=new HttpTask(NetWork.URL_THIRD_PARTY_LOGIN, httpParameter);
		setCustomDialog();
	}

}
