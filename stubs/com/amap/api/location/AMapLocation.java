/*
 * Stand-in for the Amap location SDK's AMapLocation: one fix, or a failure, as the run's
 * AMapLocationClient.setRunLocation gave it. An error code of 0 is a fix.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** The code the stand-in client reports when the run set no position. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int errorCode;
    private String errorInfo = "success";
    private String address;
    private String aoiName;
    private String province;
    private String city;
    private String district;

    public AMapLocation(String provider) {
        super(provider);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
