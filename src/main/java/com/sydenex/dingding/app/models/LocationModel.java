/*
 * Carries one location result: province, city, address and coordinates, all as strings, set once
 * in the constructor and read through getters.
 */
package com.sydenex.dingding.app.models;

/**
 * 定位结果Model; latitude and longitude are kept as strings, as the location helper hands them on.
 */
public class LocationModel extends BaseModel {

    private String province;
    private String city;
    private String address;
    private String latitude;
    private String longitude;

    /**
     * Arguments go in the order province, city, address, latitude, longitude. All are strings, so
     * swapping the last two would swap the coordinates unnoticed.
     */
    public LocationModel(String province, String city, String address, String latitude, String longitude) {
        this.province = province;
        this.city = city;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() { return province; }

    public String getCity() { return city; }

    public String getAddress() { return address; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }
}
