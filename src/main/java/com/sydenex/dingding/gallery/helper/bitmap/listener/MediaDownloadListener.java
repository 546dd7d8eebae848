/*
 * Callback pair that reports, for each URL, either the bitmap a media download produced or that
 * the download failed.
 */
package com.sydenex.dingding.gallery.helper.bitmap.listener;

import android.graphics.Bitmap;

public interface MediaDownloadListener {

    void onDownloadSuccess(String url, Bitmap bitmap);

    void onDownloadFailed(String url);

}
