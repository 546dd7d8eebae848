// Stand-in for the Umeng social SDK: a sign-in handler for one request code. The share stand-in
// signs in nowhere, so an activity result brings nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    private final int mRequestCode;

    public UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
