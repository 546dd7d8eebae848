/*
 * Sends the text typed on this screen as user feedback through the feedback SDK and closes the
 * screen once it reports the message sent. A click with non-empty text attaches the logged-in
 * user's uid as contact info and adds the text to the default conversation. It then syncs that
 * conversation with this activity as listener, and empty text only shows a prompt. onSendUserReply
 * is the step that clears the field and finishes.
 */
package com.sydenex.dingding.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见和反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, Conversation.SyncListener {

    private EditText mEditText;

    @Override
    public String getPageTag() {
        return "用户反馈页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initTopBar();

        mEditText = (EditText)findViewById(R.id.feedback_et);

        findViewById(R.id.feedback_tv).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        String content = mEditText.getText().toString();
        // getText().toString() gives a String, so the length check is what rejects an empty field;
        // text of only spaces still passes and is sent.
        if (content != null && content.length() > 0) {
            /** 手动设置用户联系方式 */
            UserInfo info = new UserInfo();
            Map<String, String> contact = new HashMap<String, String>(1);
            // Reads the uid of the current login, so this path expects a user to be logged in.
            contact.put("plain", LoginHelper.getInstance().getUserInfo().getUid());
            info.setContact(contact);

            // A new agent is built on every click that sends.
            FeedbackAgent mFeedbackAgent = new FeedbackAgent(this);
            mFeedbackAgent.setUserInfo(info);
            Conversation conversation = mFeedbackAgent.getDefaultConversation();
            conversation.addUserReply(content);
            // Sync reports back through the two callbacks below, since this activity is the
            // listener.
            conversation.sync(this);
        }else {
            popMessage("你还有没有输入反馈消息哦～");
        }
    }

    /**
     * Developer replies are ignored on this screen.
     */
    @Override
    public void onReceiveDevReply(List<DevReply> list) {

    }

    @Override
    public void onSendUserReply(List<Reply> list) {
        mEditText.setText("");
        popMessage("非常感谢您的宝贵意见~");
        finish();
    }
}
