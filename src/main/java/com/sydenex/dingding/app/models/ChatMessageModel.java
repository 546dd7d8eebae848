/*
 * Holds one chat list entry as a serializable bean: user id, nickname, server avatar URL, IM
 * username, last message time and unread count. Each value is stored and returned by plain
 * accessors with no checks or conversions.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

public class ChatMessageModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes such
     * as added fields.
     */
    private static final long serialVersionUID = -5335879965877067960L;

    /**
     * Key names for the six fields; nothing in this class reads them, so code that saves or
     * restores an entry must apply them itself.
     */
    public static final String KEY_ID                    = "user_id";
    public static final String KEY_NICKNAME              = "nickname";
    public static final String KEY_HEAD_IMAGE_URL        = "head_image_url";
    public static final String KEY_LAST_MESSAGE_TIME     = "last_message_time";
    public static final String KEY_UNREAD_MESSAGE_COUNT  = "unread_message_count";
    public static final String KEY_IM_ID                 = "im_username";

    private String mUserId;
    private String mNickname;
    //服务器上头像地址
    private String mHeadImageUrl;
    //接收到消息的时间
    private long mLastMessageTime;
    //未读消息数目
    private int mUnReadMessageCount;
    //IM用户名
    private String mIMUsername;

    /**
     * The count is stored as given; a negative value is not corrected here.
     */
    public void setUnReadMessageCount(int unreadmessagecount) {
        mUnReadMessageCount = unreadmessagecount;
    }

    public int getUnReadMessageCount() {
        return mUnReadMessageCount;
    }

    public void setIMUsername(String usename){
        mIMUsername = usename;
    }

    public String getIMUsername(){
        return mIMUsername;
    }

    public void setUserId(String userId){
        mUserId = userId;
    }

    public String getUserId(){
        return mUserId;
    }

    public void setNickname(String nickname){
        mNickname = nickname;
    }

    public String getNickname(){
        return mNickname;
    }

    public void setLastMessageTime(long lastMessageTime){
        mLastMessageTime = lastMessageTime;
    }

    public long getLastMessageTime(){
        return mLastMessageTime;
    }

    public void setHeadImageUrl(String headImageUrl){
        mHeadImageUrl = headImageUrl;
    }

    public String getHeadImageUrl(){
        return mHeadImageUrl;
    }
}
