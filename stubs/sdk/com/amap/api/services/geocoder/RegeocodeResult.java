// Stand-in for the AMap search SDK: the answer to a reverse geocoding query.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery mQuery;
    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        mQuery = query;
        mAddress = address;
    }

    /** The query this answers. */
    public RegeocodeQuery getRegeocodeQuery() {
        return mQuery;
    }

    /** Null when no address was found. */
    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
