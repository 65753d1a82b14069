/*
 * Starts Alipay payV2 on a new thread and reports the outcome to the listener. A status of "9000"
 * delivers the "result" entry, and any other status delivers "fail". The listener runs on the
 * worker thread, because no Handler is involved.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayReceiver extends Receiver {

    public void pay(final Activity activity, final String paymentInfo, ResultListener<String> resultListener){
        // A null activity returns without starting a thread, and the listener is never called.
        if (activity == null){
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(paymentInfo, true);
                String resultStatus = result.get("resultStatus");
                // Only an exact "9000" counts as success; every other status value maps to "fail".
                if (resultStatus.equals("9000")){
                    if (resultListener != null) {
                        resultListener.onResult(result.get("result"));
                    }
                }else if (resultListener != null) {
                    resultListener.onResult("fail");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
