/*
 * Stand-in for the Baidu search SDK's GeoCoder (a web service). Reverse geocoding answers, on the
 * main looper, the places the run set with setRunPlaces (a test's own call) that lie within
 * RADIUS metres of the point, nearest first.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoder {

    public static final int RADIUS = 1000;

    private static List<PoiInfo> runPlaces = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    /** The places around the run; suggestions search them too. */
    public static void setRunPlaces(List<PoiInfo> places) {
        runPlaces = new ArrayList<>(places);
    }

    public static List<PoiInfo> getRunPlaces() {
        return runPlaces;
    }

    /** The places with a point, nearest to the given one first. */
    public static List<PoiInfo> byDistance(List<PoiInfo> places, LatLng from) {
        List<PoiInfo> sorted = new ArrayList<>(places);
        if (from != null) {
            sorted.sort((a, b) -> Double.compare(DistanceUtil.getDistance(from, a.location), DistanceUtil.getDistance(from, b.location)));
        }
        return sorted;
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        List<PoiInfo> near = new ArrayList<>();
        for (PoiInfo place : byDistance(runPlaces, option.location)) {
            if (DistanceUtil.getDistance(option.location, place.location) <= RADIUS) {
                near.add(place);
            }
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(near);
        handler.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
