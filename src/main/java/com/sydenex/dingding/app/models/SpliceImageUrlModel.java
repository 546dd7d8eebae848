package com.sydenex.dingding.app.models;

import android.content.Context;

import com.sydenex.dingding.gallery.helper.bitmap.config.Config;
import com.sydenex.dingding.gallery.utils.MD5;

import java.io.File;

/**
 * One image to splice: its url and the local file it is read from. A local path is used as it is;
 * a server image is downloaded once into the splice folder of the app cache, named by the url's MD5.
 */
public class SpliceImageUrlModel extends BaseModel {

    private String url;
    private String filePath;

    public SpliceImageUrlModel(Context context, String url) {
        this.url = url;
        if (url.startsWith("/")) {
            filePath = url;
        } else {
            filePath = new File(context.getCacheDir(), Config.IMAGE_SPLICE_DIR + MD5.md5Encode(url)).getAbsolutePath();
        }
    }

    public String getUrl() { return url; }

    public String getFilePath() { return filePath; }
}
