// Stand-in for the AMap search SDK: reverse geocoding handed on to Android's Geocoder on a
// background thread; the listener hears on the main thread with code 0 on success, 27 when the
// lookup fails (the code the app reads as a network error).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context mContext;
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mContext = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = null;
            int code = 0;
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    address = new RegeocodeAddress(found.get(0));
                }
            } catch (IOException e) {
                code = 27;
            }
            final RegeocodeResult result = code == 0 ? new RegeocodeResult(query, address) : null;
            final int rCode = code;
            main.post(() -> {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(result, rCode);
                }
            });
        }).start();
    }
}
