package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * A page's place on the Baidu map.
 */
public class BaiduMapActivity extends PlaceMapActivity {

    private MapView mMapView;

    public static void open(Activity activity, String data) {
        open(activity, BaiduMapActivity.class, data);
    }

    @Override
    void showPlace(FrameLayout frame, Bundle state, String name, String address, double lat, double lng) {
        mMapView = new MapView(this);
        frame.addView(mMapView);
        LatLng position = new LatLng(lat, lng);
        mMapView.getMap().addOverlay(new MarkerOptions().position(position).title(name));
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(position, ZOOM));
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
