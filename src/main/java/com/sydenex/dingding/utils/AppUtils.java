/*
 * Reads identifying details of the app and device from Android system services and settings: the
 * version name, IMEI, Android ID and Wi-Fi MAC address, plus a check for whether a package is
 * installed. Each getter returns an empty string rather than null, so callers can concatenate or
 * compare the results without null checks. The version, IMEI and MAC getters also catch any
 * Throwable and log it through LogUtil.
 */
package com.sydenex.dingding.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 应用工具类
 */
public final class AppUtils {

    /**
     * 获取应用版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {

        String versionName = null;

        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            LogUtil.e("AppUtils", "Get application version name failed! error: " + e.getMessage());
        }

        if (versionName == null) {
            versionName = "";
        }

        return versionName;
    }


    /**
     * 获取 IMEI
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {

        String imei = null;

        try {
            // If the permission is missing or the service is absent, the exception lands in the
            // catch below, imei stays null, and the method returns an empty string.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Throwable e) {
            LogUtil.e("AppUtils", "Get IMEI failed! error: " + e.getMessage());
        }

        if (imei == null) {
            imei = "";
        }

        return imei;
    }


    /**
     * 获取 Android Id
     *
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {

        // Unlike the other getters, this call has no try/catch, so any exception here reaches the
        // caller.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId == null) {
            androidId = "";
        }

        return androidId;
    }


    /**
     * 获取 mac 地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {

        String macAdress = null;

        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAdress = info.getMacAddress();
        } catch (Throwable e) {
            LogUtil.e("AppUtils", "Get mac address failed! error: " + e.getMessage());
        }

        if (macAdress == null) {
            macAdress = "";
        }

        return macAdress;
    }


    public static boolean checkApplicationExist(Context context, String packageName)
    {
        // Null or empty names return false before the PackageManager is queried.
        if(packageName == null || "".equals(packageName))
            return false;

        try{
            // Only whether the lookup succeeds matters: NameNotFoundException is the sole signal
            // that the package is absent, and the returned info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch(PackageManager.NameNotFoundException  e){
            return false;
        }

        return true;
    }

}
