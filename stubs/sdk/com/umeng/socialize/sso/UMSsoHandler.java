// Stand-in for the Umeng social SDK: a sign-in handler. The share stand-in signs in nowhere, so an
// activity result brings nothing to finish.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
