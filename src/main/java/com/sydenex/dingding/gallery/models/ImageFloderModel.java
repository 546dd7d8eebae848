package com.sydenex.dingding.gallery.models;

/**
 * One image folder: its path, first image and image count.
 */
public class ImageFloderModel {
    private String mDir = null;
    private String mFirstImagePath = null;
    private int mCount = 0;

    public String getDir() {
        return mDir;
    }

    public void setDir(String dir) {
        this.mDir = dir;
    }

    /**
     * The folder's own name, the last segment of the path.
     */
    public String getName() {
        return mDir.substring(mDir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return mFirstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.mFirstImagePath = firstImagePath;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }
}
