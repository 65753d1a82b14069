/*
 * Stand-in for Google Play services' fused location provider. The last location is the run's
 * position (LocationServices.setRunLocation) once the client is connected. The stand-in has no
 * later fixes, so an update request delivers nothing.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return client.isConnected() ? LocationServices.getRunLocation() : null;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
    }
}
