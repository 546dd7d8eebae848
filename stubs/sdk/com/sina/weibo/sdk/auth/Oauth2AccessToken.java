// Stand-in for the Weibo SDK: an access token that expires expiresIn seconds from now.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String mToken;
    private long mExpiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        try {
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            mExpiresTime = 0;
        }
    }

    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && mExpiresTime > System.currentTimeMillis();
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
