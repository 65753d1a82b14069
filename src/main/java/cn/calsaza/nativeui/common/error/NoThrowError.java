package cn.calsaza.nativeui.common.error;

/**
 * An HNError that reports a failure without throwing: a server code and message, or a caught
 * Throwable with code -1.
 */
public class NoThrowError implements HNError {
    private final int code;
    private final String msg;

    public NoThrowError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public NoThrowError(Throwable throwable) {
        // String.valueOf keeps a null throwable from failing here; the message then becomes
        // "null".
        this(-1, String.valueOf(throwable));
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NoThrowError{code=" + code + ", msg='" + msg + "'}";
    }
}
