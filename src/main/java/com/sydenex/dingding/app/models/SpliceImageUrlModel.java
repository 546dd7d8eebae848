package com.sydenex.dingding.app.models;

import android.content.Context;

/**
 * One image to splice: a server url or a local path.
 */
public class SpliceImageUrlModel extends BaseModel {

    private String url;

    public SpliceImageUrlModel(Context context, String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
