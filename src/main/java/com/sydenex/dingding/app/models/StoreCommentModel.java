/*
 * Holds one store review: reviewer nickname, comment text, creation time and rating, all as
 * strings. Unlike CommentModel, setComment stores the text unchanged with no mention parsing.
 */
package com.sydenex.dingding.app.models;

import java.io.Serializable;

public class StoreCommentModel extends BaseModel implements Serializable{
	private String id = "0";
	private String review_rating = null;
	private String created_time = null;
	private String user_nickname = null;
	private String comment = null;

    /**
     * The constructor never sets the id, so it stays "0" until setId is called.
     */
    public StoreCommentModel(String nickname, String comment, String create_time, String rating) {
    	this.setNickname(nickname);
        this.setComment(comment);
        this.setCreateTime(create_time);
        this.setRating(rating);
    }


    //----------------------setters----------------------------
    public void setComment(String comment_txt) {
        this.comment = comment_txt;
    }

    public String getComment() {
        return comment;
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
    
    public String getNickname() { return user_nickname; }

    public void setNickname(String nickname) {
        this.user_nickname = nickname;
    }
    
    /**
     * The rating is kept as the string given, with no parsing or range check.
     */
    public String getRating() { return review_rating; }
    
    public void setRating(String rating) {
    	this.review_rating = rating;
    }

    @Override
    public String toString() {
        // Includes only comment and nickname, on two lines; id, time and rating are left out.
        return getComment() + "\n" + getNickname();
    }
}
