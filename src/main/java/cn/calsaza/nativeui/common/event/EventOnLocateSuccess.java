/*
 * Immutable carrier for one location fix: a place text, its coordinates as doubles and three
 * administrative names, all set once by the constructor and never changed.
 */
package cn.calsaza.nativeui.common.event;

/**
 * The device was located: the place and its coordinates.
 */
public class EventOnLocateSuccess {

    private final String location;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    /**
     * Arguments are stored in order without checks; latitude comes before longitude, and both are
     * doubles, so swapping them at a call site still compiles.
     */
    public EventOnLocateSuccess(final String location, final double latitude, final double longitude, final String province, final String city, final String district) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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
}
