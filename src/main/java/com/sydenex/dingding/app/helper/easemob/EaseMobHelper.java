/*
 * Wraps the Easemob chat SDK for the app. It logs in and out of the chat server, turns a
 * conversation's last message into preview text, stamps outgoing messages with the logged-in
 * user's uid, nickname and avatar taken from LoginHelper, and sends command messages that tell
 * another user about news activity. One lazily created instance holds a loginResult flag. The
 * login callback sets that flag and logout clears it, so once a login succeeds, later loginEasemob
 * calls skip the SDK. Methods that read the current user from LoginHelper need that user to be
 * loaded and non-null.
 */
package com.sydenex.dingding.app.helper.easemob;

import android.content.Intent;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.app.models.UserModel;
import com.sydenex.dingding.db.ChatMessageDBManager;
import com.sydenex.dingding.gallery.utils.StringUtil;
import com.sydenex.dingding.utils.LogUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;

public class EaseMobHelper {

    private final String TAG = "EasemobHelper";
    /**
     * Marker attribute key; sendUserNewsMessage sets it to the value "user_news" on each news
     * command message.
     */
    public static final String USER_NEWS_NOTIFICATION = "user_news_message";
    public static final String REPLY_USER_NEWS = "reply_user_news_message";
    public static final String PUBLISH_AT_PERSON = "publish_at_message";
    public static final String COMMENT_AT_PERSON = "comment_at_message";
    public static final String ADD_LIKE = "add_like_message";
    /**
     * NEWS_USER_ID, USER_NEWS_ID and MESSAGE_TYPE are the attribute keys sendUserNewsMessage uses
     * for the news owner, the news id and the caller's type string.
     */
    public static final String NEWS_USER_ID = "news_user_id";
    public static final String USER_NEWS_ID = "news_id";
    public static final String MESSAGE_TYPE = "message_type";
    private static EaseMobHelper INSTANCE = null;
    /**
     * Becomes true only in the login success callback and false on login error or logout. The
     * callback arrives later, so a second call made while a login is still running sees false and
     * calls the SDK again.
     */
    private Boolean loginResult = false;

    private EaseMobHelper(){
    }
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EaseMobHelper getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new EaseMobHelper();
        }
        return INSTANCE;
    }

    /**
     * An empty username or password logs an error and returns without calling the SDK. Otherwise
     * the result arrives asynchronously through the callback, after this method has returned.
     */
    public void loginEasemob(String username, String password) {
        if (StringUtil.isEmpty(username)) {
            LogUtil.e(TAG, "username is null");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            LogUtil.e(TAG, "password is null");
            return;
        }
        LogUtil.d(TAG, "+" + username);

        // Once a login has succeeded, other credentials are ignored until loginout clears the
        // flag, so switching accounts needs loginout first.
        if (loginResult) {
            LogUtil.d(TAG, "已经成功登陆聊天服务器");
        } else {
            EMChatManager.getInstance().login(username, password, new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d(TAG, "登陆聊天服务器成功");
                    loginResult = true;
                }

                @Override
                public void onError(int i, final String s) {
                    LogUtil.w(TAG, "登陆聊天服务器失败");
                    // The flag stays false after a failure, so the next loginEasemob call tries
                    // again.
                    loginResult = false;
                }

                @Override
                public void onProgress(int i, String s) {
                    LogUtil.d(TAG, "正在登陆聊天服务器");
                }
            });
        }
    }

    public void loginout() {
        try {
            EMChatManager.getInstance().logout();
            loginResult = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a single space when jid is null, when the conversation has no last message, or when
     * the message type is none of TXT, LOCATION, IMAGE or VOICE.
     */
    public String getLastMessage(String jid) {
        EMMessage lastEMMessage;
        EMConversation conversation;
        String lastMessage = " ";
        if (jid != null) {
            conversation = EMChatManager.getInstance().getConversation(jid);
            lastEMMessage = conversation.getLastMessage();
            if (lastEMMessage != null) {
                switch (lastEMMessage.getType()) {
                    case TXT:
                        // Any non-null emoji_message attribute, whatever its value, makes a text
                        // message show the fixed label instead of its body.
                        String emojiMessage = lastEMMessage.getStringAttribute("emoji_message", null);
                        if (emojiMessage == null) {
                            TextMessageBody txtBody = (TextMessageBody) lastEMMessage.getBody();
                            lastMessage = txtBody.getMessage();
                        } else {
                            lastMessage = "[动态表情]";
                        }
                        break;
                    case LOCATION:
                        lastMessage = "[位置信息]";
                        break;
                    case IMAGE:
                        lastMessage = "[图片]";
                        break;
                    case VOICE:
                        lastMessage = "[语音消息]";
                        break;
                }

            }
        }
        return lastMessage;
    }

    /**
     * Changes and returns the same message object. The sender attributes come from the logged-in
     * user, while the uid argument is used only to update the stored last-chat time. The keys uid,
     * nickname and head_image_url match those used by fillReceiverInfo and sendUserNewsMessage.
     */
    public EMMessage fillSenderInfoAndUpdateMessageTime(EMMessage emMessage, String receiptJid, String uid) {

        UserModel introVO = LoginHelper.getInstance().getUserInfo();

        emMessage.setReceipt(receiptJid);
        emMessage.setAttribute("uid", introVO.getUid());
        emMessage.setAttribute("nickname", introVO.getNickname());
        emMessage.setAttribute("head_image_url", introVO.getAvatar());

        // A new database manager is created on each call.
        ChatMessageDBManager chatMessageManager = new ChatMessageDBManager();
        chatMessageManager.updateLastTimeByUid(uid);
        return emMessage;

    }

    /**
     * Writes the chat peer's details under the extras keys chat_to, uid, nickname and
     * head_image_url, and returns the same intent so calls can be chained.
     */
    public Intent fillReceiverInfo(Intent intent, String chatTo, String uid, String nickname, String head_image_url) {

        intent.putExtra("chat_to", chatTo);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("head_image_url", head_image_url);
        return intent;
    }

    /**
     * A null uid does nothing, and an SDK failure is printed and swallowed, so the caller can't
     * tell whether blocking worked.
     */
    public void insertBlackList(final String uid) {
        if (uid != null) {
            try {
                EMContactManager.getInstance().addUserToBlackList(uid, true);
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }

    }

    public void sendUserNewsMessage(String receipt, String messageContent, String news_id, String news_user_id, String messageType) {
        //如果参数为空,或者发布通知的人是自己,那么直接返回,不再执行下去
        if (receipt == null || messageContent == null || messageType == null || news_id == null || news_user_id == null) {
            return;
        }
        UserModel userModel = LoginHelper.getInstance().getUserInfo();

        if (receipt.equals(userModel.getImid())) {
            return;
        }
        // The command body carries messageContent. The marker, type, news ids and the sender's
        // uid, nickname and avatar go on as string attributes.
        final EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody cmdMessageBody = new CmdMessageBody(messageContent);
        emMessage.addBody(cmdMessageBody);
        emMessage.setReceipt(receipt);
        emMessage.setAttribute(USER_NEWS_NOTIFICATION, "user_news");
        emMessage.setAttribute(MESSAGE_TYPE, messageType);
        emMessage.setAttribute(USER_NEWS_ID, news_id);
        emMessage.setAttribute(NEWS_USER_ID, news_user_id);
        emMessage.setAttribute("uid", userModel.getUid());
        emMessage.setAttribute("nickname", userModel.getNickname());
        emMessage.setAttribute("head_image_url", userModel.getAvatar());
        // The callbacks are empty, so this method returns at once and no send success or failure
        // reaches its caller.
        EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * Takes the text after the last "/" and puts "th" in front of it inside the SDK image
     * directory. For example, "x/y/b.jpg" gives the image path plus "/thb.jpg". If there is no
     * "/", lastIndexOf gives -1 and the whole string is used.
     */
    public String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }
}
