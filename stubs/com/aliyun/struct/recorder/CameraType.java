/*
 * Stand-in for the Aliyun short-video SDK's camera facing.
 */
package com.aliyun.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
