/*
 * Starts Weibo single sign-on as soon as it is constructed. The WeiboAuthListener callbacks turn
 * the SDK result into a LoginInfoModel with login type 101, store it through LoginHelper, and then
 * notify the listener. getSinaSsoHandler exposes the handler; the Weibo SSO flow completes when
 * the host activity forwards its onActivityResult data to that handler.
 */
package com.sydenex.dingding.app.helper.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sydenex.dingding.app.models.LoginInfoModel;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Sina授权
 */
public class SinaAuthHelper extends BaseAuthHelper implements WeiboAuthListener {

    private SsoHandler mSsoHandler;
    private static final String SINA_APPKEY = "YOUR_SINA_APPKEY";
    private static final String SINA_REDIRECT_URI = "http://www.app.example";
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private static final String GET_WEIBO_USER_INFO = "https://api.weibo.com/2/users/show.json?";
    private Context mContext;
    private AuthLoginResultListener mLoginResultListener;

    /**
     * Authorization starts inside the constructor. The context is cast to Activity, so passing any
     * other Context throws ClassCastException.
     */
    public SinaAuthHelper(Context context, AuthLoginResultListener loginResultListener) {

        mContext = context;
        mLoginResultListener = loginResultListener;
        login();
    }

    /**
     * 微博授权
     */
    private void login() {

        WeiboAuth mWeiboAuth = new WeiboAuth(mContext, SINA_APPKEY, SINA_REDIRECT_URI, SCOPE);
        mSsoHandler = new SsoHandler(((Activity) mContext), mWeiboAuth);
        mSsoHandler.authorize(this);

    }

    @Override
    public void onComplete(Bundle values) {

        // expires_in arrives as a string of seconds. Oauth2AccessToken turns it into an absolute
        // expiry, and that expiry is used for the validity check.
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uId = values.getString("uid");
        Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
        if (accessToken.isSessionValid()) {
            LoginInfoModel loginInfoModel = new LoginInfoModel();
            loginInfoModel.setLoginType(101);
            loginInfoModel.setAccessToken(token);
            loginInfoModel.setExpires(expires_in);
            // Both the relative expires_in and the absolute expiry time are kept. The QQ helper
            // stores only the relative value.
            loginInfoModel.setExpiresTime(accessToken.getExpiresTime());
            loginInfoModel.setOtherId(uId);
            LoginHelper.getInstance().setLoginInfo(loginInfoModel);
            // The info is stored before the listener runs, so the listener can already read it
            // through getLoginInfo.
            mLoginResultListener.notifyLoginResult(true, 101, "");
        } else {
            mLoginResultListener.notifyLoginResult(false, 101, "微博授权异常，请检查你的网络或账号");
        }

    }

    @Override
    public void onWeiboException(WeiboException e) {
        mLoginResultListener.notifyLoginResult(false, 101, "微博授权异常");
    }

    @Override
    public void onCancel() {
        mLoginResultListener.notifyLoginResult(false, 101, "取消微博登陆");
    }

    public SsoHandler getSinaSsoHandler() {
        return mSsoHandler;
    }

}
