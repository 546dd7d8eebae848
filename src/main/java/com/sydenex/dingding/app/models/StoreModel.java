package com.sydenex.dingding.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * 商店Model. distance is in km. The store list does not carry a rating, a like count or a
 * separate photo, so the rating reads "0", the like count null, the photo is the avatar and the
 * comment count is the number of comments sent with the store.
 */
public class StoreModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id = "0";
    private String category_id;
    private String store_name;
    private String address;
    private String telephone;
    private String avatar;
    private String distance = "0";
    private String latitude;
    private String longitude;
    private String avg_rating = "0";
    private String like_number = null;

    private List<NewsImageModel> imageList = null;
    private List<StoreCommentModel> commentList = null;

    public StoreModel(String id, String category_id, String name, String address, String telephone,
                      String avatar, String distance, String latitude, String longitude) {
        this.id = id;
        this.category_id = category_id;
        this.store_name = name;
        this.address = address;
        this.telephone = telephone;
        this.avatar = avatar;
        this.distance = distance;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCategory_id() { return category_id; }

    public String getStore_name() { return store_name; }

    public String getAddress() { return address; }

    public String getTelephone() { return telephone; }

    public String getPhoto_url() { return avatar; }

    public String getDistance() { return distance; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }

    public String getAvg_rating() { return avg_rating; }

    public String getLike_number() { return like_number; }

    public List<NewsImageModel> getImageList() { return imageList; }

    public void setImageList(List<NewsImageModel> imageList) { this.imageList = imageList; }

    public List<StoreCommentModel> getCommentList() { return commentList; }

    public void setCommentList(List<StoreCommentModel> commentList) { this.commentList = commentList; }

    public int getCommentCount() {
        return commentList == null ? 0 : commentList.size();
    }
}
