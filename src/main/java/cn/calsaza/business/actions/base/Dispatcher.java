/*
 * Keeps, for each screen, the stores registered under names, and hands an action only to the
 * stores of the action's own screen whose accepts returns true. Screens are weak keys, so a screen
 * that has been collected loses its stores even without unregister. register, unregister and the
 * lookup hold the dispatcher's lock, but stores run outside it on the caller's thread.
 */
package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.business.store.base.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands each action to the stores that its screen registered and that take its type.
 */
public class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    /**
     * Each inner map is a LinkedHashMap, so stores get actions in the order they were first
     * registered. A name registered again keeps its old place.
     */
    private final Map<Activity, Map<String, Store<?>>> stores = new WeakHashMap<>();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    /** A store registered again under the same name replaces the earlier one. */
    public synchronized void register(Activity activity, String name, Store<?> store) {
        Map<String, Store<?>> byName = stores.get(activity);
        if (byName == null) {
            byName = new LinkedHashMap<>();
            stores.put(activity, byName);
        }
        byName.put(name, store);
    }

    public synchronized void unregister(Activity activity) {
        stores.remove(activity);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void dispatch(Action action) {
        // Copying the stores under the lock lets a store register or unregister during onAction
        // without a ConcurrentModificationException, and no store runs while the lock is held.
        List<Store<?>> targets = new ArrayList<>();
        synchronized (this) {
            Map<String, Store<?>> byName = stores.get(action.getActivity());
            if (byName != null) {
                targets.addAll(byName.values());
            }
        }
        for (Store store : targets) {
            // The raw Store type allows onAction(T) to take a plain Action, and the accepts check
            // just before it keeps the cast valid.
            if (store.accepts(action)) {
                store.onAction(action);
            }
        }
    }
}
