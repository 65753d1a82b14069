/*
 * Shared base for the push receivers: answer wraps a result listener in a push service callback,
 * so each subclass only picks the service call and an optional step to run on success.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;

/**
 * The base of the push receivers: a push service answer becomes true or false for the listener.
 */
public class PushReceiver extends Receiver {

    /**
     * what names the call in the failure log; onSuccess runs before the listener hears true, so a
     * listener reading the saved status already sees the new value. Both resultListener and
     * onSuccess may be null.
     */
    CommonCallback answer(String what, ResultListener<Boolean> resultListener, Runnable onSuccess) {
        return new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                if (onSuccess != null) {
                    onSuccess.run();
                }
                if (resultListener != null) {
                    resultListener.onResult(true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // A failure is only logged and reported as false; its error code and message do
                // not reach the listener, and the success step does not run.
                Logger.i("push " + what + " failed, errorCode:" + errorCode + " errorMessage:" + errorMessage);
                if (resultListener != null) {
                    resultListener.onResult(false);
                }
            }
        };
    }
}
