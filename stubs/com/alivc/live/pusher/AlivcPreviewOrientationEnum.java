/*
 * Stand-in for the Alivc live pusher's AlivcPreviewOrientationEnum.
 */
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT, ORIENTATION_LANDSCAPE_HOME_RIGHT, ORIENTATION_LANDSCAPE_HOME_LEFT
}
