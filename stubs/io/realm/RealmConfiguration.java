/*
 * Stand-in for Realm's RealmConfiguration (io.realm): names the store and the classes its
 * modules hold. The schema version, migration and delete-if-needed are taken and not kept: the
 * stand-in's store lives in memory only, so nothing is ever migrated.
 */
package io.realm;

import io.realm.annotations.RealmModule;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class RealmConfiguration {
    private final String name;
    /** Null when a module names every class (the default module). */
    private final Set<Class<?>> classes;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.classes = builder.classes;
    }

    public String getRealmFileName() {
        return name;
    }

    boolean holds(Class<?> clazz) {
        return classes == null || classes.contains(clazz);
    }

    public static class Builder {
        private String name = "default.realm";
        private Set<Class<?>> classes = new LinkedHashSet<>();

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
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
