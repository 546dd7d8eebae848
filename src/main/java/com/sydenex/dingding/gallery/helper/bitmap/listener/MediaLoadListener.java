/*
 * Single callback that receives a loaded bitmap together with the URL it came from.
 */
package com.sydenex.dingding.gallery.helper.bitmap.listener;

import android.graphics.Bitmap;

public interface MediaLoadListener {

    void onLoad(String url, Bitmap bitmap);

}
