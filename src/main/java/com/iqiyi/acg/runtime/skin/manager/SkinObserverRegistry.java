/*
 * Maps string keys to weakly held SkinApplier observers and groups the keys by skin scope. A key
 * added under a specific scope is also put in the all-scope set. Notifying the all scope therefore
 * reaches every registered key, while notifying a specific scope reaches only its own keys. Weak
 * references let observers be collected without unregistering. Cleared references are skipped when
 * notifying.
 */
package com.iqiyi.acg.runtime.skin.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.core.SkinApplier;
import com.iqiyi.acg.runtime.skin.core.SkinBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SkinObserverRegistry {
    /**
     * Every scope's set is created up front. The all-scope set also holds the keys of every other
     * scope.
     */
    private Map<SkinScope, Set<String>> scopeKeys;
    /**
     * Observers are keyed by key only, not by scope, so the same key used in two scopes shares one
     * list.
     */
    private Map<String, List<WeakReference<SkinApplier>>> observers;

    public SkinObserverRegistry() {
        scopeKeys = new HashMap<>(4);
        observers = new HashMap<>(8);
        for (SkinScope skinScope : SkinScope.values()) {
            scopeKeys.put(skinScope, new HashSet<String>());
        }
    }

    /**
     * Also removes the key from the all-scope set, matching addKey.
     */
    private void removeKey(@NonNull SkinScope skinScope, @NonNull String key) {
        Set<String> keys = scopeKeys.get(skinScope);
        if (keys != null) {
            keys.remove(key);
        }
        if (skinScope == SkinScope.SCOPE_ALL) return;
        keys = scopeKeys.get(SkinScope.SCOPE_ALL);
        if (keys != null) {
            keys.remove(key);
        }
    }

    public void addObserver(
            String key, SkinApplier applier, @NonNull SkinScope skinScope) {
        // Empty keys and null appliers are ignored.
        if (TextUtils.isEmpty(key) || applier == null) return;
        addKey(skinScope, key);
        List<WeakReference<SkinApplier>> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        // Duplicates are not checked, so registering one applier twice makes it apply twice per
        // notification.
        list.add(new WeakReference<>(applier));
    }

    private void addKey(@NonNull SkinScope skinScope, @NonNull String key) {
        Set<String> keys = scopeKeys.get(skinScope);
        if (keys != null) {
            keys.add(key);
        }
        if (skinScope == SkinScope.SCOPE_ALL) return;
        keys = scopeKeys.get(SkinScope.SCOPE_ALL);
        if (keys != null) {
            keys.add(key);
        }
    }

    /**
     * Drops every observer under this key. The key may still be listed under another scope, but
     * notifying skips it because its list is gone.
     */
    public void removeObserver(String key, @NonNull SkinScope skinScope) {
        if (TextUtils.isEmpty(key)) return;
        removeKey(skinScope, key);
        observers.remove(key);
    }

    /**
     * Iterates the keys registered for the scope and calls apply on each live observer in
     * insertion order.
     */
    public void notifyObservers(@NonNull SkinScope skinScope, SkinBase skinBase) {
        Set<String> keys = scopeKeys.get(skinScope);
        if (keys == null) return;
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            List<WeakReference<SkinApplier>> list = observers.get(key);
            if (list == null) continue;
            for (WeakReference<SkinApplier> observerReference : list) {
                SkinApplier observer = observerReference.get();
                // Collected observers are skipped but stay in the list.
                if (observer != null) observer.apply(skinBase);
            }
        }
    }
}
