// Stand-in for the QQ SDK: signs in a stand-in QQ account of this device, whose openid and token
// are random UUIDs made once and kept in the app's preferences. login completes on the main thread
// after the caller returns and makes the session valid until logout or expiry.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 90 * 24 * 3600;
    private long mExpiresTime;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mExpiresTime > System.currentTimeMillis();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("qq_standin", Context.MODE_PRIVATE);
        if (!prefs.contains("openid")) {
            prefs.edit().putString("openid", UUID.randomUUID().toString().replace("-", ""))
                    .putString("access_token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", prefs.getString("openid", null))
                    .put("access_token", prefs.getString("access_token", null))
                    .put("expires_in", String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            mExpiresTime = System.currentTimeMillis() + EXPIRES_IN * 1000;
            listener.onComplete(response);
        });
        return 0;
    }

    public void logout(Context context) {
        mExpiresTime = 0;
    }
}
