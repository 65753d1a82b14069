/*
 * Stand-in for Realm (io.realm). Realm's engine is native code that a JVM cannot load, so this
 * keeps each configured store in memory, per store name, for the life of the process: rows are
 * copies of the objects given to copyToRealm, found again with where(...), and written only
 * inside a transaction.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    /** What getDefaultModule() hands back: a module that names every class. */
    static final Object DEFAULT_MODULE = new Object();

    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, List<Object>> store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Map<Class<?>, List<Object>> existing = STORES.get(configuration.getRealmFileName());
            if (existing == null) {
                existing = new LinkedHashMap<>();
                STORES.put(configuration.getRealmFileName(), existing);
            }
            this.store = existing;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext();
    }

    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().modules(DEFAULT_MODULE).build();
        }
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
    }

    /**
     * Runs the transaction and commits it; when it throws, what it wrote is undone and the
     * exception is thrown on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        // The snapshot copies only the row lists, so a field set on a stored row during a failed
        // transaction keeps its new value; Realm rolls back such field writes too.
        Map<Class<?>, List<Object>> before = snapshot();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            synchronized (store) {
                store.clear();
                store.putAll(before);
            }
            inTransaction = false;
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        synchronized (store) {
            // The query reads a copy of the rows taken now, so its results do not see later
            // writes. Realm's RealmResults are live and update themselves.
            return new RealmQuery<>(new ArrayList<>(rows(clazz)));
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWritable();
        checkSchema(clazz);
        synchronized (store) {
            rows(clazz).clear();
        }
    }

    /**
     * Stores a copy of the object and returns that copy; an object already stored is returned
     * as it is.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkWritable();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkSchema(object.getClass());
        synchronized (store) {
            List<E> rows = rows(object.getClass());
            for (E row : rows) {
                if (row == object) {
                    return object;
                }
            }
            // The copy is a plain object, so setting its fields outside a transaction is neither
            // checked nor tracked. Realm throws when a managed object is changed outside a write
            // transaction.
            E copy = copy(object);
            rows.add(copy);
            return copy;
        }
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    public void close() {
        inTransaction = false;
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> rows(Class<?> clazz) {
        List<Object> rows = store.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            store.put(clazz, rows);
        }
        return (List<E>) rows;
    }

    private Map<Class<?>, List<Object>> snapshot() {
        synchronized (store) {
            Map<Class<?>, List<Object>> copy = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> entry : store.entrySet()) {
                copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            return copy;
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkWritable() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkSchema(Class<?> clazz) {
        if (!configuration.holds(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // The copy is shallow: a linked object or list field still points at the
                    // caller's instance. Realm copies the whole linked graph into the store.
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass() + " needs a public no-argument constructor", e);
        }
    }
}
