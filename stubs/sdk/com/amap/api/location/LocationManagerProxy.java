// Stand-in for the AMap location SDK: hands location requests on to Android's LocationManager
// ("lbs" is the network provider, plus GPS when enabled) and turns each fix into an AMapLocation
// with the address Android's Geocoder finds for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final Context mContext;
    private final LocationManager mManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();
    private boolean mGpsEnable = true;

    private LocationManagerProxy(Context context) {
        mContext = context;
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        mGpsEnable = enable;
    }

    /** A negative minTime asks for one fix. The last known fix, if any, is handed over at once. */
    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = location -> listener.onLocationChanged(toAMapLocation(location));
        mListeners.put(listener, forward);
        String[] providers = mGpsEnable
                ? new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        Location last = null;
        for (String name : providers) {
            if (mManager.getAllProviders().contains(name)) {
                if (minTime < 0) {
                    mManager.requestSingleUpdate(name, forward, Looper.getMainLooper());
                } else {
                    mManager.requestLocationUpdates(name, minTime, minDistance, forward, Looper.getMainLooper());
                }
                Location known = mManager.getLastKnownLocation(name);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        }
        if (last != null) {
            final Location fix = last;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mListeners.get(listener) == forward) {
                    forward.onLocationChanged(fix);
                }
            });
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mManager.removeUpdates(forward);
        }
    }

    public void destroy() {
        for (LocationListener forward : mListeners.values()) {
            mManager.removeUpdates(forward);
        }
        mListeners.clear();
    }

    private AMapLocation toAMapLocation(Location location) {
        Address address = null;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = found.get(0);
                }
            } catch (IOException e) {
                // no address for this fix
            }
        }
        // The fix keeps the coordinates Android reports (WGS-84), whereas the real SDK reports
        // GCJ-02 coordinates within China, so points from this stub can sit some distance from
        // where real AMap fixes would put them.
        return new AMapLocation(location, address);
    }
}
