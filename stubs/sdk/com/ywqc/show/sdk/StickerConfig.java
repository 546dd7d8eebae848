// Stand-in for the ywqc sticker SDK: the stand-in set is local, so there is nothing to start or
// stop with the chat screen.
package com.ywqc.show.sdk;

import android.app.Activity;

public class StickerConfig {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
