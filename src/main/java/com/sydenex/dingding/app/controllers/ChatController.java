/*
 * Attaches a ChatAdapter for one conversation partner to the chat ListView and keeps the list on
 * the newest message. The constructor finds the list view and builds the adapter, then calls init
 * to attach it and jump to the last item. receiveNewMessageNotification registers this controller
 * on the receiver singleton, and dismissNewMessageNotification sets that listener back to null.
 * While registered, each message from the partner refreshes the list and scrolls to the end.
 */
package com.sydenex.dingding.app.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.adapters.ChatAdapter;
import com.sydenex.dingding.receiver.ReceiveMessageBroadcastReceiver;
import com.easemob.chat.EMMessage;

public class ChatController extends BaseController implements
        ReceiveMessageBroadcastReceiver.NotifyNewMessageListener {

    private ListView mListView;
    private ChatAdapter mChatAdapter;
    private String mChatTo;

    public ChatController(Context context, View view, String chatTo,
                          String headImageUrl, String uid) {
        super(context, view);
        mChatTo = chatTo;
        // The lookup and the adapter must both exist before init runs, since init uses them.
        mListView = (ListView) findViewById(R.id.chat_list_view);
        mChatAdapter = new ChatAdapter(mContext, headImageUrl, chatTo, uid);
        init();
    }

    @Override
    protected void init() {
        mListView.setAdapter(mChatAdapter);
        // Selecting the last position puts the newest message in view.
        mListView.setSelection(mChatAdapter.getCount() - 1);
    }

    @Override
    public void notifyNewMessage(EMMessage emMessage) {
        // Messages from anyone other than the current partner are ignored; chatTo must be
        // non-null, since equals is called on it.
        if (mChatTo.equals(emMessage.getFrom())) {
            mChatAdapter.notifyDataSetChanged();
            mListView.setSelection(mChatAdapter.getCount() - 1);
        }
    }

    public void receiveNewMessageNotification() {
        ReceiveMessageBroadcastReceiver.getInstance()
                .setNotifyNewMessageListener(this);
    }

    public void dismissNewMessageNotification() {
        ReceiveMessageBroadcastReceiver.getInstance()
                .setNotifyNewMessageListener(null);
    }

    public ChatAdapter getChatAdapter() {
        return mChatAdapter;
    }

    public void stopVoice() {
        mChatAdapter.stopVoice();
    }

}
