package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * A page's place on the Amap (GaoDe) map.
 */
public class GaoDeMapActivity extends PlaceMapActivity {

    private MapView mMapView;

    public static void open(Activity activity, String data) {
        open(activity, GaoDeMapActivity.class, data);
    }

    @Override
    void showPlace(FrameLayout frame, Bundle state, String name, String address, double lat, double lng) {
        mMapView = new MapView(this);
        mMapView.onCreate(state);
        frame.addView(mMapView);
        LatLng position = new LatLng(lat, lng);
        mMapView.getMap().addMarker(new MarkerOptions().position(position).title(name).snippet(address));
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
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
