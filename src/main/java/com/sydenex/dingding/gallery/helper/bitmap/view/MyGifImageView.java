/*
 * Loads the gif's local file through AsyncImageLoader on a worker thread, then on the main thread
 * sets that file as the view's image and starts its animation.
 */
package com.sydenex.dingding.gallery.helper.bitmap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.sydenex.dingding.gallery.helper.bitmap.AsyncImageLoader;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaLoadListener;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a gif from an http url (downloaded and cached first) or a local path.
 */
public class MyGifImageView extends GifImageView {

    public MyGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loader is given no view, so a result is never dropped as stale; when calls overlap, the
     * last one to finish decides what is shown.
     */
    public void displayGif(String url) {
        new AsyncImageLoader(url).setMediaLoadListener(new MediaLoadListener() {
            @Override
            public void onLoad(String path, Bitmap bitmap) {
                // A null path means the file could not be had; the current image stays.
                if (path != null) {
                    setImageURI(Uri.fromFile(new File(path)));
                    start();
                }
            }
        }).loader();
    }

    /**
     * Starts the animation when the shown drawable is animatable.
     */
    public void start() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
