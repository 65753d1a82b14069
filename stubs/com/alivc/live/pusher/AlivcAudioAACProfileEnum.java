/*
 * Stand-in for the Alivc live pusher's AlivcAudioAACProfileEnum.
 */
package com.alivc.live.pusher;

public enum AlivcAudioAACProfileEnum {
    AAC_LC, HE_AAC
}
