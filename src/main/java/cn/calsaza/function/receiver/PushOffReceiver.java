/*
 * Turns off the cloud push channel; only when the service reports success is the stored push
 * status set to false through AccountUtils, and then the listener gets true.
 */
package cn.calsaza.function.receiver;

import android.content.Context;

import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.AccountUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOffReceiver extends PushReceiver {

    /**
     * Turns the push channel off and keeps the status.
     */
    public void turnOff(Context context, ResultListener<Boolean> resultListener) {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(answer("turnOff", resultListener, () -> AccountUtils.updatePushStatus(context, false)));
    }
}
