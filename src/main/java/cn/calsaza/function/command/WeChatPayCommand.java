/*
 * Builds a WeChat pay request from the order fields in the map and has the receiver send it with
 * the screen from the map; the receiver reports "sent" or "fail" to the result listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeChatPayReceiver;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

public class WeChatPayCommand extends Command<String, WeChatPayReceiver> {

    public WeChatPayCommand(WeChatPayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> map, ResultListener<String> resultListener) {
        PayReq req = new PayReq();
        req.appId = text(map, Constant.PARAM_WX_APPID);
        req.partnerId = text(map, Constant.PARAM_WX_PARTNERID);
        req.prepayId = text(map, Constant.PARAM_WX_PREPAYID);
        req.nonceStr = text(map, Constant.PARAM_WX_NONCESTR);
        req.timeStamp = text(map, Constant.PARAM_WX_TIMESTAMP);
        // The package value is fixed, not read from the map.
        req.packageValue = "Sign=WXPay";
        req.sign = text(map, Constant.PARAM_WX_SIGN);
        receiver.pay((Activity) map.get(Constant.PARAM_ACTIVITY), req, resultListener);
    }

    /**
     * A missing key becomes an empty string rather than null, so every PayReq field is set; other
     * values go through toString, so a numeric timestamp works as well as a text one.
     */
    private static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }
}
