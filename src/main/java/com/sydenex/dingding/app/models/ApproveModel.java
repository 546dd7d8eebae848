/*
 * Holds one like: who liked which news item and when. It is filled once through the constructor,
 * and only the liker's id and avatar can be read back.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

/**
 * 点赞Model: one user's like of a news item.
 */
public class ApproveModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String user_id = "0";
    private String nickname;
    private String avatar;
    private String news_id = "0";
    private String create_time;

    /**
     * Every field is set from an argument here, so the "0" defaults never survive construction.
     * The uid argument is stored as user_id.
     */
    public ApproveModel(String id, String uid, String nickname, String avatar, String news_id, String create_time) {
        this.id = id;
        this.user_id = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.news_id = news_id;
        this.create_time = create_time;
    }

    public String getUserId() { return user_id; }

    public String getAvatar() { return avatar; }
}
