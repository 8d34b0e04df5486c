/*
 * Stand-in for the location SDK's fix (the SDK can't be had here): what LocationClient read from
 * Android's LocationManager and, where asked for, its Geocoder.
 */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    int locType;
    double latitude, longitude;
    float radius;
    String coorType, addrStr, country, province, city, district, street;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getCoorType() { return coorType; }
    /** The kind of fix, or of failure; the stand-in hands on GPS and network fixes only. */
    public int getLocType() { return locType; }
    public String getAddrStr() { return addrStr; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
}
