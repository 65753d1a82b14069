/*
 * Upgrades a stored Realm database schema one version step at a time, up to the current schema.
 * migrate runs a chain of version checks in order. Each matching step applies its schema changes
 * and then moves oldVersion to the next step's version, so the later checks also match. A database
 * at 222 therefore runs every step through to 370, while one at 330 starts at the 330 step. A
 * stored version that matches no step leaves the schema as it is. Later steps rely on earlier
 * ones: the 224 and 330 steps change HNUserInfo, which the 223 step creates, and the 321 step
 * extends HomeAdv from the 222 step.
 */
package com.dornetro.portal.common.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class HNRealmMigration implements RealmMigration {

    /**
     * Equals VERSION_370, the last step in the chain in migrate.
     */
    public static final int currentVersion = 370;

    public HNRealmMigration() {
        super();
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // The checks are separate ifs, not else-ifs, and each one reassigns oldVersion, so control
        // falls through to every later step. Reordering the blocks would apply changes to classes
        // or fields that do not exist yet.
        if (oldVersion == VERSION_2_2_2) {
            migrate_222(schema);
            oldVersion = VERSION_2_2_3;
        }
        if (oldVersion == VERSION_2_2_3) {
            migrate_223(schema);
            oldVersion = VERSION_2_2_4;
        }
        if (oldVersion == VERSION_2_2_4) {
            migrate_224(schema);
            // The chain skips from 224 to 321, so no versions in between are handled.
            oldVersion = VERSION_321;
        }
        if (oldVersion == VERSION_321) {
            migrate_321(schema);
            oldVersion = VERSION_330;
        }
        if (oldVersion == VERSION_330) {
            migrate_330(schema);
            oldVersion = VERSION_341;
        }
        if (oldVersion == VERSION_341) {
            migrate_341(schema);
            // After the 341 step, oldVersion becomes 370, so the 370 step below also runs and
            // creates SearchRealm.
            oldVersion = VERSION_370;
        }
        if (oldVersion == VERSION_370) {
            migrate_370(schema);
        }
    }

    /**
     * Each constant is a stored schema version compared against oldVersion in migrate. Each one
     * names the step that runs when the stored version equals it.
     */
    private static final int VERSION_2_2_2 = 222;
    private static final int VERSION_2_2_3 = 223;
    private static final int VERSION_2_2_4 = 224;
    private static final int VERSION_321 = 321;
    private static final int VERSION_330 = 330;
    private static final int VERSION_341 = 341;
    private static final int VERSION_370 = 370;

    private void migrate_222(RealmSchema schema) {
        schema.create("HomeFunc")
                .addField("funcName", String.class)
                .addField("funcUrl", String.class)
                .addField("funcIconUrl", String.class);
        schema.create("HomeAdv")
                .addField("advUrl", String.class);
    }

    private void migrate_223(RealmSchema schema) {
        schema.create("HNUserInfo")
                .addField("userId", String.class)
                .addField("encodeUserId", String.class)
                .addField("cookieKey", String.class)
                .addField("nickName", String.class)
                .addField("userName", String.class);
    }

    private void migrate_224(RealmSchema schema) {
        // Assumes HNUserInfo already exists, which the 223 step guarantees when the chain starts
        // at or before 223.
        schema.get("HNUserInfo").addField("rongToken", String.class);
    }

    private void migrate_321(RealmSchema schema) {
        schema.get("HomeAdv").addField("link", String.class);
    }

    private void migrate_330(RealmSchema schema) {
        schema.create("HNCookie").addField("cookie", String.class);
        // Renames the field added by the 224 step, so stored rongToken values stay in place under
        // the name chatToken.
        schema.get("HNUserInfo").renameField("rongToken", "chatToken");
    }

    private void migrate_341(RealmSchema schema) {
        schema.create("HomeBottomNav")
                .addField("name", String.class)
                .addField("unselectedImageUrl", String.class)
                .addField("selectedImageUrl", String.class)
                .addField("pageUrl", String.class);
    }

    private void migrate_370(RealmSchema schema) {
        schema.create("SearchRealm")
                .addField("keyword", String.class)
                .addField("url", String.class);
    }
}
