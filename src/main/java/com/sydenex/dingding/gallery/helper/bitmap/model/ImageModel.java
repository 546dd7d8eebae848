/*
 * Describes one image by its URL, with an optional target width and height. Only the
 * three-argument constructor marks the image for cutting. The URL-only constructor leaves both
 * sizes at zero and cutting off.
 */
package com.sydenex.dingding.gallery.helper.bitmap.model;

public class ImageModel {
    private int mHeight = 0;
    private int mWidth = 0;
    private String mUrl = "";
    private boolean mIsNeedCut = false;

    public ImageModel(String url) {
        this.mUrl = url;
        this.mIsNeedCut = false;
    }

    public ImageModel(String url, int width, int height) {
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
        this.mIsNeedCut = true;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public String getUrl() {
        return mUrl;
    }
    
    public boolean isCut() {
        return mIsNeedCut;
    }
}
