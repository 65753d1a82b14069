/*
 * Lets a web page trigger Weibo login through the web view bridge and get the outcome back. When a
 * "type_weibo_login" action arrives, the store registers a "sinaLogin" bridge handler. When the
 * page calls that handler, the store builds a UMShareListener and runs a WeiboLoginCommand through
 * the inherited control, passing the inherited activity and the listener. The listener reports
 * each outcome to the inherited statusListener. For success or error it also sends the page a JSON
 * reply, {"result":"true"} or {"result":"false"}.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;

import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeiboLoginCommand;
import cn.calsaza.function.receiver.WeiboLoginReceiver;
import cn.calsaza.uiplatform.webview.BridgeHandler;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WeiboStore extends Store<WeiboAction> {
    @Override
    public void onAction(WeiboAction action) {
        // Base handling runs before the type switch; any other action type falls through with no
        // effect here.
        super.onAction(action);
        switch (action.getType()) {
            case "type_weibo_login":
                login();
                break;
        }
    }

    private void login(){

        // The handler is registered only when a login action arrives, and again under the same
        // name on each such action.
        webView.registerHandler("sinaLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // With no status listener the bridge call is dropped and the callback function is
                // never invoked, so the page gets no reply.
                if (statusListener == null){
                    return;
                }
                statusListener.start();

                UMShareListener umAuthListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Success carries no payload to the status listener; only the page's
                        // callback receives the JSON result.
                        statusListener.success(null);
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("result", "true");
                        if (null != function){
                            function.onCallBack(new Gson().toJson(dataMap));
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // The error message may be null if the throwable carries none.
                        statusListener.failed(throwable.getMessage());
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("result", "false");
                        if (null != function){
                            function.onCallBack(new Gson().toJson(dataMap));
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        // Cancel notifies only the status listener; the page's callback is not
                        // invoked.
                        statusListener.cancel();
                    }
                };

                WeiboLoginCommand command = new WeiboLoginCommand(new WeiboLoginReceiver());
                Map<String, Object> map = new HashMap<>();
                map.put(Constant.PARAM_ACTIVITY, activity);
                map.put(Constant.PARAM_UM_AUTH_LISTENER, umAuthListener);

                // No ResultListener is passed, so the outcome reaches this store only through
                // umAuthListener.
                control.doCommand(command, map, null);
            }

        });

    }
}
