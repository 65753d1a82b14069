/*
 * Stand-in for the Baidu location SDK's LocationClient. The device is not there under a JVM, so
 * each start() reports, on the main looper, the position the run set with setRunLocation to
 * every registered listener, or a failed fix (TypeCriteriaException) when none is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation runLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    /** The run's position; null makes every later start fail. */
    public static void setRunLocation(BDLocation location) {
        runLocation = location;
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Kept but never read here; in Baidu's client a scan span of 1000 ms or more repeats the fix.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }


    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        final BDLocation location = runLocation == null ? new BDLocation() : runLocation;
        handler.post(() -> {
            if (!started) return;
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
