/*
 * Stand-in for the Alivc live pusher's AlivcFpsEnum.
 */
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_20, FPS_25, FPS_30
}
