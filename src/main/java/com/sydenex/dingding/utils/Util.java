package com.sydenex.dingding.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 通用工具类
 */
public class Util {

    /**
     * A copy of the bitmap with its corners rounded by radius pixels; a radius of half the side
     * or more gives a circle for a square image.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The MIME type from the file's extension, e.g. "image/jpeg" for ".jpg"; null for a null path
     * or an unknown extension.
     */
    public static String getFileMimeType(String path) {
        if (path == null) {
            return null;
        }
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 1 gives "01", 12 gives "12".
     */
    public static String formatToDoubleDigit(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * A distance in km: under 1 km in metres ("350米"), else in km with up to two decimals
     * ("2.5公里").
     */
    public static String formatDistance(double distance) {
        if (distance < 1) {
            return (int) (distance * 1000) + "米";
        }
        return new DecimalFormat("#.##").format(distance) + "公里";
    }
}
