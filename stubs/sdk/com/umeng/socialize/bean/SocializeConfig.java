// Stand-in for the Umeng social SDK: the sign-in handlers of a share service. The app adds none.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    /** Null: no handler has any request code. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
