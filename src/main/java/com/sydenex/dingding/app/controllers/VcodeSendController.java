/*
 * Runs the verification-code step: it shows the masked phone number, counts down 120 seconds on
 * the resend label, and sends a new code only after the count ends. A TimerTask on a daemon Timer
 * thread lowers mLeftTime each second and messages the Handler, which rewrites the label on the
 * Handler's thread. getVcode returns the typed code, trimmed.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.personal.RegisterActivity;
import com.sydenex.dingding.app.tasks.GetVerificationCodeTask;
import com.sydenex.dingding.network.HttpSuccessListener;
import com.sydenex.dingding.network.HttpTaskResult;

import java.util.Timer;
import java.util.TimerTask;

public class VcodeSendController extends BaseController {

    private String mPhone = "";
    private TextView mResendTxt;
    private EditText mVerifyCodeEdt;
    private static final int HANDLER_TIMER = 100;
    private int mLeftTime;
    /**
     * 2 * 60 = 120 seconds between sends.
     */
    private static final int MAX_RESEND_TIME = 2 * 60;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores msg.what and always shows the current mLeftTime.
            mResendTxt.setText("重新发送(" + mLeftTime + ")");
            return true;
        }
    });
    private TimerTask timerTask = newCountdownTask();

    // A TimerTask can only be scheduled once, so each countdown needs a fresh one.
    private TimerTask newCountdownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // With a delay of 0, the first run turns 120 into 119. The last update shows 0,
                // and the next run reaches -1 and cancels, so the label stays at "(0)".
                mLeftTime--;
                if (mLeftTime < 0) {
                    cancel();
                } else {
                    handler.sendEmptyMessage(HANDLER_TIMER);
                }
            }
        };
    }

    public VcodeSendController(Context context, View view, String telephone) {
        super(context, view);
        mPhone = telephone;
        init();
    }

    @Override
    public void init() {
        mResendTxt = (TextView) findViewById(R.id.register_verify_resend);
        mVerifyCodeEdt = (EditText) findViewById(R.id.register_verify_code_edt);
        mResendTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSendVerifyCode();
            }
        });

        mLeftTime = MAX_RESEND_TIME;
        // A daemon Timer does not keep the process alive.
        Timer timer = new Timer(true);
        timer.schedule(timerTask, 0, 1000);
        TextView verifyHintTxt = (TextView) findViewById(R.id.register_verify_hint_txt);
        int length = mPhone.length();
        // The phone must have at least four characters, e.g. "12345678901" shows as "123****8901".
        verifyHintTxt.setText("验证码已经发送至:" + mPhone.substring(0, 3) + "****"
                + mPhone.substring(length - 4, length));
    }

    private void reSendVerifyCode() {
        // Taps during the countdown are ignored; only a finished count of 0 or -1 allows a resend.
        if (mLeftTime <= 0) {
            timerTask.cancel();
            timerTask = newCountdownTask();
            mLeftTime = MAX_RESEND_TIME;
            Timer timer = new Timer(true);
            timer.schedule(timerTask, 0, 1000);
            // The last argument tells the task whether this screen is RegisterActivity.
            new GetVerificationCodeTask(mContext, mPhone, new HttpSuccessListener() {
                @Override
                public void finish(HttpTaskResult result) {
                    // The server message is shown whether the request succeeded or failed.
                    popMessage(result.getMessage());
                }
            }, mContext instanceof RegisterActivity).start();
        }
    }

    public String getVcode(){
    	return mVerifyCodeEdt.getText().toString().trim();
    }
}
