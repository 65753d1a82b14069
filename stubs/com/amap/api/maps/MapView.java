/*
 * Stand-in for the Amap map SDK's MapView (a map renderer): a plain view with its map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        super(context);
    }

    /**
     * Empty here; Amap's MapView needs these lifecycle calls to run its map.
     */
    public void onCreate(Bundle state) {
    }

    public AMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
