package cn.calsaza.uiplatform.webview;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dornetro.portal.SiteRule;

import org.robolectric.Shadows;

/**
 * Plays the page side of a BridgeWebView, as the injected page script would: it sends messages
 * through the native interface and reads what the native side evaluated last.
 */
public class TestPage {
    private final BridgeWebView webView;

    public TestPage(BridgeWebView webView) {
        this.webView = webView;
    }

    public void finishLoading() {
        // Calls the client's page-finished step the way the WebView would at the end of loading.
        new BridgeWebViewClient(webView).onPageFinished(webView, "http://127.0.0.1/page.html");
    }

    public String lastScript() {
        // Null until the native side has evaluated a script.
        return Shadows.shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript();
    }

    /** The message that the native side handed to the page last. */
    public JSONObject lastMessage() {
        String script = lastScript();
        // 25 is the length of "_handleMessageFromNative(", so the cut starts just after that
        // parenthesis. The last ')' is dropped.
        String argument = script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(')'));
        // The argument is a JSON string whose content is the message, so it is parsed twice.
        return JSON.parseObject(JSON.parseObject(argument, String.class));
    }

    /** Sends a page message and runs the main looper until it is handled. */
    public void send(String json) {
        BridgeWebView.NativeInterface bridge = (BridgeWebView.NativeInterface)
                Shadows.shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface(BridgeMessage.NATIVE_INTERFACE);
        bridge.send(json);
        SiteRule.await(() -> true);
    }

    public void call(String handlerName, String data, String callbackId) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        message.put("callbackId", callbackId);
        send(message.toJSONString());
    }

    /** Waits until the native side answered the page call with this callback id, and returns it. */
    public String awaitAnswer(String callbackId) {
        // The null check comes first. Only scripts starting this way carry a message; the injected
        // script starts with "window.WebViewJavascriptBridge={" and never matches.
        SiteRule.await(() -> lastScript() != null && lastScript().startsWith("window.WebViewJavascriptBridge &&")
                && callbackId.equals(lastMessage().getString("responseId")));
        return lastMessage().getString("responseData");
    }
}
