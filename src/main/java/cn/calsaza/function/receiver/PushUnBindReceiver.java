/*
 * Unbinds the account from this device's pushes; the listener gets true when the push service
 * reports success, and false, after a log line, when it fails.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.listener.ResultListener;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushUnBindReceiver extends PushReceiver {

    /**
     * Unbinds this device's pushes from its user.
     */
    public void unbind(ResultListener<Boolean> resultListener) {
        PushServiceFactory.getCloudPushService().unbindAccount(answer("unbind", resultListener, null));
    }
}
