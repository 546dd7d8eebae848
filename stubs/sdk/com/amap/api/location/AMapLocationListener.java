// Stand-in for the AMap location SDK: told of each fix, which LocationManagerProxy takes from
// Android's LocationManager.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
