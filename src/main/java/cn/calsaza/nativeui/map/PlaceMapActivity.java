package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.nativeui.HNBaseActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * A place on a map, as a page names it: {"name", "address", "lat", "lng"}. Each map SDK's screen
 * puts its map view in the frame and marks the place on it.
 */
abstract class PlaceMapActivity extends HNBaseActivity {

    static final String EXTRA_PLACE = "cn.calsaza.nativeui.map.place";
    static final float ZOOM = 16f;

    static void open(Activity activity, Class<? extends PlaceMapActivity> type, String data) {
        if (activity == null || data == null) return;
        Intent intent = new Intent(activity, type);
        intent.putExtra(EXTRA_PLACE, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        findViewById(R.id.layout_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        JSONObject place = JSON.parseObject(getIntent().getStringExtra(EXTRA_PLACE));
        String name = place.getString("name");
        String address = place.getString("address");
        ((TextView) findViewById(R.id.tv_map_name)).setText(name);
        ((TextView) findViewById(R.id.tv_map_address)).setText(address);
        showPlace(findViewById(R.id.layout_map), savedInstanceState, name, address,
                place.getDoubleValue("lat"), place.getDoubleValue("lng"));
    }

    /** Adds the SDK's map view to the frame, marks the place and centres on it. */
    abstract void showPlace(FrameLayout frame, Bundle state, String name, String address, double lat, double lng);
}
