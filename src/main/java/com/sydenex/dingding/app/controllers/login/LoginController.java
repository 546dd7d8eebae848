/*
 * Runs the phone-and-password login form. A click on the login button checks that both fields are
 * non-empty; if one is empty it shows a prompt and stops. Otherwise it sends both values with a
 * LoginTask and shows the server's message. On success it passes the returned data to the
 * inherited login. show and hide toggle the form's container layout.
 */
package com.sydenex.dingding.app.controllers.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.tasks.LoginTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

public class LoginController extends BaseLoginController {

	private TextView mPhoneText;
	private TextView mPwdText;
	private Button mButton;
	private View mUsLayout;

	public LoginController(Context context, View view) {
		super(context, view);
		// The views are bound here in the constructor, so show, hide and the click handler work as
		// soon as the controller exists.
		init();
	}

	@Override
	public void init() {
		mPhoneText = (TextView) findViewById(R.id.login_user_name);
		mPwdText = (TextView) findViewById(R.id.login_user_pwd);
		mButton = (Button) findViewById(R.id.login_us_btn);
		mUsLayout = findViewById(R.id.login_us_layout);

		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is checked before the password, so only the first empty field
				// is reported.
				String name = mPhoneText.getText().toString();
				if (TextUtils.isEmpty(name)) {
					popMessage("请输入你的手机号码~");
					return;
				}
				String pwd = mPwdText.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					popMessage("请输入你的密码~");
					return;
				}
				// 登录
				LoginTask task = new LoginTask(mContext, name, pwd);
				task.setHttpSuccessListener(new HttpSuccessListener() {

					@Override
					public void finish(HttpTaskResult result) {
						// The server message is shown for both outcomes; only a true status goes
						// on to login.
						popMessage(result.getMessage());
						if (result.getStatus()) {
							login(result.getData());
						}
					}
				});
				task.start();
			}
		});
	}

	public void show() {
		mUsLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		mUsLayout.setVisibility(View.GONE);
	}

}
