package cn.calsaza.nativeui.common.error;

/**
 * An error handed to HNCallback.onFail: a code and a message.
 */
public interface HNError {
    /**
     * NoThrowError uses -1 for a caught exception, not a server code.
     */
    int code();

    String msg();
}
