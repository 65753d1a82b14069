/*
 * Stand-in for UMeng's PlatformConfig (com.umeng.socialize): takes the platforms' app keys that
 * the app configures; no platform is reached with them here.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
