package com.velreren.qyreact.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The listeners of one host, by their views' unique ids. It is known to ReactEventManager while
 * it holds at least one listener, so events reach them; the last one leaving takes it off again.
 */
public class ReactEventRegister {

    private final Map<String, ReactEventListener> listeners = new ConcurrentHashMap<>();

    public void registerEventListner(String uniqueId, ReactEventListener listener) {
        if (uniqueId == null || listener == null) {
            return;
        }
        listeners.put(uniqueId, listener);
        ReactEventManager.getInstance().registerEventRegister(this);
    }

    /**
     * Removes the listener only if it is the one registered under that id.
     */
    public void unRegisterEventListener(String uniqueId, ReactEventListener listener) {
        if (uniqueId == null) {
            return;
        }
        listeners.remove(uniqueId, listener);
        if (listeners.isEmpty()) {
            ReactEventManager.getInstance().unregisterEventRegister(this);
        }
    }

    public Map<String, ReactEventListener> getReactEventListenerMap() {
        return listeners;
    }
}
