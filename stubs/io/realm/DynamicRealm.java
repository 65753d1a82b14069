/*
 * Stand-in for Realm's DynamicRealm (io.realm): the schema-level view a migration is given.
 */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    public DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
