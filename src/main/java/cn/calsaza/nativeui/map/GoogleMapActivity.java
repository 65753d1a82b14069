package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A page's place on the Google map.
 */
public class GoogleMapActivity extends PlaceMapActivity {

    private MapView mMapView;

    public static void open(Activity activity, String data) {
        open(activity, GoogleMapActivity.class, data);
    }

    @Override
    void showPlace(FrameLayout frame, Bundle state, String name, String address, double lat, double lng) {
        mMapView = new MapView(this);
        mMapView.onCreate(state);
        frame.addView(mMapView);
        LatLng position = new LatLng(lat, lng);
        mMapView.getMapAsync(map -> {
            map.addMarker(new MarkerOptions().position(position).title(name).snippet(address));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
