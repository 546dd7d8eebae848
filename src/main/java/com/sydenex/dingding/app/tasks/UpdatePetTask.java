/*
 * Sends the logged-in user's pet edits to the server as a POST request. It sends only the fields
 * that differ from the pet stored with the user's login, plus an optional image string. The
 * constructor reads that stored pet, builds the parameters and creates the HttpTask. start() then
 * decides whether the request is sent at all.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.PetModel;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class UpdatePetTask extends BaseTask {
    
    /**
     * Pet read from the login state when the object is built; start() reads it again to decide
     * whether to send.
     */
    PetModel mPetModel = null;

    public UpdatePetTask(Context context, PetModel newPetModel, String imageStr,
            HttpSuccessListener listener) {
        super(context);
        
        HttpParameter params = new HttpParameter("POST");
        params.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
        mPetModel = LoginHelper.getInstance().getUserInfo().getPetModel();
        // If either model is null, the request carries no pet_id, only user_id and possibly the
        // image. start() then blocks it only when the stored pet is the null one.
        if (mPetModel != null && newPetModel != null) {
            params.add("pet_id", mPetModel.getId());
            // only fields that changed are sent
            if(!StringUtil.isEmpty(newPetModel.getNickname())
                    && !newPetModel.getNickname().equals(mPetModel.getNickname()))
                params.add("petname", newPetModel.getNickname());
            if(!StringUtil.isEmpty(newPetModel.getGender())
                    && !newPetModel.getGender().equals(mPetModel.getGender()))
                params.add("gender", newPetModel.getGender());
            // The birthday value goes out under the "age" key.
            if(!StringUtil.isEmpty(newPetModel.getBirthday())
                    && !newPetModel.getBirthday().equals(mPetModel.getBirthday()))
                params.add("age", newPetModel.getBirthday());
            if(!StringUtil.isEmpty(newPetModel.getVariety())
                    && !newPetModel.getVariety().equals(mPetModel.getVariety()))
                params.add("variety", newPetModel.getVariety());
            // The description goes out under the "saying" key.
            if(!StringUtil.isEmpty(newPetModel.getDescription())
                    && !newPetModel.getDescription().equals(mPetModel.getDescription()))
                params.add("saying", newPetModel.getDescription());
        }
        // An empty or absent image string is left out, so the image on the server is not touched.
        if (!StringUtil.isEmpty(imageStr)) {
            params.add("datas", imageStr);
        }
        mHttpTask = new HttpTask(NetWork.URL_UPDATE_PET_INFO, params, listener);
        setCustomDialog();
    }

    @Override
    public void start() {

        // The request is built in the constructor either way. A missing stored pet, or one whose
        // id is "0", shows a message instead of sending.
        if (mPetModel == null || ("0".equals(mPetModel.getId()))) {
            popMessage("您的宠物信息有误...");
        } else {
            super.start();
        }
    }

}
