/*
 * Builds a POST request that asks for a verification code for a phone number, with the purpose
 * sent as type; a wait dialog is prepared for start().
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetVerificationCodeTask extends BaseTask {

	public GetVerificationCodeTask(Context context,String telephone,HttpSuccessListener httpSuccessListener) {
		// The three-argument form always requests the forgetpass type.
		this(context, telephone, httpSuccessListener, false);
	}
	
	public GetVerificationCodeTask(Context context,String telephone,HttpSuccessListener httpSuccessListener, boolean isRegiste) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("telephone", telephone);
		if(isRegiste){
			httpParameter.add("type", "registe");
		}else {
			httpParameter.add("type", "forgetpass");
		}
		mHttpTask=new HttpTask(NetWork.URL_GET_VCODE, httpParameter,httpSuccessListener);
		setCustomDialog();
	}

}
