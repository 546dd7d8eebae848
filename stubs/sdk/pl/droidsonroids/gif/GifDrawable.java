// Stand-in for the android-gif-drawable library (an AAR with native code that can't load here):
// a GIF decoded by BitmapFactory, which gives its first frame only.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(byte[] bytes) throws IOException {
        super(null, decoded(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
    }

    private static Bitmap decoded(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a readable GIF");
        }
        return bitmap;
    }

    /** There is only the first frame to show. */
    public void seekTo(int position) {
    }

    /** A copy, valid after recycle(). */
    public Bitmap getCurrentFrame() {
        return getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    public void recycle() {
        getBitmap().recycle();
    }
}
