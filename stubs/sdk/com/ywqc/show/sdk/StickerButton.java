// Stand-in for the ywqc sticker SDK: the button that opens and closes the sticker panel.
package com.ywqc.show.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class StickerButton extends ImageButton {
    private StickerInputView mInputView;

    public StickerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerInputView(StickerInputView inputView) {
        mInputView = inputView;
    }

    /** Toggles the panel. */
    public void onClick(View v) {
        if (mInputView.getVisibility() == View.VISIBLE) {
            mInputView.dismiss();
        } else {
            mInputView.show();
        }
    }
}
