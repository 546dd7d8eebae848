// Stand-in for the AMap 2D map SDK: the map's controls. The stand-in draws no zoom controls, so
// the setting is ignored.
package com.amap.api.maps2d;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
