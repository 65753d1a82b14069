/*
 * Stand-in for the Alivc live pusher's AlivcLivePushStats.
 */
package com.alivc.live.pusher;

public enum AlivcLivePushStats {
    IDLE, INIT, PREVIEWED, PUSHED, PAUSED, ERROR
}
