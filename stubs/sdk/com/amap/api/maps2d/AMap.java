// Stand-in for the AMap 2D map SDK: the map of a MapView. It keeps the markers and the camera,
// and tells the camera listener of every camera move (moves from code and drags of the view).
package com.amap.api.maps2d;

import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener mCameraListener;
    private OnMarkerClickListener mMarkerClickListener;

    AMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mView.getContext(), options, mView);
        markers.add(marker);
        mView.addView(marker.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.position, true);
    }

    /**
     * This jumps at once, just like moveCamera, whereas the real map animates the move and reports
     * onCameraChangeFinish only when the animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        moveTo(update.position, true);
    }

    /** A move without a target leaves the camera where it is. */
    void moveTo(CameraPosition position, boolean finished) {
        if (position.target == null) {
            return;
        }
        camera = position;
        mView.requestLayout();
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(position);
            if (finished) {
                mCameraListener.onCameraChangeFinish(position);
            }
        }
    }

    boolean markerClicked(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }
}
