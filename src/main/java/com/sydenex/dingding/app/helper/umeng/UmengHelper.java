package com.sydenex.dingding.app.helper.umeng;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * Umeng social sharing: one share service for the whole app.
 */
public class UmengHelper {

    private static UmengHelper INSTANCE = null;

    private UMSocialService mController;

    private UmengHelper() {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public static synchronized UmengHelper getInstance() {
        if (INSTANCE == null) INSTANCE = new UmengHelper();
        return INSTANCE;
    }

    public UMSocialService getController() {
        return mController;
    }

    /**
     * 分享文字和图片; context must be an Activity (the share panel opens on it).
     */
    public void share(Context context, String title, Bitmap bitmap) {
        mController.setShareContent(title);
        mController.setShareMedia(new UMImage(context, bitmap));
        mController.openShare((Activity) context, false);
    }
}
