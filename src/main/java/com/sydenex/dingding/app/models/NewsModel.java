/*
 * Holds one news post, with its counts kept as decimal strings and lazily created lists of images,
 * comments and approvals. Approval changes apply to the user returned by LoginHelper. setApprove
 * finds that user's entry, and doApprove adds or removes it in approveModels and then adjusts
 * approve_count, so the list and the count move together. addComment likewise prepends a non-null
 * comment to commentModels and raises comment_count.
 */
package com.sydenex.dingding.app.models;

import com.sydenex.dingding.app.helper.login.LoginHelper;
import com.sydenex.dingding.utils.LogUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class NewsModel extends BaseModel implements Serializable{

	private static final long serialVersionUID = 2212889419654739791L;
	
	private String id;
    private String title;
    private String create_time;
    private String user_id;
    private String approve_count;
    private String comment_count;
    
    /**
     * The lists stay null until a setter supplies one or addComment or doApprove creates a
     * LinkedList on first use, so readers must handle null.
     */
    private List<NewsImageModel> imageList = null;
    private List<CommentModel> commentModels = null;
    private List<ApproveModel> approveModels = null;

    private UserModel userModel = null;

    public NewsModel(String id, String user_id, String title, String comment_count, String approve_count, String createtime ) {
    	this.setId(id);
    	this.setUserId(user_id);
        this.setTitle(title);
        this.setCommentCount(comment_count);
        this.setApproveCount(approve_count);
        this.setCreateTime(createtime);
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }
    
    public String getTitle() { return title; }
    
    public void setTitle(String title) { this.title = title; }

    public String getCreateTime() {
        return create_time;
    }

    public void setCreateTime(String create_time) {
        this.create_time = create_time;
    }
    
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
    
    public String getApproveCount() {
        return approve_count;
    }

    public void setApproveCount(String approve_count) {
        this.approve_count = approve_count;
    }
    
    public String getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(String comment_count) {
        this.comment_count = comment_count;
    }

    public List<NewsImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(List<NewsImageModel> imageList) {
        this.imageList = imageList;
    }

    public List<CommentModel> getCommentModels() {
    	return commentModels;
    }
    
    public void setCommentModels(List<CommentModel> commentModels) {
    	this.commentModels = commentModels;
    }
    
    public List<ApproveModel> getApproveModels() {
    	return approveModels;
    }
    
    public void setApproveModels(List<ApproveModel> approveModels) {
    	this.approveModels = approveModels;
    }

    public UserModel getUserModel() { return userModel; }

    public void setUserModel(UserModel userModel) { this.userModel = userModel; }
    
    /**
     * Scans approveModels for an entry whose user id equals the logged-in uid; a null list gives
     * false.
     */
    public boolean getIsApprove() {
    	String uid = LoginHelper.getInstance().getUserInfo().getUid();
    	
    	boolean is_like = false;    
    	if (approveModels != null) {
    		for (int i = 0;i < approveModels.size();i++) {
    			if (uid.equals(approveModels.get(i).getUserId())) {
    				is_like = true;
    				break;
    			}
    		}
    	}
    	
    	return is_like;
    }
    
    /**
     * A uid of "0", the default in UserModel, returns false and changes nothing. Approving adds a
     * new entry at index 0. Withdrawing removes only the first entry matching the uid, and returns
     * false when there is no list.
     */
    public boolean setApprove(boolean isApprove) {
    	String uid = LoginHelper.getInstance().getUserInfo().getUid();
    	
    	if ("0".equals(uid)) { return false; }
    	
    	if (isApprove) {
    		this.doApprove(isApprove, 0);
    	} else {
    		if (approveModels == null) {
    			return false;
    		}
    		
    		for (int i = 0, length = approveModels.size();i < length;i++) {
    			ApproveModel temp = approveModels.get(i);
    			if (uid.equals(temp.getUserId())) {
    				this.doApprove(isApprove,i);
    				break;
    			}
    		}
    	}
    	
    	return true;
    }
    
    /**
     * The index i is read only when removing; callers that are adding pass 0. A new entry gets id
     * "0", takes this post's id and create time, and is put first so the newest approver leads the
     * list.
     */
    protected void doApprove(boolean isApprove, int i) {
    	if (isApprove) {
    		if (approveModels == null) {
    			approveModels = new LinkedList<ApproveModel>();
    		}
    		
    		UserModel user = LoginHelper.getInstance().getUserInfo();
            ApproveModel approveModel = new ApproveModel("0", user.getUid(), user.getNickname(), user.getAvatar(), this.getId(), this.getCreateTime());
            approveModels.add(0,approveModel);
    		this.updateApproveCount(true);
    	} else {
            if(approveModels != null){
                approveModels.remove(i);
                this.updateApproveCount(false);
            }else{
                LogUtil.e("NewsModel", "approveModels is null");
            }


    	}
    }
    
    public void addComment(CommentModel comment) {
    	if (null != comment) {
    		if (commentModels == null) {
    			commentModels = new LinkedList<CommentModel>();
    		}
    		
    		commentModels.add(0,comment);
    		this.increaseCommentCount();
    	}
    }

    /**
     * comment_count must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException; "4" becomes "5".
     */
    private void increaseCommentCount() {
    	int now = Integer.valueOf(comment_count);
        now = now+1;
        if(now >= 1){
            this.setCommentCount(String.valueOf(now));
        }

    }

    /**
     * Same parsing rule as the comment count. The now >= 0 check keeps the count from going
     * negative, so removing at "0" leaves "0" instead of "-1".
     */
    private void updateApproveCount(boolean isAdd) {
    	int now = Integer.valueOf(approve_count);
        now = isAdd?now+1:now-1;
        if(now >= 0){
            this.setApproveCount(String.valueOf(now));
        }
    }
}
