/*
 * Gives each test a fresh Realm store set up the way the app sets it up. before() initialises
 * Realm on the Robolectric application and installs a default configuration with the app's
 * migration and modules. after() closes Realm again through RealmUtils.
 */
package com.dornetro.portal;

import org.robolectric.RuntimeEnvironment;

import cn.calsaza.nativeui.realm.HNAccountModule;
import cn.calsaza.nativeui.realm.HNCookieModule;
import cn.calsaza.nativeui.realm.HNHomeModule;
import cn.calsaza.nativeui.realm.HNSearchModule;
import cn.calsaza.nativeui.realm.RealmUtils;

import com.dornetro.portal.common.realm.HNRealmMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.rules.ExternalResource;

/**
 * Configures Realm as the application does, on a store of the test's own, and closes it after.
 */
public class RealmRule extends ExternalResource {
    /**
     * Static, so it counts configurations across every rule instance in the JVM and gives each
     * test its own file, for example test0.realm and then test1.realm.
     */
    private static int runs;

    @Override
    protected void before() {
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("test" + (runs++) + ".realm").schemaVersion(HNRealmMigration.currentVersion)
                .migration(new HNRealmMigration())
                .modules(Realm.getDefaultModule(), new HNHomeModule(), new HNAccountModule(),
                        new HNCookieModule(), new HNSearchModule())
                .deleteRealmIfMigrationNeeded().build());
    }

    @Override
    protected void after() {
        RealmUtils.close();
    }
}
