package com.sydenex.dingding.gallery.helper.bitmap.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.sydenex.dingding.gallery.helper.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Reads only the image's bounds (outWidth, outHeight); -1 when the file is not an image.
     */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Decodes the file, halved while both sides stay at least maxWidth x maxHeight (the options
     * come from getOptions). Null when the file is not an image.
     */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int maxWidth, int maxHeight)
            throws FileNotFoundException {
        if (!new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        int sampleSize = 1;
        while (maxWidth > 0 && maxHeight > 0 && options.outWidth / (sampleSize * 2) >= maxWidth
                && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of a file:// or content:// uri (MediaStore's DATA column); null when the uri
     * has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes a JPEG copy at the given quality (0-100) into the image folder and returns its path;
     * the original path when the file can't be decoded or written.
     */
    public static String compressImage(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        String newPath = StorageHelper.getInstance().getDirByType(4) + "/" + System.currentTimeMillis() + ".jpg";
        boolean saved = saveBitmap(bitmap, newPath, quality);
        bitmap.recycle();
        return saved ? newPath : path;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return result;
        } catch (IOException e) {
            return false;
        }
    }
}
