/*
 * Writes info and error lines under the tag HN; String.valueOf turns a null message into the text
 * null.
 */
package cn.calsaza.function.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class Logger {
    private static final String TAG = "HN";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
