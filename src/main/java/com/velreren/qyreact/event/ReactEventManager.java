/*
 * Routes ReactEvent objects to listeners held by ReactEventRegister objects. Registers join and
 * leave through the package-private register methods, and emitEvent either walks every register or
 * targets one given register. In both paths the event's unique id decides the reach. A non-empty
 * id picks the single listener stored under that key, and an empty or null id calls each listener
 * in the map.
 */
package com.velreren.qyreact.event;

import com.velreren.baselib.utils.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactEventManager {

    /**
     * Created lazily under mLock by getInstance; the public constructor still allows separate
     * managers, each with its own register set.
     */
    private static ReactEventManager mInstance = null;
    private static final Object mLock = new Object();

    /**
     * Iteration in emitEvent works on a snapshot, so a listener that registers or unregisters
     * during dispatch does not break the loop; adding an equal register twice keeps one entry.
     */
    private CopyOnWriteArraySet<ReactEventRegister> eventRegisters;

    public ReactEventManager() {
        eventRegisters = new CopyOnWriteArraySet<ReactEventRegister>();
    }

    public static ReactEventManager getInstance() {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new ReactEventManager();
            }
            return mInstance;
        }
    }

    public void emitEvent(ReactEvent reactEvent) {
        if (reactEvent == null) {
            return;
        }
        ReactEventRegister eventRegister;
        for (Iterator<ReactEventRegister> itr = eventRegisters.iterator(); itr.hasNext(); ) {
            eventRegister = itr.next();
            Map<String, ReactEventListener> eventListeners = eventRegister.getReactEventListenerMap();
            String id = reactEvent.getUniqueID();
            if (!StringUtils.isEmpty(id)) {
                ReactEventListener listener = eventListeners.get(id);
                if (listener != null) {
                    listener.handleReactEvent(reactEvent);
                }
            } else {
                for (ReactEventListener listener : eventListeners.values()) {
                    listener.handleReactEvent(reactEvent);
                }
            }
        }
    }

    void registerEventRegister(ReactEventRegister eventRegister) {
        eventRegisters.add(eventRegister);
    }

    void unregisterEventRegister(ReactEventRegister eventRegister) {
        eventRegisters.remove(eventRegister);
    }

    /**
     * Dispatches to the one given register, which must be non-null and need not be registered
     * here.
     */
    public void emitEvent(ReactEvent reactEvent, ReactEventRegister reactEventRegister) {
        if (reactEvent == null) {
            return;
        }
        String id = reactEvent.getUniqueID();
        Map<String, ReactEventListener> eventListeners = reactEventRegister.getReactEventListenerMap();
        if (!StringUtils.isEmpty(id)) {
            ReactEventListener listener = eventListeners.get(id);
            if (listener != null) {
                listener.handleReactEvent(reactEvent);
            }
        } else {
            for (ReactEventListener listener : eventListeners.values()) {
                listener.handleReactEvent(reactEvent);
            }
        }
    }
}
