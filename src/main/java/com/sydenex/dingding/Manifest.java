/*
 * Constant permission name strings: the platform flashlight permission and an app-scoped
 * push-receive permission.
 */
package com.sydenex.dingding;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
        public static final java.lang.String MIPUSH_RECEIVE="com.sydenex.dingding.permission.MIPUSH_RECEIVE";
    }
}
