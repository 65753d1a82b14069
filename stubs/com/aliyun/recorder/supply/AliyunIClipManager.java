/*
 * Stand-in for the Aliyun recorder's clip manager: the clips recorded so far.
 */
package com.aliyun.recorder.supply;

public interface AliyunIClipManager {

    void setMinDuration(int minDuration);

    void setMaxDuration(int maxDuration);

    int getDuration();

    int getPartCount();

    void deletePart();

    void deleteAllPart();
}
