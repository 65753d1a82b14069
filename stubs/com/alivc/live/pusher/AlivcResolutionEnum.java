/*
 * Stand-in for the Alivc live pusher's AlivcResolutionEnum.
 */
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
