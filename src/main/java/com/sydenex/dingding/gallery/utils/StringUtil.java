package com.sydenex.dingding.gallery.utils;

import com.sydenex.dingding.gallery.activity.video.CONSTANTS;

import java.util.Locale;

public class StringUtil {

    private static final String DRAWABLE_PREFIX = "drawable://";

    /**
     * True for null and "" only; whitespace is not trimmed.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A mobile number: 11 digits starting with 1 and a second digit 3 to 9. Landlines are false.
     */
    public static boolean isPhoneNumber(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /**
     * "drawable://<resource id>"
     */
    public static boolean isDrawableSource(String str) {
        return str != null && str.startsWith(DRAWABLE_PREFIX);
    }

    /**
     * A still image by extension (jpg, jpeg or png), for urls and local paths.
     */
    public static boolean isImageUrl(String str) {
        return endsWith(str, ".jpg") || endsWith(str, ".jpeg") || endsWith(str, ".png");
    }

    public static boolean isGifUrl(String str) {
        return endsWith(str, ".gif");
    }

    /**
     * mp4, or the 3gp that VideoCameraActivity records.
     */
    public static boolean isVideaUrl(String str) {
        return endsWith(str, CONSTANTS.VIDEO_EXTENSION) || endsWith(str, ".3gp");
    }

    private static boolean endsWith(String str, String extension) {
        return str != null && str.toLowerCase(Locale.US).endsWith(extension);
    }
}
