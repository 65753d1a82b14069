package cn.calsaza.business.request.base;

/**
 * A request to the site with parameters of type T.
 */
public abstract class BaseRequest<T> {
    /**
     * The answer arrives through the callback, not as a return value.
     */
    public abstract void request(T parameters, RequestCallBack callBack);
}
