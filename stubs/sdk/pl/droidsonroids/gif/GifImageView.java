// Stand-in for the android-gif-drawable library (an AAR with native code that can't load here):
// an ImageView that shows the first frame of a GIF, decoded by BitmapFactory.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** File paths and file: URIs are decoded here; other URIs go to ImageView. */
    @Override
    public void setImageURI(Uri uri) {
        String path = uri == null ? null : "file".equals(uri.getScheme()) ? uri.getPath() : uri.getScheme() == null ? uri.toString() : null;
        if (path != null) {
            setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            super.setImageURI(uri);
        }
    }
}
