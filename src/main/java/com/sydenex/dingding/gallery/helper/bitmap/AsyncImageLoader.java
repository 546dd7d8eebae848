package com.sydenex.dingding.gallery.helper.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;
import com.sydenex.dingding.gallery.helper.bitmap.model.ImageSize;

/**
 * Loads one url (http, absolute path or "drawable://<id>") off the main thread. On the main
 * thread it then shows the bitmap in the view, if any, and calls the listener with the local file
 * path and the bitmap (null on failure).
 */
public class AsyncImageLoader implements Runnable {
    private String mUrl = null;
    private ImageView mImageView = null;
    private ImageSize mImageSize = null;
    private MediaLoadListener mMediaLoadListener = null;

    public AsyncImageLoader(String url) {
        this(url, null, null);
    }

    public AsyncImageLoader(String url, ImageView imageView) {
        this(url, imageView, null);
    }

    public AsyncImageLoader(String url, ImageView imageView, ImageSize imageSize) {
        mUrl = url;
        mImageView = imageView;
        mImageSize = imageSize;
    }

    public AsyncImageLoader setMediaLoadListener(MediaLoadListener listener) {
        mMediaLoadListener = listener;
        return this;
    }

    public void start() {
        loader();
    }

    /**
     * Queues the load. A later load for the same view replaces this one's result.
     */
    public void loader() {
        if (mImageView != null) {
            AsyncLoaderTaskManager.getInstance().bind(mImageView, this);
        }
        AsyncLoaderTaskManager.getInstance().execute(this);
    }

    @Override
    public void run() {
        String path = null;
        Bitmap bitmap = null;
        try {
            path = ImageLoader.getInstance().getLocalPath(mUrl);
            if (path != null) {
                bitmap = ImageLoader.getInstance().getBitmap(path, mImageSize);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        final String localPath = path;
        final Bitmap result = bitmap;
        AsyncLoaderTaskManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mImageView != null) {
                    if (!AsyncLoaderTaskManager.getInstance().isBound(mImageView, AsyncImageLoader.this)) {
                        return;
                    }
                    if (result != null) {
                        mImageView.setImageBitmap(result);
                    }
                }
                if (mMediaLoadListener != null) {
                    mMediaLoadListener.onLoad(localPath, result);
                }
            }
        });
    }
}
