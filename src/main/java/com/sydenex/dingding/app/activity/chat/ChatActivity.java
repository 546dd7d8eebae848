/*
 * Chat screen with one user: it reads the partner's uid, IM name, nickname and avatar URL from the
 * launching intent, and closes at once if the uid is the logged-in user's own. Otherwise
 * ChatController drives the message list and ChatInputController the input area, sharing the
 * list's adapter. Each resume posts a task that marks the conversation read, or creates its
 * message-source record, and tells the message receiver which IM user is on screen; pause clears
 * that and stops voice playback.
 */
package com.sydenex.dingding.app.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.BaseActivity;
import com.sydenex.dingding.app.controllers.ChatController;
import com.sydenex.dingding.app.controllers.ChatInputController;
import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.ChatMessageModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.receiver.ReceiveMessageBroadcastReceiver;
import com.sydenex.dingding.utils.LogUtil;
import com.ywqc.show.sdk.StickerConfig;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends BaseActivity {

    /**
     * Used both as the page tag returned to BaseActivity and as the log tag.
     */
    private final String TAG = "聊天页面";

    /**
     * Intent extra keys read by initData; KEY_UID must be present because its value is compared
     * without a null check.
     */
    public static final String KEY_UID = "uid";
    public final static String KEY_HEAD_IMAGE_URL = "head_image_url";
    public final static String KEY_NICKNAME = "nickname";
    public static final String EMOJI_MESSAGE = "emoji_message";
    public static final String KEY_CHAT_TO = "chat_to";

    private String mUid;
    private String mHeadImageUrl;
    private String mChatTo;
    private String mNickName;

    private ChatController mChatController;
    private ChatInputController mChatInputController;

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // initData must run before initView, because the controllers are built from the fields it
        // fills.
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initData() {
        mUid = getIntent().getStringExtra(KEY_UID);
        mChatTo = getIntent().getStringExtra(KEY_CHAT_TO);
        mNickName = getIntent().getStringExtra(KEY_NICKNAME);
        mHeadImageUrl = getIntent().getStringExtra(KEY_HEAD_IMAGE_URL);
        // mUid must be non-null. When it matches the logged-in user, the screen closes, so
        // onResume never runs without mHandler.
        if (mUid.equals(LoginHelper.getInstance().getUserInfo().getUid())) {
            LogUtil.e(TAG, "uid is equal user " + mUid);
            finish();
            return;
        }
        // Created on the UI thread, so posted tasks run on the main looper.
        mHandler = new Handler();
    }

    private void initView() {
        TextView view = (TextView) findViewById(R.id.nickname_tv);
        view.setText(mNickName);
        final View rootView = findViewById(R.id.parent);

        // ChatController is created first because ChatInputController needs its adapter.
        mChatController = new ChatController(this, rootView, mChatTo, mHeadImageUrl, mUid);
        mChatInputController = new ChatInputController(this, rootView, mChatController.getChatAdapter(), mChatTo, mUid);
    }

    @Override
    public void onResume() {
        super.onResume();
        StickerConfig.onResume(this);
        // The database task runs on the main thread after onResume returns.
        mHandler.post(updateMessageSourceTask);
        mChatInputController.updateData();
        // Naming the current chat partner lets the receiver treat this conversation's incoming
        // messages differently; onPause clears it with null.
        ReceiveMessageBroadcastReceiver.getInstance().setChattingUser(mChatTo);
        mChatController.receiveNewMessageNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        StickerConfig.onPause(this);
        ReceiveMessageBroadcastReceiver.getInstance().setChattingUser(null);
        mChatController.stopVoice();
        mChatController.dismissNewMessageNotification();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so the input controller decides which request codes it
        // handles.
        mChatInputController.onActivityResult(requestCode, resultCode, data);
    }

    private Handler mHandler;
    private Runnable updateMessageSourceTask = new Runnable() {

        @Override
        public void run() {
            ChatMessageDBManager chatMessageDBManager = new ChatMessageDBManager();
            // An existing conversation just has its unread count reset to 0; a first contact gets
            // a new record with unread 0 and the current time as its last message time.
            if (chatMessageDBManager.userHasChatRecord(mUid)) {
                chatMessageDBManager.setUnreadMsgNumByUid(mUid, 0);
            } else {
                ChatMessageModel messageModel = new ChatMessageModel();
                messageModel.setUserId(mUid);
                messageModel.setIMUsername(mChatTo);
                messageModel.setHeadImageUrl(mHeadImageUrl);
                messageModel.setNickname(mNickName);
                messageModel.setUnReadMessageCount(0);
                messageModel.setLastMessageTime(System.currentTimeMillis());
                chatMessageDBManager.addMessageSource(messageModel);
            }
        }
    };
}
