/*
 * Acts as the EventListener.Factory that OkHttp asks for one listener per Call, returning a new
 * OkHttpEventListener filled with one listener from each registered factory, in registration
 * order.
 */
package org.velreren.basecore.imageloader.eventlistener;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpEventListenerFactory implements EventListener.Factory {
    private ArrayList<EventListener.Factory> globalEventListenerFactory = new ArrayList<>();

    @Override
    public EventListener create(Call call) {
        OkHttpEventListener eventListener = new OkHttpEventListener();
        // With no factories registered, the returned listener forwards to nothing.
        if (!globalEventListenerFactory.isEmpty()) {
            for (EventListener.Factory factory : globalEventListenerFactory) {
                eventListener.registerEventListener(factory.create(call));
            }
        }
        return eventListener;
    }

    /**
     * The list is not synchronized, so factories should be registered before the client starts
     * calls.
     */
    public void registerGlobalEventListenerFactory(EventListener.Factory factory) {
        globalEventListenerFactory.add(factory);
    }
}
