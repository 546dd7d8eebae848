package com.sydenex.dingding.gallery.utils;

import android.content.Context;

/**
 * Screen size in pixels; any context works, the Application's too.
 */
public class DeviceUtils {

    public static int deviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
