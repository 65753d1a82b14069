package cn.calsaza.nativeui.realm;

import io.realm.Realm;

/**
 * Hands out one shared Realm of the default configuration until close() is called; the next
 * getInstance() after that opens a new one.
 */
public class RealmUtils {
    private static Realm realm;

    public static synchronized Realm getInstance() {
        // A closed instance is replaced. Realm instances are thread-bound, so the shared one
        // serves only the opening thread.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public static synchronized void close() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }
}
