/*
 * Handles a broadcast carrying a command message in the "message" extra. It reads the sender and
 * news attributes and always stores them as a PushMessageModel. Then, only if the notification
 * switch is on and the type is one of four known values, it raises a notification built from the
 * nickname and the action text.
 */
package com.sydenex.dingding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.app.helper.PreferencesHelper;
import com.sydenex.dingding.app.models.PushMessageModel;
import com.sydenex.dingding.db.PushMessageDBManager;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;

public class PushMessageReceiver extends BroadcastReceiver {
	private PushMessageDBManager mPushMessageDBManager = new PushMessageDBManager();

	@Override
	public void onReceive(Context context, Intent intent) {
		EMMessage message = intent.getParcelableExtra("message");
		CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
		
		String content = cmdMessageBody.action;
		String messageType = message.getStringAttribute("message_type", "");
		// Unlike the other attributes, a missing nickname defaults to a single space rather than
		// an empty string.
		String nickName = message.getStringAttribute("nickname", " ");
		String newsId = message.getStringAttribute("news_id", "");
		String newsUserId = message.getStringAttribute("news_user_id", "");
		String senderId = message.getStringAttribute("uid", "");
		String senderHeadImage = message.getStringAttribute("head_image_url", "");
		
		// Save to database
		mPushMessageDBManager.addPushMessage(new PushMessageModel(
				content,
				newsId,
				newsUserId,
				nickName,
				senderId,
				senderHeadImage,
				messageType,
				(int)(System.currentTimeMillis() / 1000)));
		
		// Notify message
		if (PreferencesHelper.getInstance().getNotificationSwitch()) {
			String notificationContent = null;
			// messageType defaults to "", so calling equals on it is never done on null.
			if (messageType.equals("add_like_message")) {
				notificationContent = nickName + "赞了你的动态 (" + content + ")";
			} else if (messageType.equals("reply_user_news_message")) {
				notificationContent = nickName + "评论了你的动态 (" + content + ")";
			} else if (messageType.equals("comment_at_message")) {
				notificationContent = nickName + "发布评论 (" + content + ") 时@了你";
			} else if (messageType.equals("publish_at_message")) {
				notificationContent = nickName + "发布动态 (" + content + ") 时@了你";
			} else {
				// Unknown types have already been saved to the database at this point. Returning
				// here only skips the notification.
				return;
			}
			DingDingApplication.notifyUserNewsMessage(notificationContent, newsId, newsUserId);
		}
	}
	
}
