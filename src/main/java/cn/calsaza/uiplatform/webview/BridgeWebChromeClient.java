package cn.calsaza.uiplatform.webview;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The chrome client of a BridgeWebView; screens extend it for progress, titles and file choosing.
 */
public class BridgeWebChromeClient extends WebChromeClient {
}
