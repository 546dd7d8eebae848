package com.sydenex.dingding.gallery.helper.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.sydenex.dingding.app.DingDingApplication;
import com.sydenex.dingding.gallery.helper.StorageHelper;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;
import com.sydenex.dingding.gallery.helper.bitmap.task.DownloadFileTask;
import com.sydenex.dingding.gallery.helper.bitmap.task.DownloadGifTask;
import com.sydenex.dingding.gallery.helper.bitmap.task.DownloadVideoTask;
import com.sydenex.dingding.gallery.helper.bitmap.utils.BitmapUtil;
import com.sydenex.dingding.gallery.utils.DeviceUtils;
import com.sydenex.dingding.gallery.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Finds the local file of a url (downloading http urls once into StorageHelper's image folder) and
 * decodes it, keeping decoded bitmaps in a memory cache. Called on worker threads.
 */
public class ImageLoader {
    private static ImageLoader sInstance = null;

    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader();
        }
        return sInstance;
    }

    /**
     * A local path or drawable source is returned as it is. An http url gives its cache file (the
     * raw file for gif and video), downloaded if missing; null if the download failed.
     */
    public String getLocalPath(String url) {
        if (!url.startsWith("http")) {
            return url;
        }
        StorageHelper storage = StorageHelper.getInstance();
        final String path = StringUtil.isGifUrl(url) || StringUtil.isVideaUrl(url)
                ? storage.getMediaUrlFilePath(4, url) : storage.getUrlFilePath(4, url);
        if (!new File(path).exists()) {
            DownloadFileTask task;
            if (StringUtil.isGifUrl(url)) {
                task = new DownloadGifTask(url, null);
            } else if (StringUtil.isVideaUrl(url)) {
                task = new DownloadVideoTask(url, null);
            } else {
                task = new DownloadFileTask(url, null) {
                    @Override
                    protected void dealWithFile(byte[] data) {
                        if (saveFile(path, data)) {
                            mPath = path;
                        }
                    }
                };
            }
            task.run();
        }
        return new File(path).exists() ? path : null;
    }

    /**
     * The bitmap of a local path or drawable source: a video's frame, otherwise the image decoded
     * for the size (the screen size when null). Null when it can't be decoded.
     */
    public Bitmap getBitmap(String path, ImageSize size) {
        String key = size == null ? path : path + "@" + size.getWidth() + "x" + size.getHeight();
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null) {
            bitmap = decode(path, size);
            if (bitmap != null) {
                mCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    private Bitmap decode(String path, ImageSize size) {
        Context context = DingDingApplication.getInstance();
        if (StringUtil.isDrawableSource(path)) {
            return BitmapFactory.decodeResource(context.getResources(), Integer.valueOf(path.substring(11)));
        }
        if (StringUtil.isVideaUrl(path)) {
            return DownloadVideoTask.createVideoThumbnail(path);
        }
        int width = size == null ? DeviceUtils.deviceWidth(context) : size.getWidth();
        int height = size == null ? DeviceUtils.deviceHeight(context) : size.getHeight();
        try {
            return BitmapUtil.getBitmapByPath(path, BitmapUtil.getOptions(path), width, height);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap as a JPEG; false for a null bitmap or a failed write.
     */
    public boolean saveBitMap(Bitmap bitmap, String path) {
        return bitmap != null && BitmapUtil.saveBitmap(bitmap, path, 90);
    }
}
