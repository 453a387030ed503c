/*
 * Creates one OkHttpEventListener for each OkHttp call and attaches a listener from every factory
 * registered globally at that moment. Each created listener is stored in a static map keyed by its
 * call, so other code can look it up or remove it later. The factory is a process-wide singleton,
 * and factories registered later apply only to calls created after that.
 */
package org.velreren.net.httpengine.eventlistener;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpEventListenerFactory implements EventListener.Factory {
    private static volatile OkHttpEventListenerFactory instance;

    private OkHttpEventListenerFactory() {
    }

    /**
     * Double-checked lazy singleton. The field is volatile, so other threads see the instance only
     * once it is fully constructed.
     */
    public static OkHttpEventListenerFactory getInstance() {
        if (instance == null) {
            synchronized (OkHttpEventListenerFactory.class) {
                if (instance == null) {
                    instance = new OkHttpEventListenerFactory();
                }
            }
        }
        return instance;
    }


    public static OkHttpEventListener getOkHttpEventListener(Call call) {
        return okHttpEventListenerMap.get(call);
    }

    public static void removeOkHttpEventListener(Call call) {
        okHttpEventListenerMap.remove(call);
    }

    /**
     * Shared by every caller. An entry stays until removeOkHttpEventListener is called with the
     * same call. ConcurrentHashMap rejects null keys, so a null call throws on put, get and
     * remove.
     */
    public static ConcurrentHashMap<Call, OkHttpEventListener> okHttpEventListenerMap = new ConcurrentHashMap<>(8);

    /**
     * Copy-on-write list, so create walks a snapshot: a factory registered while create runs does
     * not affect that loop and cannot cause a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<EventListener.Factory> globalEventListenerFactory = new CopyOnWriteArrayList<>();

    @Override
    public EventListener create(Call call) {
        OkHttpEventListener okHttpEventListener = new OkHttpEventListener(call);
        if (!globalEventListenerFactory.isEmpty()) {
            Iterator<EventListener.Factory> iter = globalEventListenerFactory.iterator();
            while (iter.hasNext()) {
                EventListener.Factory factory = iter.next();
                // Each global factory builds its own listener for this call, and that listener is
                // passed to the per-call listener through registerCoreEventListener.
                okHttpEventListener.registerCoreEventListener(factory.create(call));
            }
        }
        // A second create for the same call replaces the earlier map entry.
        okHttpEventListenerMap.put(call, okHttpEventListener);
        return okHttpEventListener;
    }

    public void registerGlobalEventListenerFactory(EventListener.Factory factory) {
        globalEventListenerFactory.add(factory);
    }
}
