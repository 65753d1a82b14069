package cn.calsaza.function.listener;

/**
 * What a screen shows while a bridge call works: start() and end() around the work; success,
 * failure and cancel are told where the call reports them.
 */
public interface StatusListener {
    void start();

    void end();

    /**
     * The outcomes are optional, so a screen overrides only those it shows; start and end must
     * always be given.
     */
    default void success(Object result) {
    }

    default void failed(String message) {
    }

    default void cancel() {
    }
}
