/*
 * Keeps the signed-in user's record in Realm, and the app's remote configuration plus a push flag
 * in the default SharedPreferences. updateHNUserInfo deletes every HNUserInfo row before copying
 * in the new one, which keeps a single record; getHNUserInfo's findFirst returns it, updateRCToken
 * edits it, and clearHNUserInfo removes it. On the preferences side, updateAppConfigs flattens an
 * AppConfigModel into string keys and getAppConfigs rebuilds a new model from them with default
 * values. A null Context makes each preferences method return early with a default.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * 获取用户信息以及app配置信息
 */

public class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * The delete and the copy run in one transaction, so a reader sees either the old user or the
     * new one. A null bean leaves the existing record in place rather than clearing it.
     */
    public static void updateHNUserInfo(final HNUserInfo bean) {
        if (bean == null) {
            return;
        }
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HNUserInfo.class);
            realm.copyToRealm(bean);
        });
    }

    /**
     * The token is written only to an existing user row; if none is stored it is dropped, so this
     * must run after updateHNUserInfo.
     */
    public static void updateRCToken(final String token) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            HNUserInfo info = realm.where(HNUserInfo.class).findFirst();
            if (info != null) {
                info.setChatToken(token);
                realm.copyToRealm(info);
            }
        });
    }

    /**
     * Returns the single stored user, or null when updateHNUserInfo has not run or clearHNUserInfo
     * has removed it.
     */
    public static HNUserInfo getHNUserInfo() {
        RealmUtils.getInstance().beginTransaction();
        HNUserInfo hnUserInfo = RealmUtils.getInstance().where(HNUserInfo.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return hnUserInfo;
    }

    public static void clearHNUserInfo() {
        RealmUtils.getInstance().executeTransaction(realm ->
                realm.delete(HNUserInfo.class));
    }

    /**
     * Keys shared by updateAppConfigs and getAppConfigs; renaming one leaves values saved under
     * the old name unreadable.
     */
    private static final String CONFIG_ANDROID_INDEX = "config android index";
    private static final String CONFIG_HOME_URL = "config home url";
    private static final String CONFIG_MEMBERS_URL = "config members url";
    private static final String CONFIG_GUIDE = "config guide";
    private static final String CONFIG_STARTED_SRC = "config started src";
    private static final String CONFIG_STARTED_TIME = "config started time";
    private static final String CONFIG_STARTED_LINK = "config started link";
    private static final String CONFIG_QQ = "config qq";
    private static final String CONFIG_WECHAT = "config wechat";
    private static final String CONFIG_SINA = "config sina";
    private static final String CONFIG_MAP_CURRENT = "config map current";

    public static void updateAppConfigs(Context context, final AppConfigModel model) {
        if (context == null) {
            return;
        }
        if (model == null) {
            return;
        }
        AppConfigModel.Guide guide = model.getGuide();
        // A TreeSet sorts the guide entries and drops duplicates, so ["b","a","a"] is stored as
        // {"a","b"}; a missing guide stores an empty set.
        Set<String> set = guide != null && guide.getAndroid() != null ? new TreeSet<>(guide.getAndroid()) :
                new TreeSet<>();
        SharedPreferences p = getPreferences(context);
        if (p == null) {
            return;
        }
        // commit() blocks until the values are saved. The home URL key holds getIosIndex and the
        // members URL key holds getUserIndex; getAppConfigs maps them back through the matching
        // setters. The started time is saved as its String.valueOf text.
        p.edit()
                .putString(CONFIG_ANDROID_INDEX, model.getAndroidIndex())
                .putString(CONFIG_MAP_CURRENT, model.getCurrentMapType())
                .putStringSet(CONFIG_GUIDE, set)
                .putString(CONFIG_STARTED_SRC, model.getStarted().getSrc())
                .putString(CONFIG_STARTED_TIME, String.valueOf(model.getStarted().getTime()))
                .putString(CONFIG_STARTED_LINK, model.getStarted().getLink())
                .putString(CONFIG_QQ, model.getLoginConnect().getQQ())
                .putString(CONFIG_WECHAT, model.getLoginConnect().getWechat())
                .putString(CONFIG_SINA, model.getLoginConnect().getSina())
                .putString(CONFIG_HOME_URL, model.getIosIndex())
                .putString(CONFIG_MEMBERS_URL, model.getUserIndex())
                .commit();
    }

    /**
     * Missing keys become empty strings, except the map type, which defaults to "baidu". Returns
     * null only for a null context.
     */
    public static AppConfigModel getAppConfigs(Context context) {
        if (context == null) {
            return null;
        }

        AppConfigModel model = new AppConfigModel();
        SharedPreferences p = getPreferences(context);
        if (p == null) {
            return model;
        }
        model.setAndroidIndex(p.getString(CONFIG_ANDROID_INDEX, ""));
        model.setCurrentMapType(p.getString(CONFIG_MAP_CURRENT, "baidu"));
        model.setIosIndex(p.getString(CONFIG_HOME_URL, ""));
        model.setUserIndex(p.getString(CONFIG_MEMBERS_URL, ""));

        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        // The list is built from the stored set, so duplicates are already gone and the server's
        // original order is not kept.
        guide.setAndroid(new ArrayList<>(p.getStringSet(CONFIG_GUIDE, new TreeSet<>())));
        model.setGuide(guide);

        AppConfigModel.Started startedSub = new AppConfigModel.Started();
        startedSub.setTime(p.getString(CONFIG_STARTED_TIME, ""));
        startedSub.setSrc(p.getString(CONFIG_STARTED_SRC, ""));
        startedSub.setLink(p.getString(CONFIG_STARTED_LINK, ""));
        model.setStarted(startedSub);

        AppConfigModel.Login loginSub = new AppConfigModel.Login();
        loginSub.setQQ(p.getString(CONFIG_QQ, ""));
        loginSub.setWechat(p.getString(CONFIG_WECHAT, ""));
        loginSub.setSina(p.getString(CONFIG_SINA, ""));
        model.setLoginConnect(loginSub);
        return model;
    }

    private static final String PUSH_STATUS = "pushStatus";

    /**
     * apply() writes to disk in the background, unlike the commit() in updateAppConfigs, but
     * getPushStatus in the same process sees the new value at once.
     */
    public static void updatePushStatus(Context context, boolean status) {
        if (context == null) {
            return;
        }
        SharedPreferences p = getPreferences(context);
        if (p != null) {
            p.edit().putBoolean(PUSH_STATUS, status).apply();
        }
    }

    /**
     * Returns false both when nothing was saved and when the context is null.
     */
    public static boolean getPushStatus(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences p = getPreferences(context);
        if (p != null) {
            return p.getBoolean(PUSH_STATUS, false);
        } else {
            return false;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
