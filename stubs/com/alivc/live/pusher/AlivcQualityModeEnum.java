/*
 * Stand-in for the Alivc live pusher's AlivcQualityModeEnum.
 */
package com.alivc.live.pusher;

public enum AlivcQualityModeEnum {
    QM_RESOLUTION_FIRST, QM_FLUENCY_FIRST
}
