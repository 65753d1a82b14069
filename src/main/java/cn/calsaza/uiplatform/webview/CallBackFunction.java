package cn.calsaza.uiplatform.webview;

/**
 * The answer to one bridge call.
 */
public interface CallBackFunction {
    /**
     * The data is null when the page answered with nothing.
     */
    void onCallBack(String data);
}
