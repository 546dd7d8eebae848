/*
 * Builds a POST registration request from a phone number, a password that is MD5-hashed before
 * sending, and a verification code; a wait dialog is prepared for start().
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.gallery.utils.MD5;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class RegisterTask extends BaseTask {

	public RegisterTask(Context context,String phone,String password,String code,HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("telephone", phone);
		httpParameter.add("passwd", MD5.md5Encode(password));
		httpParameter.add("vcode", code);
		mHttpTask=new HttpTask(NetWork.URL_REGISTER, httpParameter,httpSuccessListener);
		setCustomDialog();
	}

}
