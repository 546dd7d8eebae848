/*
 * Builds a GET request with no parameters for the pet variety list and starts it directly from the
 * constructor, so start()'s network check and dialog display are not part of this path.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetPetVarietyTask extends BaseTask{

	public GetPetVarietyTask(Context context,HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		mHttpTask=new HttpTask(NetWork.URL_GET_PET_VARIETY_LIST, httpParameter,httpSuccessListener);
		setCustomDialog();
		mHttpTask.start();
	}

}
