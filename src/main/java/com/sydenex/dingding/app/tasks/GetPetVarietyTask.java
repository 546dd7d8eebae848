package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class GetPetVarietyTask extends BaseTask{

	public GetPetVarietyTask(Context context,HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("GET");
		mHttpTask=new HttpTask("http://203.0.113.10:8001/index.php/api/pet/getPetList", httpParameter,httpSuccessListener);
		setCustomDialog();
		mHttpTask.start();
	}

}
