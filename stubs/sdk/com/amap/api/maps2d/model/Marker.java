// Stand-in for the AMap 2D map SDK: a marker, drawn by the MapView stand-in as its icon view.
package com.amap.api.maps2d.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class Marker {
    /** The map that draws the marker. */
    public interface Host {
        void onMarkerChanged();

        void onMarkerClick(Marker marker);

        void onShowInfoWindow(Marker marker);
    }

    private final Host mHost;
    private final ImageView mView;
    private final float mAnchorU;
    private final float mAnchorV;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;

    public Marker(Context context, MarkerOptions options, Host host) {
        mHost = host;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
        mAnchorU = options.anchorU;
        mAnchorV = options.anchorV;
        mView = new ImageView(context);
        mView.setImageResource(android.R.drawable.ic_menu_mylocation);
        mView.setOnClickListener(v -> mHost.onMarkerClick(this));
    }

    public View getView() {
        return mView;
    }

    /** Lays the icon out so that its anchor lies at (x, y) of the map view. */
    public void place(int x, int y) {
        int left = x - (int) (mView.getMeasuredWidth() * mAnchorU);
        int top = y - (int) (mView.getMeasuredHeight() * mAnchorV);
        mView.layout(left, top, left + mView.getMeasuredWidth(), top + mView.getMeasuredHeight());
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mHost.onMarkerChanged();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void showInfoWindow() {
        mHost.onShowInfoWindow(this);
    }
}
