/*
 * Holds the WeChat app ID and the QQ app key and secret key as public string constants.
 */
package com.sydenex.dingding.app.helper.umeng;

public class UmengConfig {

    /**
     * 微信APPID
     */
    public static final String WECHATAPPID = "YOUR_WECHAT_APP_ID";

    /**
     * QQAPPKEY
     */
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /**
     * QQSECRETKEY
     */
    public static final String QQ_SECRET_KEY = "YOUR_QQ_SECRET_KEY";
}
