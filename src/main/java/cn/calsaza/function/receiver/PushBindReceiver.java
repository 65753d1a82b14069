/*
 * Binds a user account to this device with the cloud push service; answer turns the service's
 * reply into true or false for the listener, with no extra step on success.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.listener.ResultListener;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushBindReceiver extends PushReceiver {

    /**
     * Binds the user to this device's pushes.
     */
    public void bind(String userId, ResultListener<Boolean> resultListener) {
        PushServiceFactory.getCloudPushService().bindAccount(userId, answer("bind", resultListener, null));
    }
}
