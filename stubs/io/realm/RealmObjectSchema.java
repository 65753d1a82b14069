/*
 * Stand-in for Realm's RealmObjectSchema (io.realm): one class's field names and types.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in " + className + ": " + fieldName);
        }
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        if (!fields.containsKey(currentFieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on " + className + ": " + currentFieldName);
        }
        // A new name that already exists is not rejected here, unlike Realm. The two entries
        // merge, and the later field's type wins.
        Map<String, Class<?>> renamed = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : fields.entrySet()) {
            renamed.put(entry.getKey().equals(currentFieldName) ? newFieldName : entry.getKey(), entry.getValue());
        }
        fields.clear();
        fields.putAll(renamed);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }
}
