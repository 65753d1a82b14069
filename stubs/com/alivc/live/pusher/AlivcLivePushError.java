/*
 * Stand-in for the Alivc live pusher's error: a code and a message.
 */
package com.alivc.live.pusher;

public class AlivcLivePushError {

    private final int code;
    private final String msg;

    public AlivcLivePushError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "AlivcLivePushError{code=" + code + ", msg=" + msg + "}";
    }
}
