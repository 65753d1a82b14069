/*
 * Stand-in for Realm's RealmMigration (io.realm).
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
