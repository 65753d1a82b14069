/*
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the markers and the camera it is given.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng center;
    private float zoom;

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.title);
        markers.add(marker);
        return marker;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.center;
        zoom = update.zoom;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }
}
