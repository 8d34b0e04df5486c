/*
 * Stand-in for the location SDK's fix (the SDK can't be had here): what LocationClient read from
 * Android's LocationManager and, where asked for, its Geocoder.
 */
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius;
    String coorType, addrStr, country, province, city, district, street;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getCoorType() { return coorType; }
    /** No error codes here: every fix handed on is a good one. */
    public int getLocType() { return 0; }
    public String getAddrStr() { return addrStr; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
}
