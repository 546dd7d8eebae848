// Stand-in for the AMap 2D map SDK: a marker's icon. The app uses only the default pin.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
