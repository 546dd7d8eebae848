package com.sydenex.dingding.app.models;

/**
 * 第三方登录信息Model. loginType is 101 for Weibo and 102 for QQ; otherId is the third party's
 * user id (Weibo uid or QQ openid).
 */
public class LoginInfoModel extends BaseModel {

    private int loginType = 0;
    private String accessToken;
    private String expires;
    private long expiresTime = 0;
    private String otherId;

    public int getLoginType() { return loginType; }

    public void setLoginType(int loginType) { this.loginType = loginType; }

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }

    public String getExpires() { return expires; }

    public void setExpires(String expires) { this.expires = expires; }

    public long getExpiresTime() { return expiresTime; }

    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }

    public String getOtherId() { return otherId; }

    public void setOtherId(String otherId) { this.otherId = otherId; }
}
