/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (a web service). It answers, on the main
 * looper, the run's places (GeoCoder.setRunPlaces) whose name holds the keyword, in the option's
 * city when it limits to one, nearest to the option's point first.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PoiInfo place : GeoCoder.byDistance(GeoCoder.getRunPlaces(), option.location)) {
            boolean inCity = !option.cityLimit || option.city == null || place.city.startsWith(option.city) || option.city.startsWith(place.city);
            if (inCity && place.name.contains(option.keyword)) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                info.district = place.area;
                info.pt = place.location;
                found.add(info);
            }
        }
        SuggestionResult result = new SuggestionResult(found);
        handler.post(() -> {
            if (listener != null) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
