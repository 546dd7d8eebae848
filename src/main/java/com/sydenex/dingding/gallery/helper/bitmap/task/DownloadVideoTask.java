/*
 * Handles downloaded video bytes. They are saved to a media path, and a frame is pulled from that
 * saved file into mBitmap as a thumbnail. ImageLoader then writes that thumbnail to a second
 * URL-based path. If the first save fails, nothing else runs and mBitmap and mPath stay untouched.
 */
package com.sydenex.dingding.gallery.helper.bitmap.task;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.sydenex.dingding.gallery.helper.StorageHelper;
import com.sydenex.dingding.gallery.helper.bitmap.ImageLoader;
import com.sydenex.dingding.gallery.helper.bitmap.listener.MediaDownloadListener;

public class DownloadVideoTask extends DownloadFileTask {

    public DownloadVideoTask(String url, MediaDownloadListener listener) {
        super(url, listener);
    }

    @Override
    protected void dealWithFile(byte[] data) {
        String oldPath = StorageHelper.getInstance().getMediaUrlFilePath(4, mUrl);

        if (saveFile(oldPath, data)) {

            mBitmap = DownloadVideoTask.createVideoThumbnail(oldPath);

            mPath = StorageHelper.getInstance().getUrlFilePath(4, mUrl);

            ImageLoader.getInstance().saveBitMap(mBitmap, mPath);
        }
    }

    /**
     * Returns null when the retriever cannot read the file or yields no frame. The retriever is
     * released in every case, and any error from release is swallowed.
     */
    public static Bitmap createVideoThumbnail(String filePath) {


        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The file must already be on disk because the retriever reads it by path.
            // getFrameAtTime below takes its time in microseconds.
            retriever.setDataSource(filePath);
            // Retrieve a frame of the video file.
            bitmap = retriever.getFrameAtTime(2);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }

        return bitmap;
    }

}
