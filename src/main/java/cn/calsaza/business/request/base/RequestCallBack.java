package cn.calsaza.business.request.base;

/**
 * The answer of a plain HTTP request: its body, or an error code and text.
 */
public interface RequestCallBack {
    void onSuccess(String jsonString);

    /**
     * This is called instead of onSuccess. The code is a String, not an int.
     */
    void onFail(String code, String errorInfo);
}
