// Stand-in for the AMap search SDK: the address found for a point, from an Android Address.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final Address mAddress;

    RegeocodeAddress(Address address) {
        mAddress = address;
    }

    /** The address lines joined; null when Android gives none. */
    public String getFormatAddress() {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= mAddress.getMaxAddressLineIndex(); i++) {
            lines.append(mAddress.getAddressLine(i));
        }
        return lines.length() > 0 ? lines.toString() : null;
    }

    public String getProvince() {
        return mAddress.getAdminArea();
    }

    public String getCity() {
        return mAddress.getLocality();
    }
}
