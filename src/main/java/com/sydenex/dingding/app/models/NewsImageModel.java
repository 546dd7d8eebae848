package com.sydenex.dingding.app.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态(或商店)图片Model
 */
public class NewsImageModel extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public NewsImageModel(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }

    /**
     * The urls in order, as an ArrayList so it can go into an intent as a Serializable. A null
     * list gives an empty one.
     */
    public static ArrayList<String> getList(List<NewsImageModel> images) {
        ArrayList<String> urls = new ArrayList<String>();
        if (images != null) {
            for (NewsImageModel image : images) {
                urls.add(image.getUrl());
            }
        }
        return urls;
    }
}
