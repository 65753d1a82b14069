/*
 * Stand-in for the Amap location SDK's AMapLocationClient. The device is not there under a JVM,
 * so each startLocation() reports, on the main looper, the position the run set with
 * setRunLocation, or a failure (ERROR_CODE_FAILURE_LOCATION) when none is set.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation runLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    /** The run's position; null makes every later start fail. */
    public static void setRunLocation(AMapLocation location) {
        runLocation = location;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    /**
     * The option is ignored here, unlike Amap's client, where it sets the mode, the address lookup
     * and one-shot or repeated fixes.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation location;
        if (runLocation != null) {
            location = runLocation;
        } else {
            location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position");
        }
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Ends the client: it reports nothing more. */
    public void onDestroy() {
        started = false;
        listener = null;
    }
}
