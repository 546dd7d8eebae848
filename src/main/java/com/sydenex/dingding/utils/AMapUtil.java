package com.sydenex.dingding.utils;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 高德地图的转换工具类
 */
public class AMapUtil {

    /**
     * A search point as a map point; null stays null (no position known yet).
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        if (latLonPoint == null) {
            return null;
        }
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * The address without its leading province and city, e.g. "广东省深圳市南山区科技园" becomes
     * "南山区科技园". The address is kept whole when nothing would be left.
     */
    public static String getShortAddress(String formatAddress, RegeocodeResult result) {
        String shortAddress = formatAddress;
        String province = result.getRegeocodeAddress().getProvince();
        String city = result.getRegeocodeAddress().getCity();
        if (province != null && province.length() > 0 && shortAddress.startsWith(province)) {
            shortAddress = shortAddress.substring(province.length());
        }
        if (city != null && city.length() > 0 && shortAddress.startsWith(city)) {
            shortAddress = shortAddress.substring(city.length());
        }
        return shortAddress.length() > 0 ? shortAddress : formatAddress;
    }
}
