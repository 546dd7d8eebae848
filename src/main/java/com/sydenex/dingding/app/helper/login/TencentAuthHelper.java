/*
 * Starts QQ login through the Tencent SDK as soon as it is constructed. On success the response
 * fields become a LoginInfoModel with login type 102, stored through LoginHelper before the
 * listener is told. Errors, cancellation and an already valid session are all reported as failures
 * with type 102.
 */
package com.sydenex.dingding.app.helper.login;

import android.app.Activity;

import com.sydenex.dingding.app.models.LoginInfoModel;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 腾讯授权
 */
public class TencentAuthHelper extends BaseAuthHelper implements IUiListener {

    private Tencent mTencent;        // qq授权
    private static final String QQ_APPID = "YOUR_QQ_APPID"; //腾讯App ID
    private Activity mActivity;
    private AuthLoginResultListener mAuthLoginResultListener;


    public TencentAuthHelper(Activity mActivity, AuthLoginResultListener mAuthLoginResultListener) {
        this.mActivity = mActivity;
        this.mAuthLoginResultListener = mAuthLoginResultListener;
        // The instance is bound to the app id and the given activity, and login uses it straight
        // away.
        mTencent = Tencent.createInstance(QQ_APPID, mActivity);
        login();
    }

    /**
     * 腾迅登陆
     */
    private void login() {
        // An existing valid session is not reused. It is logged out and reported as a failure, so
        // no login dialog opens on this attempt.
        if (!mTencent.isSessionValid()) {
            mTencent.login(mActivity, "all", this);
        } else {
            mTencent.logout(mActivity);
            mAuthLoginResultListener.notifyLoginResult(false, 102, "QQ授权异常");
        }
    }

    @Override
    public void onComplete(Object response) {
        // The response is cast to JSONObject. optString returns an empty string for a missing key,
        // so absent fields are stored as "" and no expiry time is set.
        JSONObject jo = (JSONObject) response;
        LoginInfoModel loginInfoModel = new LoginInfoModel();
        loginInfoModel.setLoginType(102);
        loginInfoModel.setAccessToken(jo.optString("access_token"));
        loginInfoModel.setExpires(jo.optString("expires_in"));
        loginInfoModel.setOtherId(jo.optString("openid"));
        LoginHelper.getInstance().setLoginInfo(loginInfoModel);
        mAuthLoginResultListener.notifyLoginResult(true, 102, "");
    }

    @Override
    public void onError(UiError uiError) {
        mAuthLoginResultListener.notifyLoginResult(false, 102, "QQ授权异常");
    }

    @Override
    public void onCancel() {
        mAuthLoginResultListener.notifyLoginResult(false, 102, "取消QQ登陆");
    }
}
