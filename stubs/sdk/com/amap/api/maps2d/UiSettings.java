// Stand-in for the AMap 2D map SDK: the map's controls. The stand-in draws no zoom controls; the
// setting is only kept.
package com.amap.api.maps2d;

public class UiSettings {
    private boolean mZoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
