// Stand-in for the Umeng social SDK: a share service whose share panel is Android's share chooser.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    private final SocializeConfig mConfig = new SocializeConfig();
    private String mShareContent;
    private UMImage mShareImage;

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public void setShareMedia(UMImage image) {
        mShareImage = image;
    }

    /** ACTION_SEND with the content as text and the image, when given, as a file stream. */
    public void openShare(Activity activity, boolean forceStaticShare) {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, mShareContent);
        if (mShareImage != null && mShareImage.file != null) {
            send.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mShareImage.file));
        } else {
            send.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
