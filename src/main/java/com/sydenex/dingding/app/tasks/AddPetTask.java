/*
 * Builds a POST request that creates a pet profile for the logged-in user from a PetModel and an
 * image path, with a wait dialog that start() shows.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class AddPetTask extends BaseTask{

	public AddPetTask(Context context,PetModel petModel,String pet_img_path,HttpSuccessListener httpSuccessListener) {
		super(context);
		HttpParameter httpParameter=new HttpParameter("POST");
		httpParameter.add("petname", petModel.getNickname());
		httpParameter.add("gender", petModel.getGender());
		// The server keys differ from the model getters: the birthday is sent as age, and the
		// description is sent as saying.
		httpParameter.add("age", petModel.getBirthday());
		httpParameter.add("variety_id", petModel.getVariety_id());
		httpParameter.add("variety", petModel.getVariety());
		httpParameter.add("saying", petModel.getDescription());
		// The image path string is sent exactly as given under datas; nothing here reads or
		// encodes the file.
		httpParameter.add("datas", pet_img_path);
		httpParameter.add("user_id",LoginHelper.getInstance().getUserInfo().getUid());
		mHttpTask=new HttpTask(NetWork.URL_ADD_PET_INFO,httpParameter,httpSuccessListener);
		setCustomDialog();
	}

}
