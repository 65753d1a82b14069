/*
 * Turns on the cloud push channel; only when the service reports success is the stored push status
 * set to true through AccountUtils, and then the listener gets true.
 */
package cn.calsaza.function.receiver;

import android.content.Context;

import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.AccountUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOnReceiver extends PushReceiver {

    /**
     * Turns the push channel on and keeps the status.
     */
    public void turnOn(Context context, ResultListener<Boolean> resultListener) {
        PushServiceFactory.getCloudPushService().turnOnPushChannel(answer("turnOn", resultListener, () -> AccountUtils.updatePushStatus(context, true)));
    }
}
