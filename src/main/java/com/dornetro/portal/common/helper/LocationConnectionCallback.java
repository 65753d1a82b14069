/*
 * Once the Google API client connects, finds a position and has LocationHelper reverse-geocode and
 * save it on a pool thread. It reads helper.mGoogleApiClient, so that field must be assigned
 * before connect, as initGoogle does. A cached last location is used at once; without one it
 * requests balanced-power updates instead.
 */
package com.dornetro.portal.common.helper;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.TimeUnit;

class LocationConnectionCallback implements GoogleApiClient.ConnectionCallbacks {

    final LocationHelper helper;

    LocationConnectionCallback(LocationHelper helper){

        this.helper = helper;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(helper.mGoogleApiClient);
        if (lastLocation == null) {
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            // The update listener stays registered, so every later fix is geocoded, saved and
            // verified again.
            LocationServices.FusedLocationApi.requestLocationUpdates(helper.mGoogleApiClient, locationRequest, location -> {
                ScheduleThreadPoolManager.getInstance().schedule(() -> helper.getGoogleAddressAndSave(location.getLatitude(), location.getLongitude()), 0, TimeUnit.MILLISECONDS);
            });
        } else {
            // The geocoder's network lookup runs off the main thread that delivers the callbacks.
            ScheduleThreadPoolManager.getInstance().schedule(() -> helper.getGoogleAddressAndSave(lastLocation.getLatitude(), lastLocation.getLongitude()), 0, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        //ignore
    }
}
