/*
 * Registers a "qqLogin" bridge handler when a QQ login action arrives. The handler starts the
 * status listener, builds a UMeng auth listener, and runs QQLoginCommand with the activity and
 * that listener. No result listener is passed, so outcomes reach the page only through the auth
 * listener's callbacks. Every callback ends the status listener and then answers the page: "1"
 * with the user fields on success, "0" on another completion code or on cancel, and "-1" on error.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;

import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.QQLoginCommand;
import cn.calsaza.function.receiver.QQLoginReceiver;
import cn.calsaza.uiplatform.webview.BridgeHandler;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * QQstore
 */

public class QQStore extends Store<QQAction>{

    @Override
    public void onAction(QQAction action) {
        // Any type other than "type_qq_login" is ignored.
        super.onAction(action);
        switch (action.getType()){
            case "type_qq_login":
                qqLogin();
                break;
        }
    }

    private void qqLogin() {
        webView.registerHandler("qqLogin", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // Without a status listener, the handler stops before building anything, and the
                // page's callback is never invoked.
                if (statusListener == null){
                    return;
                }

                statusListener.start();
                UMAuthListener authListener = new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        statusListener.end();
                        if (function != null){
                            // Only code 1 counts as success. For that case the reply is "1"
                            // followed by fourteen values, each ending in "_______", so the string
                            // also ends with the separator. A missing key appears as the text
                            // "null", for example "1_______abc_______null_______...". The values
                            // are positional, so their order must stay fixed.
                            if (i == 1){
                                function.onCallBack("1_______"
                                        + map.get("access_token") + "_______"
                                        + map.get("city") + "_______"
                                        + map.get("expiration") + "_______"
                                        + map.get("gender") + "_______"
                                        + map.get("iconurl") + "_______"
                                        + map.get("level") + "_______"
                                        + map.get("msg") + "_______"
                                        + map.get("name") + "_______"
                                        + map.get("openid") + "_______"
                                        + map.get("province") + "_______"
                                        + map.get("ret") + "_______"
                                        + map.get("screen_name") + "_______"
                                        + map.get("uid") + "_______"
                                        + map.get("unionid") + "_______"
                                );
                            } else {
                                // Any completion code other than 1 gives the same "0" reply as a
                                // cancel, so the page cannot tell the two apart.
                                function.onCallBack("0");
                            }

                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // Errors reply "-1", which keeps them distinct from cancellation and from
                        // the other completion codes.
                        statusListener.end();
                        if (function != null){
                            function.onCallBack("-1");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        statusListener.end();
                        if (function != null){
                            function.onCallBack("0");
                        }
                    }
                };

                Map<String, Object> params = new HashMap<>();
                params.put(Constant.PARAM_ACTIVITY, activity);
                params.put(Constant.PARAM_UM_AUTH_LISTENER, authListener);
                // The result listener is null because the UMeng auth listener in params delivers
                // the outcome.
                control.doCommand(new QQLoginCommand(new QQLoginReceiver()), params, null);
            }
        });
    }
}
