/*
 * Stand-in for the Aliyun short-video SDK's flash modes.
 */
package com.aliyun.struct.recorder;

public enum FlashType {
    OFF, ON
}
