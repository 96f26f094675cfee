// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient fills it.
package com.baidu.location;

/**
 * Unlike the SDK's class, this stub has no public setters, so only same-package code fills its
 * fields.
 */
public class BDLocation {

    double latitude;
    double longitude;
    float radius;
    String addrStr;
    String city;
    String district;
    String street;
    String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
