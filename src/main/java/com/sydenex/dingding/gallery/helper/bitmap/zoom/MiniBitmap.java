/*
 * Center-crops a bitmap to the aspect ratio of a target size without scaling it, and returns null
 * for a null source.
 */
package com.sydenex.dingding.gallery.helper.bitmap.zoom;

import android.graphics.Bitmap;

public class MiniBitmap {

    public static Bitmap cutBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        double srcRatio = srcWidth * 1.0 / srcHeight;
        double ratio = targetWidth * 1.0 / targetHeight;
        int x = 0;
        int y = 0;
        int finalW,finalH;
        // Example: a 400x200 source with a 100x100 target has srcRatio 2 > 1. The height stays
        // 200, the width becomes 200, and x = (400-200)/2 = 100. A taller source instead keeps its
        // width and trims the top and bottom equally.
        if (srcRatio > ratio) {
            finalH = srcHeight;
            finalW = (int)(finalH * ratio);
            y = 0;
            x = Math.abs(srcWidth - finalW) / 2;
        } else {
            finalW = srcWidth;
            finalH = (int)(srcWidth / ratio);
            y = Math.abs(srcHeight - finalH) / 2;
            x = 0;
        }
        //剪切
        return Bitmap.createBitmap(bitmap, x, y, finalW, finalH);
    }
}
