/*
 * Login screen that switches between a third-party login panel and an account login panel inside a
 * ViewFlipper. Each panel is driven by its own controller, and both controllers are built on the
 * shared root view. The register and forgot-password links both open GetVerificationCodeActivity
 * and differ only in the mode extra. Activity results are handed to the third-party controller.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.controllers.login.LoginController;
import com.sydenex.dingding.app.controllers.login.LoginFromThirdController;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "登陆页面";
	
	@Override
	public String getPageTag() {
		return TAG;
	}
	
	private View mView = null;
	private Context mContext = null; 
	

	/**
	 * 用户登录视图和第三方登陆视图切换
	 */
	private ViewFlipper mFlipper = null;
	
	private LoginController mLoginController = null;
	private LoginFromThirdController mLoginFromThirdController = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mView = findViewById(R.id.parent);
		mContext = this;

		mLoginController = new LoginController(mContext, mView);
		mLoginFromThirdController = new LoginFromThirdController(mContext, mView);

		initView();
	}  
	
	private View mBackIcon;
	private void initView() { 
		findViewById(R.id.login_us_view_btn).setOnClickListener(this); 
		findViewById(R.id.login_register_btn).setOnClickListener(this); 
		findViewById(R.id.login_forgot_btn).setOnClickListener(this); 
		mBackIcon = findViewById(R.id.login_back_third_btn);
		mBackIcon.setOnClickListener(this);

		// The animations are set once here, so both the forward and backward switches use the same
		// right-in and left-out animations.
		mFlipper = (ViewFlipper)findViewById(R.id.login_flipper);
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_right_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_out));
	} 

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.login_register_btn:
			startRegisterActivity();
			break;
		case R.id.login_us_view_btn: 
			// Moving forward shows the account panel. The flipper, both controllers and the back
			// icon are switched together so they stay in step.
			mFlipper.showNext();
			mLoginFromThirdController.hide();
			mLoginController.show();
			mBackIcon.setVisibility(View.VISIBLE);
			break;
		case R.id.login_forgot_btn:
			startForgotActivity();
			break;
		case R.id.login_back_third_btn:
			// Reverses the forward step and hides the back icon again.
			mFlipper.showPrevious();
			mLoginFromThirdController.show();
			mLoginController.hide();
			mBackIcon.setVisibility(View.GONE);
			break;
		}
	}
	
	private void startForgotActivity(){
		Intent intent = new Intent(LoginActivity.this, GetVerificationCodeActivity.class);
		// The mode extra decides the title, the task flag and the next screen in
		// GetVerificationCodeActivity.
		intent.putExtra(GetVerificationCodeActivity.INTENT_KEY, GetVerificationCodeActivity.GET_VCODE_FORGOT_PASSWD); 
		startActivity(intent);
	}
	
	private void startRegisterActivity(){
		Intent intent = new Intent(LoginActivity.this, GetVerificationCodeActivity.class);
		intent.putExtra(GetVerificationCodeActivity.INTENT_KEY, GetVerificationCodeActivity.GET_VCODE_REGISTER); 
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the third-party controller is given results here; LoginController does not see
		// them.
		mLoginFromThirdController.onActivityResult(requestCode, resultCode, data);
	}
}
