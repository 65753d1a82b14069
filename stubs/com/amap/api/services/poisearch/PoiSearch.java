/*
 * Stand-in for the Amap search SDK's PoiSearch (a web service). searchPOIAsyn answers, on the
 * main looper with code 1000, the places the run set with setRunPlaces (a test's own call) whose
 * title holds the keyword, in the query's city, inside the bound, nearest first when the bound
 * asks for it, one page at a time.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;

    private static List<PoiItem> runPlaces = Collections.emptyList();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public static void setRunPlaces(List<PoiItem> places) {
        runPlaces = new ArrayList<>(places);
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The category argument is ignored in this stub, unlike the Amap search SDK's query, which
         * uses it to limit the search to places of that type.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem place : runPlaces) {
            boolean inCity = query.city == null || query.city.isEmpty() || query.city.equals(place.getCityName());
            boolean inBound = bound == null || bound.center.distanceTo(place.getLatLonPoint()) <= bound.radius;
            if (inCity && inBound && place.getTitle().contains(query.keyword)) {
                found.add(place);
            }
        }
        if (bound != null && bound.distanceSort) {
            found.sort((a, b) -> Double.compare(bound.center.distanceTo(a.getLatLonPoint()), bound.center.distanceTo(b.getLatLonPoint())));
        }
        int from = Math.min(found.size(), (query.pageNum - 1) * query.pageSize);
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))));
        handler.post(() -> {
            if (listener != null) listener.onPoiSearched(result, CODE_SUCCESS);
        });
    }
}
