package com.sydenex.dingding.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊: a box blur, run twice across and twice down, on a copy of the bitmap.
 */
public class Blur {

    private static final String TAG = "Blur";

    /**
     * A blurred copy of the bitmap (the original is left as is); null when it can't be made.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        try {
            Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int[] temp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, temp, w, h, radius);
                boxBlur(temp, pixels, h, w, radius);
            }
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Throwable e) {
            LogUtil.e(TAG, "blur failed: " + e);
            return null;
        }
    }

    /**
     * Blurs each row of in (width w, h rows) with a running sum over 2 * radius + 1 pixels, and
     * writes it transposed into out, so a second call blurs the columns.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int p1 = in[row + Math.min(x + radius + 1, w - 1)];
                int p0 = in[row + Math.max(x - radius, 0)];
                a += (p1 >>> 24) - (p0 >>> 24);
                r += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
                b += (p1 & 0xff) - (p0 & 0xff);
            }
        }
    }
}
