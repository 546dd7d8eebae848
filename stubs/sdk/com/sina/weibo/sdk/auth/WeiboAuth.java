// Stand-in for the Weibo SDK: the app's Weibo registration (key, redirect, scope). The stand-in
// account needs none of it, so it is only kept.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    private final String mAppKey;
    private final String mRedirectUri;
    private final String mScope;

    public WeiboAuth(Context context, String appKey, String redirectUri, String scope) {
        mAppKey = appKey;
        mRedirectUri = redirectUri;
        mScope = scope;
    }
}
