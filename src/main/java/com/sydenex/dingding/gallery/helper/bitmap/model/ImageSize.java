package com.sydenex.dingding.gallery.helper.bitmap.model;

/**
 * The size in pixels an image is decoded for.
 */
public class ImageSize {
    private int mWidth = 0;
    private int mHeight = 0;

    public ImageSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
