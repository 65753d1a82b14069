/*
 * Serves UMengAction for a screen. On type_umeng_share it registers the "umengShare" bridge
 * handler on the web view. When the page calls it, the handler parses the page's JSON, starts the
 * status listener, and runs UMengShareCommand through Control with the activity, the share fields
 * and a listener that ends the status and answers the page. The handler reads the store's fields
 * at call time, so a later action to this store changes which screen and status listener it uses.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.receiver.UMengShareReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMengStore extends Store<UMengAction> {

    @Override
    public void onAction(UMengAction action) {
        // This must run first, since it sets the webView, activity and statusListener that share()
        // reads.
        super.onAction(action);
        // Any other type is ignored.
        switch (action.getType()) {
            case "type_umeng_share":
                share();
                break;
        }
    }

    /**
     * The page sends {"title","summary","url","imageUrl"}; the share panel's answer goes back to
     * it as "1" (shared), "0" (cancelled) or "-1" (failed).
     */
    private void share() {
        webView.registerHandler("umengShare", (data, function) -> {
            // In these early returns the page gets no answer at all, and the status is never
            // started.
            if (statusListener == null || data == null) {
                return;
            }
            // A missing key gives a null parameter through getString, not an error.
            JSONObject json = JSON.parseObject(data);
            if (json == null) {
                return;
            }
            statusListener.start();
            UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    answer("1");
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    answer("-1");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    answer("0");
                }

                // Result, error and cancel all end the status that was started before the command,
                // and onStart leaves it running.
                private void answer(String code) {
                    statusListener.end();
                    // Function is null when the page called the handler without a callback; the
                    // status still ends.
                    if (function != null) {
                        function.onCallBack(code);
                    }
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put(Constant.PARAM_ACTIVITY, activity);
            params.put(Constant.PARAM_UM_SHARE_TITLE, json.getString("title"));
            params.put(Constant.PARAM_UM_SHARE_SUMMARY, json.getString("summary"));
            params.put(Constant.PARAM_UM_SHARE_URL, json.getString("url"));
            params.put(Constant.PARAM_UM_SHARE_IMAGEURL, json.getString("imageUrl"));
            params.put(Constant.PARAM_UM_SHARE_LISTENER, shareListener);
            // The result listener is null because the answer comes only through shareListener.
            control.doCommand(new UMengShareCommand(new UMengShareReceiver()), params, null);
        });
    }
}
