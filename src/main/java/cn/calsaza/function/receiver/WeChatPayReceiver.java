package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPayReceiver extends Receiver {

    /**
     * Hands the signed order to WeChat; the result is "fail" when WeChat is not installed or
     * takes no request.
     */
    public void pay(Activity activity, PayReq req, ResultListener<String> resultListener) {
        // Without an activity the order is not sent, and the listener hears nothing, not even
        // "fail".
        if (activity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), req.appId);
        api.registerApp(req.appId);
        // sendReq is tried only when WeChat is installed. "sent" means the request was handed
        // over; it is not a payment result.
        boolean sent = api.isWXAppInstalled() && api.sendReq(req);
        if (resultListener != null) {
            resultListener.onResult(sent ? "sent" : "fail");
        }
    }
}
