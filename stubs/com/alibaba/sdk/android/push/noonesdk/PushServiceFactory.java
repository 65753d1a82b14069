/*
 * Stand-in for Aliyun push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk), a
 * service that commands devices and is not rebuilt: the push service of this process has a device
 * id once registered and answers success, but refuses to bind an empty account. A call before
 * init fails, as the SDK does.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static LocalPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init must be called first");
        }
        return service;
    }

    static class LocalPushService implements CloudPushService {
        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private boolean registered;

        @Override
        public void register(Context context, CommonCallback callback) {
            registered = true;
            callback.onSuccess(deviceId);
        }

        @Override
        public String getDeviceId() {
            return registered ? deviceId : "";
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            if (account == null || account.isEmpty()) {
                callback.onFailed("ACCOUNT_EMPTY", "account is empty");
                return;
            }
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            callback.onSuccess("unbound");
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            callback.onSuccess("on");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            callback.onSuccess("off");
        }
    }
}
