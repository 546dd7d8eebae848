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

    /** The app hands it file: URIs only. */
    @Override
    public void setImageURI(Uri uri) {
        setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }
}
