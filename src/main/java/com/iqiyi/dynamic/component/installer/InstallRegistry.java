package com.iqiyi.dynamic.component.installer;

import com.iqiyi.dynamic.component.bean.ComponentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which components are being installed, and who waits for each: a screen that finds its
 * component already installing waits for that install instead of starting another. Callers hold
 * LOCK while they check and register.
 */
public class InstallRegistry {
    public static final Object LOCK = new Object();

    /** Told when the install it waits for ends. */
    public interface Listener {
        default void onInstalled(ComponentInfo info) {
        }

        default void onFailed(ComponentInfo info, Exception e) {
        }
    }

    private static final Map<String, List<Listener>> sInstalling = new HashMap<>();

    public static boolean isInstalling(String pkgName) {
        synchronized (LOCK) {
            return sInstalling.containsKey(pkgName);
        }
    }

    public static void addListener(String pkgName, Listener listener) {
        synchronized (LOCK) {
            List<Listener> listeners = sInstalling.get(pkgName);
            if (listeners != null) {
                listeners.add(listener);
            }
        }
    }

    static void begin(String pkgName) {
        synchronized (LOCK) {
            if (!sInstalling.containsKey(pkgName)) {
                sInstalling.put(pkgName, new ArrayList<Listener>());
            }
        }
    }

    /** Ends the install of the component's package and tells its listeners; e is null on success. */
    static void end(ComponentInfo info, Exception e) {
        List<Listener> listeners;
        synchronized (LOCK) {
            listeners = sInstalling.remove(info.getPkgName());
        }
        if (listeners == null) {
            return;
        }
        for (Listener listener : listeners) {
            if (e == null) {
                listener.onInstalled(info);
            } else {
                listener.onFailed(info, e);
            }
        }
    }
}
