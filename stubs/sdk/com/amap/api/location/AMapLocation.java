// Stand-in for the AMap location SDK: an Android fix with the address parts Android's Geocoder
// gives for it (null where it gives none).
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
    private String mProvince;
    private String mCity;
    private String mAddress;

    public AMapLocation(Location location, Address address) {
        super(location);
        if (address != null) {
            mProvince = address.getAdminArea();
            mCity = address.getLocality();
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.append(address.getAddressLine(i));
            }
            mAddress = lines.toString();
        }
    }

    public AMapLocException getAMapException() {
        return new AMapLocException();
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddress() {
        return mAddress;
    }
}
