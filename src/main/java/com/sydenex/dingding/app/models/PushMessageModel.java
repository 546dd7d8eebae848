/*
 * Carries one push message: the news content, the news id and the uid that owns the news, the
 * sender's nickname, id and avatar URL, a message type and an int time. All values are fixed in
 * the constructor and exposed only by getters, with no setters.
 */
package com.sydenex.dingding.app.models;

public class PushMessageModel {
    private String userNewsContent;
    private String userNewsId;
    private String userNewsOfUid;
    private String senderNickname;
    private String senderId;
    private String senderHeadImageUrl;
    //   消息类型
    private String messageType;
    //    表示时间的字段
    private int messageTime;

    /**
     * The first seven parameters are all Strings, so callers must keep this exact order; values
     * are stored without checks.
     */
    public PushMessageModel(String userNewsContent, String userNewsId, String userNewsOfUid
    , String senderNickname, String senderId, String senderHeadImageUrl, String messageType, int messageTime){
        this.userNewsContent = userNewsContent;
        this.userNewsId = userNewsId;
        this.userNewsOfUid = userNewsOfUid;
        this.senderNickname = senderNickname;
        this.senderId = senderId;
        this.senderHeadImageUrl = senderHeadImageUrl;
        this.messageType = messageType;
        this.messageTime = messageTime;
    }

    //---------------------------getter--------------------------
    public String getUserNewsContent(){
        return userNewsContent;
    }
    public String getUserNewsId(){
        return userNewsId;
    }
    public String getUserNewsOfUid(){
        return userNewsOfUid;
    }
    public String getSenderNickname(){
        return senderNickname;
    }

    public String getMessageType(){
        return messageType;
    }

    public String getSenderId(){
        return senderId;
    }

    public String getSenderHeadImageUrl(){
        return senderHeadImageUrl;
    }

    public int getMessageTime(){
        return messageTime;
    }
}
