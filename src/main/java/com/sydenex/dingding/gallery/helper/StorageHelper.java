package com.sydenex.dingding.gallery.helper;

import android.content.Context;
import android.os.Environment;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.gallery.utils.MD5;

import java.io.File;

/**
 * The app's folders, under its external files dir (its internal files dir when there is none).
 * Types: 2 crash log, 3 voice, 4 images and media (and their download cache).
 */
public class StorageHelper {
    private static StorageHelper sInstance = null;

    public static synchronized StorageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StorageHelper();
        }
        return sInstance;
    }

    public boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder's absolute path, created if missing, without a trailing separator.
     */
    public String getDirByType(int type) {
        Context context = DingDingApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, type == 2 ? "log" : type == 3 ? "voice" : "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Cache file of a url's displayable image, named by the MD5 of the url.
     */
    public String getUrlFilePath(int type, String url) {
        return getDirByType(type) + "/" + MD5.md5Encode(url);
    }

    /**
     * Cache file of a url's raw media (gif or video), keeping the url's extension.
     */
    public String getMediaUrlFilePath(int type, String url) {
        return getUrlFilePath(type, url) + url.substring(url.lastIndexOf('.'));
    }
}
