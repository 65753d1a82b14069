/*
 * Callback that delivers one result value of type T.
 */
package cn.calsaza.function.listener;

public interface ResultListener<T> {
    void onResult(T result);
}
