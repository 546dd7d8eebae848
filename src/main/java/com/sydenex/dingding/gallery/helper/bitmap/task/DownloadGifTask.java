/*
 * Handles the bytes of a downloaded GIF once the base download task hands them over. The bytes are
 * first written to a media path. Only if that write succeeds are they copied to a second URL-based
 * path and decoded to produce a preview frame in mBitmap.
 */
package com.sydenex.dingding.gallery.helper.bitmap.task;

import com.sydenex.dingding.gallery.helper.StorageHelper;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaDownloadListener;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class DownloadGifTask extends DownloadFileTask {


    public DownloadGifTask(String url, MediaDownloadListener listener) {
        super(url, listener);
    }

    @Override
    protected void dealWithFile(byte[] data) {

        mPath = StorageHelper.getInstance().getMediaUrlFilePath(4, mUrl);

        if (saveFile(mPath, data)) {

            String newPath = StorageHelper.getInstance().getUrlFilePath(4, mUrl);

            saveFile(newPath, data);
            GifDrawable gifDrawable = null;

            try {
                gifDrawable = new GifDrawable(data);
                // seekTo takes milliseconds, so the frame near the start is captured. The drawable
                // is recycled in finally whether decoding succeeds or throws.
                gifDrawable.seekTo(2);

                mBitmap = gifDrawable.getCurrentFrame();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gifDrawable != null) {
                    gifDrawable.recycle();
                }
            }
        }

    }
}
