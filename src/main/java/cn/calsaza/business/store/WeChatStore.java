/*
 * Serves WeChatAction for a screen. On type_wechat_login it registers the "wechatLogin" bridge
 * handler, and on type_wechat_pay the "wechatPay" handler; each runs only when the page calls it.
 * Both handlers start the status listener, run a WeChat command through Control with the screen's
 * activity, then end the status and answer the page once the command reports back. They read the
 * store's fields when called, so the newest action's screen and status listener are the ones used.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.WeChatAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeChatLoginCommand;
import cn.calsaza.function.command.WeChatPayCommand;
import cn.calsaza.function.receiver.WeChatLoginReceiver;
import cn.calsaza.function.receiver.WeChatPayReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WeChatStore extends Store<WeChatAction> {

    @Override
    public void onAction(WeChatAction action) {
        // This sets the webView, activity and statusListener that login() and pay() use, so it
        // must come before the switch.
        super.onAction(action);
        switch (action.getType()) {
            case "type_wechat_login":
                login();
                break;
            case "type_wechat_pay":
                pay();
                break;
        }
    }

    /**
     * Answers the page with the WeChat user as JSON and "status":"1", or with "0" (cancelled) or
     * "-1" (failed).
     */
    private void login() {
        webView.registerHandler("wechatLogin", (data, function) -> {
            // Without a status listener the handler returns and the page gets no answer. The
            // page's data is not read for login.
            if (statusListener == null) {
                return;
            }
            statusListener.start();
            UMAuthListener authListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> user) {
                    // Example: user {"openid":"x"} is answered as {"openid":"x","status":"1"}.
                    // Because "status" is put after putAll, a "status" key from the user map is
                    // overwritten. A null user map gives just {"status":"1"}.
                    JSONObject json = new JSONObject();
                    if (user != null) {
                        json.putAll(user);
                    }
                    json.put("status", "1");
                    answer(json.toJSONString());
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    answer("-1");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    answer("0");
                }

                // Every outcome ends the status before the callback, and a null function still
                // ends the status.
                private void answer(String result) {
                    statusListener.end();
                    if (function != null) {
                        function.onCallBack(result);
                    }
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put(Constant.PARAM_ACTIVITY, activity);
            params.put(Constant.PARAM_UM_AUTH_LISTENER, authListener);
            // The answer comes only through authListener, so the result listener is null.
            control.doCommand(new WeChatLoginCommand(new WeChatLoginReceiver()), params, null);
        });
    }

    /**
     * The page sends the signed order (appid, partnerid, prepayid, noncestr, timestamp, sign);
     * the answer is "fail" when WeChat took no payment request.
     */
    private void pay() {
        webView.registerHandler("wechatPay", (data, function) -> {
            // Like login, these returns leave the page with no answer. Pay also needs data that
            // parses as JSON.
            if (statusListener == null || data == null) {
                return;
            }
            JSONObject order = JSON.parseObject(data);
            if (order == null) {
                return;
            }
            statusListener.start();
            Map<String, Object> params = new HashMap<>();
            params.put(Constant.PARAM_ACTIVITY, activity);
            // Any key the order lacks becomes a null parameter, and it is passed to the command as
            // it is.
            params.put(Constant.PARAM_WX_APPID, order.getString("appid"));
            params.put(Constant.PARAM_WX_PARTNERID, order.getString("partnerid"));
            params.put(Constant.PARAM_WX_PREPAYID, order.getString("prepayid"));
            params.put(Constant.PARAM_WX_NONCESTR, order.getString("noncestr"));
            params.put(Constant.PARAM_WX_TIMESTAMP, order.getString("timestamp"));
            params.put(Constant.PARAM_WX_SIGN, order.getString("sign"));
            // The command's result is cast to String and sent to the page unchanged. A non-String
            // result would throw ClassCastException here, after the status has already ended.
            control.doCommand(new WeChatPayCommand(new WeChatPayReceiver()), params, result -> {
                statusListener.end();
                if (function != null) {
                    function.onCallBack((String) result);
                }
            });
        });
    }
}
