/*
 * Handles the third-party login buttons. A click on the weibo or QQ view creates the matching auth
 * helper with one shared result listener. When that listener reports success, it reads the access
 * token and other id stored in LoginHelper. It sends them to the app's server in a LoginTask,
 * whose reply goes to mHttpSuccessListener: that listener shows the message and, on success, calls
 * the inherited login. The host Activity must forward onActivityResult here so the weibo SSO flow
 * can complete.
 */
package com.sydenex.dingding.app.controllers.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.login.BaseAuthHelper;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.helper.login.SinaAuthHelper;
import com.sydenex.dingding.app.helper.login.TencentAuthHelper;
import com.sydenex.dingding.app.models.LoginInfoModel;
import com.sydenex.dingding.app.tasks.LoginTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class LoginFromThirdController extends BaseLoginController implements
		View.OnClickListener {

	private View mThirdLayout;

	/**
	 * Set only by the weibo click and null until then; onActivityResult passes results to it to
	 * complete weibo authorization.
	 */
	private SsoHandler mSsoHandler;

	/**
	 * 自己服务器登录通知监听器
	 */
	private HttpSuccessListener mHttpSuccessListener = new HttpSuccessListener() {

		@Override
		public void finish(HttpTaskResult result) {
			popMessage(result.getMessage());
			if (result.getStatus()) {
				login(result.getData());
			}
		}
	};

	/**
	 * 第三方授权登录完成监听器
	 */
	private BaseAuthHelper.AuthLoginResultListener mAuthLoginResultListener = new BaseAuthHelper.AuthLoginResultListener() {

		@Override
		public void notifyLoginResult(boolean result, int loginType, String msg) {
			if (result) {
				LoginTask loginTask = null;
				// Relies on the auth helper having saved the token and other id in LoginHelper
				// before it reports success.
				LoginInfoModel loginInfoModel = LoginHelper.getInstance()
						.getLoginInfo();

				// loginType picks the provider name sent to the server: 101 sends "sina" and 102
				// sends "qq", each with the same token and id fields.
				if (loginType == 101) { // 授权给新浪微博
					loginTask = new LoginTask(mContext, "sina",
							loginInfoModel.getAccessToken(),
							loginInfoModel.getOtherId());
				} else if (loginType == 102) { // 授权给QQ
					loginTask = new LoginTask(mContext, "qq",
							loginInfoModel.getAccessToken(),
							loginInfoModel.getOtherId());
				}

				loginTask.setHttpSuccessListener(mHttpSuccessListener);
				loginTask.start();

			} else {
				// When authorization fails, the helper's message is shown and no server request is
				// made.
				popMessage(msg);
			}
		}
	};

	public LoginFromThirdController(Context context, View view) {
		super(context, view);
		init();
	}

	@Override
	public void init() {
		findViewById(R.id.login_weibo).setOnClickListener(this);
		findViewById(R.id.login_qq).setOnClickListener(this);
		mThirdLayout = findViewById(R.id.login_third_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_weibo:
			// 授权给新浪
			SinaAuthHelper sinaAuthLogin = new SinaAuthHelper(mContext,
					mAuthLoginResultListener);
			mSsoHandler = sinaAuthLogin.getSinaSsoHandler();
			break;
		case R.id.login_qq:
			// 授权给QQ
			new TencentAuthHelper(((Activity) mContext), mAuthLoginResultListener);
			break;
		}
	}

	public void show() {
		mThirdLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mThirdLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the weibo handler receives results; calls made before any weibo click do nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
