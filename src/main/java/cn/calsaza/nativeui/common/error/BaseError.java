package cn.calsaza.nativeui.common.error;

/**
 * An error of a local task, such as reading the album: a code and a message.
 */
public class BaseError extends NoThrowError {

    public BaseError(int code, String msg) {
        super(code, msg);
    }

    public BaseError(Throwable throwable) {
        super(throwable);
    }
}
