/*
 * Resets the password for the phone number passed in by GetVerificationCodeActivity.
 * VcodeSendController handles the verification code, and the user types the new password twice.
 * The next button checks the inputs and starts ResetPasswordTask. On success the user is sent back
 * to LoginActivity.
 */
package com.sydenex.dingding.app.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.controllers.VcodeSendController;
import com.sydenex.dingding.app.tasks.ResetPasswordTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

public class ResetPasswordActivity extends BaseActivity implements HttpSuccessListener {
    private final String TAG = "重置密码页面";

    @Override
    public String getPageTag() {
        return TAG;
    }

    private Context mContext = null;
    private View mView = null;

    private EditText mPasswordEdt;
    private EditText mPasswordVerifyEdt;

    private VcodeSendController mVcodeSendController = null;

    private String mPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_modify);
        mPhone = getIntent().getStringExtra(GetVerificationCodeActivity.INTENT_PHONE);
        mContext = this;
        mView = findViewById(R.id.parent);
        mVcodeSendController = new VcodeSendController(mContext, mView, mPhone);

        mPasswordEdt = (EditText) findViewById(R.id.forget_pwd_edt);
        mPasswordVerifyEdt = (EditText) findViewById(R.id.forget_pwd_verify_edt);

        // Checks run in order and stop at the first failure: the code, the new password and the
        // confirmation must each be non-empty, and the two passwords must match. No length rule is
        // applied here.
        findViewById(R.id.top_bar_next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vcode = mVcodeSendController.getVcode();
                if (TextUtils.isEmpty(vcode)) {
                    popMessage("请输入验证码~");
                } else {
                    String pwd = mPasswordEdt.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        popMessage("请输入新密码~");
                    } else {
                        String pwdVerify = mPasswordVerifyEdt.getText().toString();
                        if (TextUtils.isEmpty(pwdVerify)) {
                            popMessage("请输入确认密码~");
                        } else {
                            if (!pwd.equals(pwdVerify)) {
                                popMessage("密码不一致");
                            } else {
                                // ResetPasswordActivity.this is needed because a plain this inside
                                // the anonymous click listener would refer to the listener, not
                                // the HttpSuccessListener.
                                new ResetPasswordTask(mContext, mPhone, pwd, vcode, ResetPasswordActivity.this).start();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * The server message is shown for both outcomes. On success, FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing LoginActivity in the task forward and removes the screens above it, and this
     * activity is then closed.
     */
    @Override
    public void finish(HttpTaskResult result) {
        popMessage(result.getMessage());
        if (result.getStatus()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
