// Stand-in for the ywqc sticker SDK: the text view for chat text; the stand-in set has no inline
// stickers, so it shows the text as it is.
package com.ywqc.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StickerTextView extends TextView {
    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
