/*
 * Holds one comment on a news post: the poster's id, nickname and avatar, plus an optional mention
 * of another user. The constructor routes every argument through the setters. setComment therefore
 * parses a leading mention tag into the at_uid and at-user nickname fields before storing the
 * remaining text. The mentioned user's IM id is never parsed and must be set through
 * setAtUserIMId.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;
import java.util.regex.Pattern;

public class CommentModel extends BaseModel implements Serializable{

    /**
     * Ids start as "0", but the constructor overwrites them with whatever it is passed, null
     * included.
     */
    private String id = "0";
    private String comment;
    private String news_id = "0";
    private String created_time;

    private String user_id = "0";
    private String user_avatar;
    private String user_nickname;

    /**
     * Mention fields keep "0" and null unless setComment finds a well-formed tag, and a later
     * plain comment does not reset them.
     */
    private String at_uid = "0";
    private String at_user_im_id;
    private String at_user_nikename;


    public CommentModel(String id, String uid, String nickname, String avatar, String comment, String news_id, String create_time) {
        this.setId(id);
        this.setUserId(uid);
        this.setNickname(nickname);
        this.setUserAvatar(avatar);
        this.setComment(comment);
        this.setNewsId(news_id);
        this.setCreateTime(create_time);
    }


    //----------------------setters----------------------------
    public void setComment(String comment_txt) {
        // Text that starts with "[at" and contains "[/at]" carries a mention prefix; other text is
        // kept as it is. For "[at=12] Bob[/at] hi", the uid is "12", the nick is "Bob", and the
        // stored text is "hi".
        if (null != comment_txt && comment_txt.startsWith("[at") && comment_txt.contains("[/at]")) {
            String end_tag = "[/at]";
            int position = comment_txt.indexOf(end_tag);
            String at_string = comment_txt.substring(0, position);
            // The +1 skips one character after "[/at]", normally a space. Math.min keeps the start
            // inside the string, so "[at=5] A[/at]" leaves an empty comment.
            comment_txt = comment_txt.substring(Math.min(position + end_tag.length() + 1, comment_txt.length()), comment_txt.length());

            int start = at_string.indexOf("=");
            int end = at_string.indexOf("]");

            // start > 0 needs an "=" after the opening bracket, and end > start needs a "]" after
            // that. Otherwise the tag text is still dropped but no mention is recorded.
            if (start > 0 && end > start) {
                String uid = at_string.substring(start + 1, end);
                // end + 2 skips the "]" and the space after it; Math.min gives an empty nickname
                // when the tag ends right at "]".
                String nick = at_string.substring(Math.min(end + 2, at_string.length()), at_string.length());
                this.setAtUid(uid);
                this.setAtUserName(replace(nick));
            }
        }


        this.comment = comment_txt;
    }


    public String getComment() {
        return comment;
    }

    public String getNewsId() {
        return news_id;
    }
    
    public void setNewsId(String news_id) {
    	this.news_id = news_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return created_time;
    }

    public void setCreateTime(String create_time) {
        this.created_time = create_time;
    }

    public String getUserId() { return user_id; }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() { return user_nickname; }

    public void setNickname(String nickname) {
        this.user_nickname = nickname;
    }

    public String getUserAvatar() { return user_avatar; }

    public void setUserAvatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getAtUid() {
        return at_uid;
    }

    private void setAtUid(String uid) {
        this.at_uid = uid;
    }

    public void setAtUserIMId(String imId) {
        this.at_user_im_id = imId;
    }

    public String getAtUserIMId() {
        return at_user_im_id;
    }

    public String getAtUserName() {
        return at_user_nikename;
    }

    private void setAtUserName(String nick) {
        this.at_user_nikename = nick;
    }

    @Override
    public String toString() {
        return getAtUid() + "\n" + getComment() + "\n" + getNickname();
    }

    private String replace(String str) {
        Pattern p = Pattern.compile("@");
        return p.matcher(str).replaceAll("");
    }
    
}
