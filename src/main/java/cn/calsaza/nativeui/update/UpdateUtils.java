package cn.calsaza.nativeui.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the Android version offer out of the app config: cfg_android_version (the version code),
 * cfg_android_download (the package's address) and cfg_android_note (what changed).
 */
public class UpdateUtils {

    /**
     * Returns null when the text is no JSON object, or names no version code or no download.
     */
    public static AppVersion parseNormalUpdateInfo(String json) {
        JSONObject config;
        try {
            config = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
        // Null or blank text parses to null rather than throwing.
        if (config == null) {
            return null;
        }
        String versionCode = config.getString("cfg_android_version");
        String updateUrl = config.getString("cfg_android_download");
        // TextUtils.isDigitsOnly passes an empty string, so the empty check must come first.
        // Allowing digits only keeps signs and spaces away from parseInt.
        if (TextUtils.isEmpty(versionCode) || !TextUtils.isDigitsOnly(versionCode) || TextUtils.isEmpty(updateUrl)) {
            return null;
        }
        // The note is optional and may be null.
        return new AppVersion(Integer.parseInt(versionCode), updateUrl, config.getString("cfg_android_note"));
    }
}
