/*
 * Responds to Alipay actions by registering JavaScript bridge handlers on the store's web view:
 * "aliPay" for a payment action and "alipayLogin" for a login action. Each handler parses the
 * page's JSON payload into a model and starts the status listener. It then runs a command with the
 * activity and the order or auth string taken from the model. When the command reports back, the
 * handler ends the status listener and returns the result string to the page's callback.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;

import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.model.AliLoginInfoModel;
import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.AliLoginCommand;
import cn.calsaza.function.command.AlipayCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;
import cn.calsaza.function.receiver.AlipayReceiver;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.BridgeHandler;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里支付store
 */

public class AliPayStore extends Store<AlipayAction>{

    private final String TAG = AliPayStore.class.getSimpleName();

    @Override
    public void onAction(AlipayAction action) {
        super.onAction(action);
        // Action types other than these two fall through the switch and register nothing.
        switch (action.getType()){
            case "type_alipay_pay":
                pay();
                break;
            case "type_ali_login":
                login();
                break;
        }
    }

    /**
     * 阿里支付 pay
     */
    private void pay(){
        webView.registerHandler("aliPay", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // When there is no status listener or no data, the handler returns without calling
                // function, so the page gets no answer at all.
                if (statusListener != null && data != null){
                    statusListener.start();
                    // Text that is not a valid JSON object leaves model null, and parsing is never
                    // attempted on it.
                    final PayInfoModel model = JSON.isValidObject(data) ? JSON.parseObject(data, PayInfoModel.class) : null;
                    Map<String, Object> params = new HashMap<>();
                    params.put(Constant.PARAM_ACTIVITY, activity);
                    // If the data does not parse into a model, an empty order string is passed on
                    // instead of null.
                    params.put(Constant.PARAM_ORDER_INFO, model == null ? "" : model.getOrderInfo());

                    // The listener casts the result to String, so the command must report a
                    // String. The status listener is ended before the null check on function, so
                    // the busy state clears even when the page gave no callback.
                    control.doCommand(new AlipayCommand(new AlipayReceiver()), params, new ResultListener() {
                        @Override
                        public void onResult(Object o) {
                            String result = (String) o;
                            statusListener.end();
                            Logger.i("alipay result : " + result);
                            if (function != null){
                                function.onCallBack(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 阿里登陆 login
     */
    private void login(){
        webView.registerHandler("alipayLogin", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Uses the same guard as the payment handler: with no status listener or no data,
                // nothing runs and the page gets no reply.
                if (statusListener != null && data != null){
                    statusListener.start();
                    final AliLoginInfoModel model = JSON.isValidObject(data) ? JSON.parseObject(data, AliLoginInfoModel.class) : null;
                    Map<String, Object> params = new HashMap<>();
                    params.put(Constant.PARAM_ACTIVITY, activity);
                    // If the data does not parse into a model, an empty auth string is passed on
                    // instead of null.
                    params.put(Constant.PARAM_ALI_AUTH_INFO, model == null ? "" : model.getAuthInfo());

                    // Mirrors the payment flow, with the auth string in place of the order string
                    // and the login command in place of the pay command.
                    control.doCommand(new AliLoginCommand(new AliLoginReceiver()), params, new ResultListener() {
                        @Override
                        public void onResult(Object o) {
                            String result = (String) o;
                            statusListener.end();
                            Logger.i("alipay result : " + result);
                            if (function != null){
                                function.onCallBack(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
