/*
 * Generic result callback: onSuccess receives the data, and onFail receives the error.
 */
package cn.calsaza.nativeui.common.callback;

/**
 * 回调
 * <p>
 *
 */
public interface HNCallback<TData, TError> {

    void onFail(TError error);

    void onSuccess(TData dataList);
}
