/*
 * Sends the user's current location to the server with a timestamp in seconds. The caller's
 * listener gets the reply.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.LocationModel;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTask;

public class UpdateUserPlaceTask extends BaseTask {

    public UpdateUserPlaceTask(Context context, LocationModel locationModel,
            HttpSuccessListener listener) {
        super(context);
        // seconds since epoch
        long curTime = System.currentTimeMillis() / 1000;

        HttpParameter params = new HttpParameter("POST");
        // A null location still sends a request, carrying only user_id and time.
        if (locationModel != null) {
            params.add("lon", locationModel.getLongitude());
            params.add("lat", locationModel.getLatitude());
            params.add("city", locationModel.getCity());
            params.add("province", locationModel.getProvince());
            params.add("address", locationModel.getAddress());
        }
        params.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
        // Integer division drops the milliseconds, so 12345678 ms becomes "12345".
        params.add("time", curTime + "");
        mHttpTask = new HttpTask(NetWork.URL_UPDATE_USER_PLACE, params, listener);
    }
}
