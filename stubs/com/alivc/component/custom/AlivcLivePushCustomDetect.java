/*
 * Stand-in for the Alivc live pusher's face-detect hook.
 */
package com.alivc.component.custom;

public interface AlivcLivePushCustomDetect {

    void customDetectCreate();

    long customDetectProcess(long data, int format, int width, int height, int size, long timestamp);

    void customDetectDestroy();
}
