package cn.calsaza.uiplatform.webview;

/**
 * A native handler that a page calls by name; it answers the page through the function.
 */
public interface BridgeHandler {
    /**
     * The answer reaches the page only when the page's call carried a callbackId.
     */
    void handler(String data, CallBackFunction function);
}
