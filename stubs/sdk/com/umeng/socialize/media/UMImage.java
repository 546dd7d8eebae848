// Stand-in for the Umeng social SDK: an image to share, written to a JPEG file in the app's
// external cache folder so the receiving app can read it.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    /** Null when the file could not be written. */
    public final File file;

    public UMImage(Context context, Bitmap bitmap) {
        File target = new File(context.getExternalCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            target = null;
        }
        file = target;
    }
}
