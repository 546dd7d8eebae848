// Stand-in for the EaseMob chat SDK: an in-process relay between the users of this device.
// sendMessage stamps the sender, marks the message SUCCESS, calls back and hands a received copy
// to the recipient: at once when the recipient is the current user, otherwise when they log in.
// Delivery adds the copy to the current user's conversation with its sender and sends the
// new-message broadcast (extra "msgid"); CMD messages go out as the CMD broadcast (extra
// "message") instead. Work and callbacks run on the main thread.
package com.easemob.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final EMChatOptions mOptions = new EMChatOptions();
    private final List<EMConnectionListener> mConnectionListeners = new ArrayList<>();
    /** Every message the relay has seen, by id. */
    private final Map<String, EMMessage> mMessages = new ConcurrentHashMap<>();
    /** Received copies waiting for their recipient to log in, by recipient. */
    private final Map<String, List<EMMessage>> mWaiting = new HashMap<>();
    /** Conversations by owner, then by peer. */
    private final Map<String, Map<String, EMConversation>> mConversations = new HashMap<>();
    /** Users whose messages an owner no longer receives, by owner. */
    private final Map<String, Set<String>> mBlackLists = new HashMap<>();
    private String mCurrentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public String getNewMessageBroadcastAction() {
        return EMChat.getInstance().getContext().getPackageName() + ".chat.NEW_MESSAGE";
    }

    public String getCmdMessageBroadcastAction() {
        return EMChat.getInstance().getContext().getPackageName() + ".chat.CMD_MESSAGE";
    }

    public EMChatOptions getChatOptions() {
        return mOptions;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    /** Makes the user current, then delivers the messages waiting for them. */
    public void login(final String username, String password, final EMCallBack callback) {
        mHandler.post(() -> {
            mCurrentUser = username;
            callback.onSuccess();
            for (EMConnectionListener listener : new ArrayList<>(mConnectionListeners)) {
                listener.onConnected();
            }
            List<EMMessage> waiting = mWaiting.remove(username);
            if (waiting != null) {
                for (EMMessage message : waiting) {
                    deliver(message);
                }
            }
        });
    }

    public void logout() {
        mCurrentUser = null;
    }

    /** The current user's conversation with username: one object per user name. */
    public EMConversation getConversation(String username) {
        Map<String, EMConversation> mine = mConversations.computeIfAbsent(String.valueOf(mCurrentUser), k -> new HashMap<>());
        return mine.computeIfAbsent(username, k -> new EMConversation());
    }

    public boolean deleteConversation(String username) {
        Map<String, EMConversation> mine = mConversations.get(String.valueOf(mCurrentUser));
        return mine != null && mine.remove(username) != null;
    }

    public EMMessage getMessage(String msgId) {
        return msgId == null ? null : mMessages.get(msgId);
    }

    /** A message asked to be sent again before the first send ran is sent once. */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        if (message.status != EMMessage.Status.SUCCESS) {
            message.status = EMMessage.Status.INPROGRESS;
        }
        mHandler.post(() -> {
            if (message.status == EMMessage.Status.SUCCESS) {
                callback.onSuccess();
                return;
            }
            if (mCurrentUser == null || message.to == null) {
                message.status = EMMessage.Status.FAIL;
                callback.onError(1, mCurrentUser == null ? "not logged in" : "no recipient");
                return;
            }
            message.from = mCurrentUser;
            keep(message);
            EMMessage copy = message.receivedCopy();
            message.status = EMMessage.Status.SUCCESS;
            callback.onSuccess();
            Set<String> blocked = mBlackLists.get(copy.to);
            if (blocked != null && blocked.contains(copy.from)) {
                return;
            }
            if (copy.to.equals(mCurrentUser)) {
                deliver(copy);
            } else {
                mWaiting.computeIfAbsent(copy.to, k -> new ArrayList<>()).add(copy);
            }
        });
    }

    void keep(EMMessage message) {
        mMessages.put(message.msgId, message);
    }

    void addToBlackList(String username) throws EaseMobException {
        if (mCurrentUser == null) {
            throw new EaseMobException("not logged in");
        }
        mBlackLists.computeIfAbsent(mCurrentUser, k -> new HashSet<>()).add(username);
    }

    private void deliver(EMMessage message) {
        keep(message);
        Intent intent;
        if (message.getType() == EMMessage.Type.CMD) {
            intent = new Intent(getCmdMessageBroadcastAction()).putExtra("message", message);
        } else {
            getConversation(message.from).addMessage(message);
            intent = new Intent(getNewMessageBroadcastAction()).putExtra("from", message.from);
        }
        EMChat.getInstance().getContext().sendBroadcast(intent.putExtra("msgid", message.msgId));
    }
}
