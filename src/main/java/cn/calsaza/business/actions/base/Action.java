package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * What a screen asks of its stores: a type, its data, and the screen, web view and status
 * listener that the store is to work with.
 */
public class Action {
    private final String type;
    private final Object data;
    /**
     * These three are not final because from() fills them in after construction. Until then their
     * getters return null.
     */
    private Activity activity;
    private BridgeWebView webView;
    private StatusListener statusListener;

    public Action(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * This is package-private, so ActionsCreator fills these in just before it dispatches.
     */
    void from(Activity activity, BridgeWebView webView, StatusListener statusListener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }
}
