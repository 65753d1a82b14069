package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

/**
 * Limits this Realm module's schema to the search history.
 */
@RealmModule(classes = {SearchRealm.class})
public class HNSearchModule {
}
