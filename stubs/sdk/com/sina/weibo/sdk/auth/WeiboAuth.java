// Stand-in for the Weibo SDK: the app's Weibo registration (key, redirect, scope). The stand-in
// account needs none of it, so it is ignored.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    public WeiboAuth(Context context, String appKey, String redirectUri, String scope) {
    }
}
