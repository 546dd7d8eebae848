// Stand-in for the AMap search SDK: the answer to an address lookup. The app makes none, so it is
// never produced.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
