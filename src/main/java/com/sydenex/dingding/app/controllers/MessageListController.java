/*
 * Drives the message list screen. Every refresh goes through updateDataTask, which reloads all
 * message sources from ChatMessageDBManager, hands them to the MessagesAdapter and redraws.
 * Deletion, blacklisting and new-message notifications all post that task to one Handler, so they
 * refresh the list the same way. receiveNewMessageNotification registers this controller with the
 * broadcast receiver and refreshes, and dismissNewMessageNotification unregisters it. The context
 * must be an Activity.
 */
package com.sydenex.dingding.app.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.activity.FriendListActivity;
import com.sydenex.dingding.app.activity.chat.ChatActivity;
import com.sydenex.dingding.app.adapters.MessagesAdapter;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.ChatMessageModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.receiver.ReceiveMessageBroadcastReceiver;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.List;

public class MessageListController extends BaseController implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ReceiveMessageBroadcastReceiver.NotifyNewMessageListener {

    /**
     * Replaced as a whole on each refresh; the click handlers index into it, so positions match
     * what the adapter was last given.
     */
    private List<ChatMessageModel> mChatMessageModelList;
    private MessagesAdapter mMessagesAdapter;
    private Handler mHandler;
    private ChatMessageDBManager mChatMessageDBManager;
    private Activity mActivity;

    private Runnable updateDataTask = new Runnable() {
        @Override
        public void run() {
            mChatMessageModelList = mChatMessageDBManager.getAllMessageSource();
            mMessagesAdapter.setDataList(mChatMessageModelList);
            mMessagesAdapter.notifyDataSetChanged();
        }
    };

    public MessageListController(Context context, View view) {
        super(context, view);
        // The cast throws ClassCastException if the controller is built with a non-Activity
        // context.
        mActivity = (Activity) mContext;
        init();
    }

    @Override
    protected void init() {
        mChatMessageDBManager = new ChatMessageDBManager();
        findViewById(R.id.view_friend_list).setOnClickListener(this);
        mMessagesAdapter = new MessagesAdapter(mContext);
        mMessagesAdapter.setDataList(mChatMessageModelList);
        findViewById(R.id.top_bar_back_btn).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.messages_list_view);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(mMessagesAdapter);
        mHandler = new Handler();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_back_btn:
                mActivity.finish();
                break;
            case R.id.view_friend_list:
                Intent it = new Intent(mContext, FriendListActivity.class);
                mActivity.startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final ChatMessageModel chatMessageModel = mChatMessageModelList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(chatMessageModel.getNickname());
        String[] items = new String[]{"删除该聊天", "添加黑名单"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Deletes the conversation in the EaseMob SDK and the local source row, then
                    // reloads the list.
                    case 0:
                        EMChatManager.getInstance().deleteConversation(chatMessageModel.getIMUsername());
                        mChatMessageDBManager.deleteMessageSource(chatMessageModel.getUserId());
                        mHandler.post(updateDataTask);
                        break;
                    case 1:
                        // Blacklisting asks for confirmation first; only on confirm is the IM
                        // username blacklisted and the row removed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("确认添加到黑名单?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                EaseMobHelper.getInstance().insertBlackList(chatMessageModel.getIMUsername());
                                mChatMessageDBManager.deleteMessageSource(chatMessageModel.getUserId());
                                mHandler.post(updateDataTask);
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    // Case 1 falls through into default, which does nothing.
                    default:
                        break;
                }
            }
        });
        builder.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatMessageModel chatMessageModel = mChatMessageModelList.get(position);
        Intent intent = new Intent(mContext, ChatActivity.class);
        // fillReceiverInfo puts the chat partner's IM name, uid, nickname and avatar into the
        // intent and returns the intent that is started.
        intent = EaseMobHelper.getInstance().fillReceiverInfo(intent,
                chatMessageModel.getIMUsername(),
                chatMessageModel.getUserId(),
                chatMessageModel.getNickname(),
                chatMessageModel.getHeadImageUrl());
        startActivity(intent);
    }

    /**
     * Reloads right away, so the list is current even before any new message arrives.
     */
    public void receiveNewMessageNotification() {
        ReceiveMessageBroadcastReceiver.getInstance().setNotifyNewMessageListener(this);
        mHandler.post(updateDataTask);
    }

    public void dismissNewMessageNotification() {
        ReceiveMessageBroadcastReceiver.getInstance().setNotifyNewMessageListener(null);
    }

    @Override
    public void notifyNewMessage(EMMessage emMessage) {
        // Posting keeps the reload on the Handler's thread, whichever thread delivers the
        // notification.
        mHandler.post(updateDataTask);
    }
}
