/*
 * Registers the given device id as an Android push target for the logged-in user. It uses a null
 * listener, so no caller is told about the server's reply.
 */
package com.sydenex.dingding.app.tasks;

import android.content.Context;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.constant.NetWork;
import com.sydenex.dingding.network.HttpParameter;
import com.sydenex.dingding.network.HttpTask;

public class UpdatePushDeviceTask extends BaseTask {

    public UpdatePushDeviceTask(Context context, String deviceId) {
        super(context);

        HttpParameter params = new HttpParameter("POST");
        params.add("device_id", deviceId);
        params.add("platform", "android");
        params.add("user_id", LoginHelper.getInstance().getUserInfo().getUid());
        mHttpTask = new HttpTask(NetWork.URL_UPDATE_PUSH_DEVICE, params, null);
    }

}
