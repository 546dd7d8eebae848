/*
 * Wraps the AMap 2D map API for two jobs: positioning the camera and adding fixed markers.
 * moveToCurrentPosition reads the coordinates held by the LocationHelper singleton and passes them
 * to moveCamera at zoom 13, which jumps the view without animation. addMarker builds a centered,
 * non-draggable marker and returns the Marker the map creates, so callers can keep it to update or
 * remove it later.
 */
package com.sydenex.dingding.utils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.sydenex.dingding.app.helper.LocationHelper;

/**
 * 地图控件的帮助类
 */
public final class MapUtils {


    /**
     * 将控件的摄像头移至当前位置的坐标
     *
     * @param aMap
     */
    public static void moveToCurrentPosition(AMap aMap) {

        final Double latitude = Double.valueOf(LocationHelper.getInstance().getLatitude());
        final Double longitude = Double.valueOf(LocationHelper.getInstance().getLongitude());

        moveCamera(aMap, latitude, longitude, 13);
    }

    /**
     * 将控件的摄像头移动至指定的坐标
     *
     * @param aMap
     * @param latitude
     * @param longitude
     * @param scaleSize
     */
    public static void moveCamera(AMap aMap, Double latitude, Double longitude, float scaleSize) {

        final LatLng latLng = new LatLng(latitude, longitude);
        // The two zeros are tilt and bearing, so every call leaves the view flat and north-up,
        // whatever gestures came before.
        final CameraPosition cameraPosition = new CameraPosition(latLng, scaleSize, 0, 0);
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
    }


    /**
     * 组装一个Marker
     *
     * @param aMap
     * @param latLng
     * @param bitmapDescriptor
     * @param title
     * @param snippet
     * @return
     */
    public static Marker addMarker(AMap aMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, String title, String snippet) {

        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position(latLng);
        // An anchor of 0.5, 0.5 puts the icon's center, not its bottom edge, on latLng.
        markerOptions.anchor(0.5F, 0.5F);
        markerOptions.icon(bitmapDescriptor);
        markerOptions.draggable(false);
        markerOptions.title(title);
        markerOptions.snippet(snippet);

        return aMap.addMarker(markerOptions);
    }
}
