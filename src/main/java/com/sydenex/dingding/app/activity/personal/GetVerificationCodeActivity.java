/*
 * Asks for a phone number, requests a verification code for it, and on success opens the
 * registration or password-reset screen with the number attached. The launching intent's
 * INTENT_KEY picks the mode. The mode sets the title, the flag given to GetVerificationCodeTask
 * and which screen comes next. The Next button stays disabled until the text watcher sees a valid
 * phone number, and the number it last validated is the one sent.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

/**
 * 获取验证码界面
 */
public class GetVerificationCodeActivity extends BaseActivity {
	private final String TAG = "获取验证码页面";

	public static final String INTENT_KEY = "intent_key";
	public static final String INTENT_PHONE = "intent_phone";

	/**
	 * 注册并登陆
	 */
	public static final int GET_VCODE_REGISTER = 1;
	/**
	 * 忘记密码
	 */
	public static final int GET_VCODE_FORGOT_PASSWD = 2;
	/**
	 * 其他没有
	 */
	public static final int GET_VCODE_OTHER = 3;

	/**
	 * 下一步按钮
	 */
	private View mBtnNext;
	/**
	 * 手机号码输入编辑框
	 */
	private EditText mPhoneEdt;
	/**
	 * 手机号
	 */
	private String mPhone;

	@Override
	public String getPageTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_vcode);
		// A missing extra falls back to forgot-password mode; LoginActivity passes either
		// GET_VCODE_REGISTER or GET_VCODE_FORGOT_PASSWD.
		mIntentType = getIntent().getIntExtra(INTENT_KEY, GET_VCODE_FORGOT_PASSWD);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText(getTitles());
		mBtnNext = findViewById(R.id.top_bar_next_btn);
		// The button starts disabled, so a click can only come after mPhone holds text accepted by
		// StringUtil.isPhoneNumber.
		mBtnNext.setEnabled(false);
		mPhoneEdt = (EditText)findViewById(R.id.register_phone_edt);
		mPhoneEdt.addTextChangedListener(mTextWatcher);

		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				new GetVerificationCodeTask(GetVerificationCodeActivity.this, mPhone,
						new HttpSuccessListener(){ 
					@Override
					public void finish(HttpTaskResult httpResult) {
						// On failure the server message is shown and the user stays here to retry.
						if(httpResult.getStatus()){
							Intent intent = null;
							if(mIntentType == GET_VCODE_REGISTER){
								intent = new Intent(GetVerificationCodeActivity.this, RegisterActivity.class);
							}else if(mIntentType == GET_VCODE_FORGOT_PASSWD){
								intent = new Intent(GetVerificationCodeActivity.this, ResetPasswordActivity.class);
							}
							// The next screen receives the number under INTENT_PHONE.
							intent.putExtra(INTENT_PHONE, mPhone);
							startActivity(intent);
							// Closing this screen means Back from the next screen skips the phone
							// entry step.
							GetVerificationCodeActivity.this.finish();
						}else{
							popMessage(httpResult.getMessage());
						}
					}
				}, mIntentType == GET_VCODE_REGISTER).start();
			}
		}); 
	}

	private TextView mTitle = null;
	private int mIntentType = GET_VCODE_FORGOT_PASSWD;
	
	/**
	 * Maps the mode to the title: 1 gives the registration title, 2 the forgot-password title, and
	 * any other value, such as GET_VCODE_OTHER, keeps the generic one.
	 */
	private String getTitles(){
		String title = "获取验证码";
		if(mIntentType == GET_VCODE_REGISTER){
			title = "手机注册";
		}else if(mIntentType == GET_VCODE_FORGOT_PASSWD){
			title = "忘记密码";
		}
		return title;
	}
	
	/**
	 * 文本编辑监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			mBtnNext.setEnabled(canSubmit());
		}
	};

	/**
	 * As a side effect this refreshes mPhone from the trimmed text, so leading or trailing spaces
	 * are dropped before validation. After each edit, mPhone holds exactly what the click handler
	 * will send.
	 */
	private boolean canSubmit() { 
		boolean flag = false;
		mPhone = mPhoneEdt.getText().toString().trim();

		if (StringUtil.isPhoneNumber(mPhone) ) {
			flag = true;
		}
		return flag;
	}
}
