/*
 * Works out whether the device has any connected network each time a broadcast reaches this
 * receiver, then posts a connect or disconnect event on the default EventBus for subscribers
 * elsewhere. onReceive picks one of two checks by platform level. On Lollipop and later it walks
 * every network the ConnectivityManager reports; before that it looks only at the mobile and Wi-Fi
 * types. Both checks end the same way, logging and posting one event per broadcast, and start
 * sends an explicit broadcast to this class so a check can be run on demand.
 */
package com.dornetro.portal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnConnectNetWork;
import cn.calsaza.nativeui.common.event.EventOnDisconnectNetwork;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    private final String TAG = NetworkReceiver.class.getSimpleName();

    /**
     * Sends an explicit broadcast aimed at this class, so onReceive runs the check right away
     * without waiting for a system connectivity change.
     */
    public static void start(Context context) {
        Intent service = new Intent(context, NetworkReceiver.class);
        context.sendBroadcast(service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkNetworkStateFromLollipop(context);
        } else {
            checkNetworkStateBeforeLollipop(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkNetworkStateFromLollipop(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        boolean isHaveNetwork = false;
        // One connected network is enough to count as online. The flag only ever turns true, so
        // the loop may run past the first hit, and an empty network array ends in a disconnect
        // event.
        for (int i = 0; i < networks.length; i++) {
            NetworkInfo activeNetInfo = cm.getNetworkInfo(networks[i]);
            if (activeNetInfo.isConnected()) {
                isHaveNetwork = true;
            }
        }
        if (isHaveNetwork) {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        } else {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }


    }

    private void checkNetworkStateBeforeLollipop(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each lookup may return null when the device has no network of that type, so both results
        // are null-checked below; other network types are not considered on this path.
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
            Logger.i(TAG + ", 网络已连接");
            EventBus.getDefault().post(new EventOnConnectNetWork());
        } else {
            Logger.i(TAG + ", 网络已断开连接");
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }
}
