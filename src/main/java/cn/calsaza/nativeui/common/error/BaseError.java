package cn.calsaza.nativeui.common.error;

/**
 * An error of a local task, such as reading the album: the exception it ended in.
 */
public class BaseError extends NoThrowError {

    /**
     * Gets code -1 and the throwable's text from NoThrowError.
     */
    public BaseError(Throwable throwable) {
        super(throwable);
    }
}
