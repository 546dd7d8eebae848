// Stand-in for the QQ SDK: hears how a sign-in ended. onComplete gets a JSONObject with
// access_token, expires_in and openid.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
