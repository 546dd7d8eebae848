/*
 * Second registration step. It takes the phone number passed from GetVerificationCodeActivity and
 * lets VcodeSendController manage the verification-code part of the same layout. The next button
 * runs doRegister, which checks the inputs and starts RegisterTask. On success the parsed user is
 * stored in LoginHelper before the main tab screen opens.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.activity.MainTabActivity;
import com.sydenex.dingding.app.controllers.VcodeSendController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.app.parser.UserParser;
import com.sydenex.dingding.app.tasks.RegisterTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

public class RegisterActivity extends BaseActivity implements HttpSuccessListener {

    private final String TAG = "注册页面";

    private EditText mPwdEdt;

    private EditText mPwdVerifyEdt;

    private VcodeSendController mVcodeSendController = null;

    private String mPhone;

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_verify);

        View mView = findViewById(R.id.parent);

        // The phone number is handed both to the code controller and, later, to RegisterTask, so
        // both work with the same number.
        mPhone = getIntent().getStringExtra(GetVerificationCodeActivity.INTENT_PHONE);
        mVcodeSendController = new VcodeSendController(this, mView, mPhone);

        mPwdEdt = (EditText) findViewById(R.id.register_verify_pwd_edt);

        mPwdVerifyEdt = (EditText) findViewById(R.id.register_verify_pwd_verify_edt);

        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows its message and stops: the code must be
     * non-empty, the password must be non-empty and 6 to 16 characters long, and the confirmation
     * must be non-empty and equal to the password. Example: "abc12" has length 5, so it gets the
     * 6-to-16 message before the confirmation is even read.
     */
    private void doRegister() {
        String verifyCode = mVcodeSendController.getVcode();

        if (TextUtils.isEmpty(verifyCode)) {
            popMessage("请输入验证码~");
        } else {
            String pwd = mPwdEdt.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                popMessage("请输入密码~");
            } else if (pwd.length() < 6 || pwd.length() > 16) {
                popMessage("请输入6到16位的密码");
            } else {
                String pwdVerify = mPwdVerifyEdt.getText().toString();
                if (TextUtils.isEmpty(pwdVerify)) {
                    popMessage("请再次输入你的密码~");
                } else {
                    if (!pwd.equals(pwdVerify)) {
                        popMessage("两次密码输入不一样~");
                    } else {
                        // This activity is passed as the listener, so the server response arrives
                        // in finish(HttpTaskResult).
                        new RegisterTask(this, mPhone, pwd, verifyCode, this).start();
                    }
                }
            }
        }
    }

    /**
     * A successful status whose data does not parse to a user is still reported as a registration
     * failure. On a real success the user is saved first so MainTabActivity sees a logged-in
     * state. The no-argument finish() then closes this screen so Back does not return to it.
     */
    @Override
    public void finish(HttpTaskResult result) {
        if (result.getStatus()) {
            UserModel userModel = new UserParser(result.getData()).doParser();
            if (userModel != null) {
                LoginHelper.getInstance().setUserInfo(userModel);
                Intent intent = new Intent(RegisterActivity.this, MainTabActivity.class);
                startActivity(intent);
                finish();
            } else {
                popMessage("注册失败，请稍后再试...");
            }
        } else {
            popMessage(result.getMessage());
        }

    }
}
