/*
 * Stand-in for Realm's RealmConfiguration (io.realm): names the store, its schema version, its
 * modules and its migration.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {
    private final String name;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    /** Null when a module names every class (the default module). */
    private final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
        this.deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        this.classes = builder.classes;
    }

    public String getRealmFileName() {
        return name;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    boolean holds(Class<?> clazz) {
        return classes == null || classes.contains(clazz);
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private Set<Class<?>> classes = new LinkedHashSet<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            classes = new LinkedHashSet<>();
            addModule(baseModule);
            for (Object module : additionalModules) {
                addModule(module);
            }
            return this;
        }

        private void addModule(Object module) {
            if (module == Realm.DEFAULT_MODULE) {
                classes = null;
                return;
            }
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass() + " is not a RealmModule");
            }
            if (classes != null) {
                classes.addAll(Arrays.asList(annotation.classes()));
            }
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
