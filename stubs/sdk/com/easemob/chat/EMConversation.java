// Stand-in for the EaseMob chat SDK (in-process relay): the current user's messages with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> mMessages = new ArrayList<>();

    public int getMsgCount() {
        return mMessages.size();
    }

    /** Reading a message marks it read. */
    public EMMessage getMessage(int position) {
        EMMessage message = mMessages.get(position);
        message.unread = false;
        return message;
    }

    public EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public void addMessage(EMMessage message) {
        mMessages.add(message);
        EMChatManager.getInstance().keep(message);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public void resetUnreadMsgCount() {
        for (EMMessage message : mMessages) {
            message.unread = false;
        }
    }
}
