/*
 * Shows the list of chat conversations, built by MessageListController over the layout's root
 * view. Resume and pause are paired: resume starts Umeng page tracking under the page tag and
 * enables new-message notification handling, while pause ends tracking and dismisses it.
 */
package com.sydenex.dingding.app.activity.chat;

import android.os.Bundle;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.controllers.MessageListController;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息面板
 *
 */
public class MessagesActivity extends BaseActivity {

    @Override
    public String getPageTag() {
        return "聊天消息列表页面";
    }

    private MessageListController mMessageListController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        mMessageListController = new MessageListController(this, findViewById(R.id.parent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPageTag());
        mMessageListController.receiveNewMessageNotification();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageTag());
        mMessageListController.dismissNewMessageNotification();
    }
}
