// Stand-in for the EaseMob chat SDK (in-process relay): the current user's messages with one peer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> mMessages = new ArrayList<>();

    public int getMsgCount() {
        return mMessages.size();
    }

    public EMMessage getMessage(int position) {
        return mMessages.get(position);
    }

    public EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public void addMessage(EMMessage message) {
        mMessages.add(message);
        EMChatManager.getInstance().keep(message);
    }
}
