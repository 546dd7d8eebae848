// Stand-in for the ywqc sticker SDK: shows a sticker's picture (nothing for an unknown sticker).
package com.ywqc.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ywqc.show.core.StickerInfo;

public class StickerImageView extends ImageView {
    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSticker(StickerInfo info) {
        setImageBitmap(info == null ? null : info.getBitmap());
    }
}
