// Stand-in for the Weibo SDK: signs in a stand-in Weibo account of this device, whose uid and
// token are random UUIDs made once and kept in the app's preferences. authorize completes on the
// main thread after the caller returns; no other activity is involved.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity mActivity;

    public SsoHandler(Activity activity, WeiboAuth auth) {
        mActivity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = mActivity.getSharedPreferences("weibo_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", UUID.randomUUID().toString())
                    .putString("access_token", UUID.randomUUID().toString()).apply();
        }
        final Bundle values = new Bundle();
        values.putString("uid", prefs.getString("uid", null));
        values.putString("access_token", prefs.getString("access_token", null));
        values.putString("expires_in", String.valueOf(30 * 24 * 3600));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /** Authorisation never leaves for another activity, so no result is expected here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
