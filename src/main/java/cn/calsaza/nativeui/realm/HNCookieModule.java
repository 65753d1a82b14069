/*
 * Registers a Realm module whose schema contains only HNCookie.
 */
package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {HNCookie.class})
public class HNCookieModule {
}
