/*
 * Remembers the last app version name in the default SharedPreferences under one key, so callers
 * can compare it with the running version. The getter returns an empty string for a null context
 * or when nothing was saved.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppUtils {
    private static final String SP_VERSION_NAME = "sp version name";

    /**
     * Uses the application context, so the same preferences are read whichever Context the caller
     * passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }
    public static void updateLastVersion(Context context, String versionName) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(SP_VERSION_NAME, versionName).apply();
        }
    }

    public static String getLastVersionName(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = getPreferences(context);
        return sp == null ? "" : sp.getString(SP_VERSION_NAME, "");
    }

}
