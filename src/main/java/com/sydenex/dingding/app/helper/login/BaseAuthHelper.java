/*
 * Base class for the Sina and QQ login helpers, which report outcomes through this listener.
 */
package com.sydenex.dingding.app.helper.login;

/**
 * 授权的基类
 */
public class BaseAuthHelper {

    /**
     * 通知授权的结果
     */
    public interface AuthLoginResultListener {
        /**
         * The shown helpers pass loginType 101 for Sina and 102 for QQ, and an empty msg on
         * success.
         */
        void notifyLoginResult(boolean isSuccess, int loginType, String msg);
    }
}
