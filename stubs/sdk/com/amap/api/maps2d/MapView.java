// Stand-in for the AMap 2D map SDK: a map view without map tiles. It places the markers' icons by
// their position against the camera (Web Mercator), shows one info window above its marker, and
// moves the camera when dragged.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends FrameLayout implements Marker.Host {
    private final AMap mMap = new AMap(this);
    private Marker mInfoMarker;
    private View mInfoWindow;
    private float mDownX;
    private float mDownY;
    private double[] mDownCentre;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These lifecycle calls are empty here and the map works without them, whereas the real
     * MapView needs onCreate, with the activity's saved state, before its map is used.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return mMap;
    }

    @Override
    public void onMarkerChanged() {
        requestLayout();
    }

    @Override
    public void onMarkerClick(Marker marker) {
        if (!mMap.markerClicked(marker)) {
            marker.showInfoWindow();
        }
    }

    /**
     * A view from getInfoContents becomes the whole window here, whereas the real SDK puts those
     * contents inside its default window frame.
     */
    @Override
    public void onShowInfoWindow(Marker marker) {
        AMap.InfoWindowAdapter adapter = mMap.infoWindowAdapter;
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window == null && adapter != null) {
            window = adapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView text = new TextView(getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoMarker = marker;
        mInfoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double[] centre = project(mMap.camera.target);
        for (Marker marker : mMap.markers) {
            if (marker.getPosition() != null) {
                double[] point = project(marker.getPosition());
                marker.place((int) (point[0] - centre[0]) + getWidth() / 2, (int) (point[1] - centre[1]) + getHeight() / 2);
            }
        }
        if (mInfoWindow != null) {
            View icon = mInfoMarker.getView();
            int x = (icon.getLeft() + icon.getRight() - mInfoWindow.getMeasuredWidth()) / 2;
            mInfoWindow.layout(x, icon.getTop() - mInfoWindow.getMeasuredHeight(), x + mInfoWindow.getMeasuredWidth(), icon.getTop());
        }
    }

    /**
     * Only one-finger panning is handled here, whereas the real view also zooms on a pinch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDownCentre = project(mMap.camera.target);
            return true;
        }
        if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && mDownCentre != null) {
            LatLng target = unproject(mDownCentre[0] - (event.getX() - mDownX), mDownCentre[1] - (event.getY() - mDownY));
            CameraPosition camera = mMap.camera;
            mMap.moveTo(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), action == MotionEvent.ACTION_UP);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private double worldSize() {
        return 256 * Math.pow(2, mMap.camera.zoom) * getResources().getDisplayMetrics().density;
    }

    private double[] project(LatLng point) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[]{(point.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private LatLng unproject(double x, double y) {
        double size = worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))), x / size * 360 - 180);
    }
}
