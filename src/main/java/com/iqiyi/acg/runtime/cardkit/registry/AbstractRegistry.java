package com.iqiyi.acg.runtime.cardkit.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide table from a card part's type to the shared instance that builds it. A subclass
 * fills {@link #entries} in {@link #registerAll()}, which runs once, on the first look-up.
 */
public abstract class AbstractRegistry<T> {

    protected final Map<Integer, T> entries = new HashMap<>();

    private boolean registered;

    public abstract void registerAll();

    private synchronized void ensureRegistered() {
        if (!registered) {
            registered = true;
            registerAll();
        }
    }

    /** The entry registered under this type (the server's type, a number), or null when none is. */
    public T get(String type) {
        Integer key = toKey(type);
        if (key == null) {
            return null;
        }
        ensureRegistered();
        synchronized (this) {
            return entries.get(key);
        }
    }

    /** Whether an entry is registered under this type (the server's type, a number). */
    public boolean contains(String type) {
        return get(type) != null;
    }

    private static Integer toKey(String type) {
        if (type == null) {
            return null;
        }
        try {
            return Integer.valueOf(type.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
