/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK locates the device, which a JVM run
 * has not got): one fix, or a failure, as the run's LocationClient.setRunLocation gave it.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private final List<Poi> poiList = new ArrayList<>();

    public BDLocation() {
    }

    /** A network fix at the given place. */
    public BDLocation(double latitude, double longitude, String addrStr, String province, String city, String district, String... poiNames) {
        this.locType = TypeNetWorkLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.province = province;
        this.city = city;
        this.district = district;
        for (String name : poiNames) {
            poiList.add(new Poi(name));
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
