/*
 * Wraps one Baidu LocationClient built on the application context. Callers register listeners, set
 * options, then start. setLocationOption stops a running client first, so start must be called
 * again after changing options. start and stop check isStarted, so repeated calls do nothing.
 */
package cn.calsaza.nativeui.post.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Baidu locating for one screen: listeners, options, start and stop of one LocationClient.
 */
public class LocationService {

    private final LocationClient mClient;

    public LocationService(Context context) {
        // Building the client on the application context keeps it from holding an Activity.
        mClient = new LocationClient(context.getApplicationContext());
    }

    public boolean registerListener(BDLocationListener listener) {
        // Returns false for null, so the caller can tell that nothing was registered.
        if (listener == null) return false;
        mClient.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            mClient.unRegisterLocationListener(listener);
        }
    }

    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) return false;
        if (mClient.isStarted()) {
            mClient.stop();
        }
        mClient.setLocOption(option);
        return true;
    }

    /**
     * High accuracy, bd09ll coordinates, one fix per start, with the address.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        if (!mClient.isStarted()) {
            mClient.start();
        }
    }

    public void stop() {
        if (mClient.isStarted()) {
            mClient.stop();
        }
    }
}
