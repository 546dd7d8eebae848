package com.sydenex.dingding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.models.ChatMessageModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;

/**
 * Records each incoming chat message in the chat database as a per-sender source. A sender who
 * already has a record has the unread count raised and the last time updated; a new sender gets a
 * record with an unread count of 1. When the app is visible, the message goes to the optional
 * listener; otherwise a summary notification is built from the unread counts of all stored
 * sources.
 */
public class ReceiveMessageBroadcastReceiver extends BroadcastReceiver {
	private static ReceiveMessageBroadcastReceiver INSTANCE = null;
	
	private String mChattingUser = null;
	private ChatMessageDBManager mChatMessageDBManager = new ChatMessageDBManager();
	private NotifyNewMessageListener mNotifyNewMessageListener = null;
	
	private ReceiveMessageBroadcastReceiver() {
	}
	
	/**
	 * The constructor is private, so this synchronized method is the only way to get an instance,
	 * and every caller shares the same chatting user and listener.
	 */
	public static synchronized ReceiveMessageBroadcastReceiver getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReceiveMessageBroadcastReceiver();
		}
		return INSTANCE;
	}
	
	public void setNotifyNewMessageListener(NotifyNewMessageListener l) {
		mNotifyNewMessageListener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		
		String uid = message.getStringAttribute("uid", "");
		// Records are keyed by the "uid" attribute, while the chatting-user check below compares
		// against the message's IM sender name.
		if (mChatMessageDBManager.userHasChatRecord(uid)) {
			// The user has chat record.
			// ++unReadMessageCount
			// update lastMessageTime
			
			// If the sender is mChattingUser, don't increase unReadMessageCount in database.
			if (mChattingUser == null || !mChattingUser.equals(message.getFrom())) {
				mChatMessageDBManager.plusOneUnreadMsgNumByUid(uid);
			}
			mChatMessageDBManager.updateLastTimeByUid(uid);
		} else {
			// Add message source.
			ChatMessageModel chatMessageModel = new ChatMessageModel();
			chatMessageModel.setUserId(message.getStringAttribute("uid", ""));
			chatMessageModel.setIMUsername(message.getFrom());
			chatMessageModel.setNickname(message.getStringAttribute("nickname", ""));
			chatMessageModel.setUnReadMessageCount(1);
			chatMessageModel.setLastMessageTime(message.getMsgTime());
			chatMessageModel.setHeadImageUrl(message.getStringAttribute("head_image_url", ""));
			mChatMessageDBManager.addMessageSource(chatMessageModel);
		}
		
		if (DingDingApplication.getAppVisible()) {
			if (mNotifyNewMessageListener != null) {
				mNotifyNewMessageListener.notifyNewMessage(message);
			}
		} else {
			notifyMessage(message);
		}
	}
	
	private void notifyMessage(EMMessage message) {
		ArrayList<ChatMessageModel> chatMessageModels = mChatMessageDBManager.getAllMessageSource();
		// A null or empty source list produces no notification.
		if (chatMessageModels != null && chatMessageModels.size() > 0) {
			int contactNum = 0;
			int messageNum = 0;
			int num = 0;
			// Only sources with a positive unread count are counted. For example, counts 3, 0 and
			// 2 give contactNum 2 and messageNum 5.
			for (ChatMessageModel chatMessageModel : chatMessageModels) {
				num = chatMessageModel.getUnReadMessageCount();
				if (num > 0) {
					contactNum++;
					messageNum += num;
				}
			}
			
			String notificationMessage = contactNum + "个联系人发来" + messageNum + "条消息";
			DingDingApplication.notifyChatMessage(notificationMessage, message);
		}
	}
	
	/**
	 * Passing null clears the chatting user, so every later message from a known sender raises its
	 * unread count again.
	 */
	public void setChattingUser(String username) {
		mChattingUser = username;
	}
	
	public interface NotifyNewMessageListener {
		void notifyNewMessage(EMMessage message);
	}
}
