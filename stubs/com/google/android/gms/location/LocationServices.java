/*
 * Stand-in for Google Play services' LocationServices. The run sets where the device is with
 * setRunLocation (a test's own call); with no position set, clients fail to connect.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private static Location runLocation;

    private LocationServices() {
    }

    /** The run's position; null makes every later connect fail. */
    public static void setRunLocation(Location location) {
        runLocation = location;
    }

    public static Location getRunLocation() {
        return runLocation;
    }
}
