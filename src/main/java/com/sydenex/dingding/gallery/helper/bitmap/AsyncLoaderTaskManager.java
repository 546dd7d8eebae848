package com.sydenex.dingding.gallery.helper.bitmap;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the image loads on a small thread pool and posts their results to the main thread.
 */
public class AsyncLoaderTaskManager {
    private static AsyncLoaderTaskManager sInstance = null;

    private final ThreadPoolExecutor mExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The loader each view started last, so a late result of an earlier one (a recycled view) is
     * dropped. Used on the main thread only.
     */
    private final Map<ImageView, AsyncImageLoader> mViewLoaders = new WeakHashMap<ImageView, AsyncImageLoader>();

    public static synchronized AsyncLoaderTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new AsyncLoaderTaskManager();
        }
        return sInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void bind(ImageView view, AsyncImageLoader loader) {
        mViewLoaders.put(view, loader);
    }

    public boolean isBound(ImageView view, AsyncImageLoader loader) {
        return mViewLoaders.get(view) == loader;
    }

    /**
     * Drops the loads still waiting in the queue; running ones finish.
     */
    public void clear() {
        mExecutor.getQueue().clear();
    }
}
