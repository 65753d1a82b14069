package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

/**
 * Limits this Realm module's schema to the home page caches (adverts, function icons, bottom tabs).
 */
@RealmModule(classes = {HomeAdv.class, HomeFunc.class, HomeBottomNav.class})
public class HNHomeModule {
}
