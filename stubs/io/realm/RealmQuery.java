/*
 * Stand-in for Realm's RealmQuery (io.realm): the queries the app makes, over the in-memory rows.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(rows));
    }

    /**
     * Returns null when no row exists, as Realm does.
     */
    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
