package cn.calsaza.uiplatform.webview;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

import cn.calsaza.nativeui.common.event.EventOnNormalLoad;

/**
 * The web view client of a BridgeWebView: when a page has loaded it gets the bridge's page script
 * and the messages that waited for it. An address the page goes to is handed on as an
 * EventOnNormalLoad, for the screen to open where it belongs.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each new page starts without the bridge, so messages wait again until onPageFinished.
        webView.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false still lets this web view load the address. The event only tells the
        // screen about it.
        EventBus.getDefault().post(new EventOnNormalLoad(url));
        return false;
    }
}
