/*
 * Stand-in for Realm's RealmObject (io.realm). Realm ships native code that a JVM cannot load;
 * this in-memory replacement keeps the API the app calls. A RealmObject is a plain bean here:
 * the in-memory Realm stores copies of it.
 */
package io.realm;

public abstract class RealmObject {
}
