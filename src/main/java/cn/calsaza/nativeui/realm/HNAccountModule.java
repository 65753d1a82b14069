package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

/**
 * Limits this Realm module's schema to the user record.
 */
@RealmModule(classes = {HNUserInfo.class})
public class HNAccountModule {
}
