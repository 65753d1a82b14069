/*
 * Runs Alipay authV2 on a new worker thread and passes the result map through a Handler message
 * back to handleMessage, which reports to the stored ResultListener. Success needs both
 * resultStatus "9000" and resultCode "200", and then delivers authResult.toString(); every other
 * combination delivers "fail". The listener is held in a field, so calling login again before an
 * earlier result arrives sends both results to the newer listener.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calsaza.business.model.AuthResult;
import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class AliLoginReceiver extends Receiver {

    private ResultListener<String> resultListener;

    /**
     * Tag that handleMessage checks to recognise the auth result message.
     */
    private final int MSG_ALI_AUTH = 100;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this receiver, so
     * the listener is called on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALI_AUTH:{
                    // For example, status "9000" with code "200" passes the check, while "9000"
                    // with any other code yields "fail".
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        if (resultListener != null) {
                            resultListener.onResult(authResult.toString());
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener.onResult("fail");
                        }
                    }
                    break;
                }
            }
        }
    };

    public void login(final Activity activity, final String authInfo, ResultListener<String> resultListener){
        // A null activity returns before the listener is stored, so that listener is never called.
        if (activity == null){
            return;
        }
        this.resultListener = resultListener;

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // Posting to the handler moves the result off the worker thread, because the
                // blocking authV2 call cannot run on the caller's thread.
                Message msg = new Message();
                msg.what = MSG_ALI_AUTH;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

}
