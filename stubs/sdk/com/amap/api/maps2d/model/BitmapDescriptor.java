// Stand-in for the AMap 2D map SDK: a marker's icon, a drawable resource (0: the default pin).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
