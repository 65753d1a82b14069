/*
 * Stand-in for the Aliyun short-video SDK's StorageUtils: the SDK's cache folder.
 */
package com.aliyun.common.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File external = context.getExternalCacheDir();
        return external != null ? external : context.getCacheDir();
    }
}
