package org.velreren.basecore.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The process's message bus for module events: subscribers register here and receive the events
 * posted through it (EventBus's @Subscribe methods). Registering twice, or unregistering an object
 * that was not registered, does nothing.
 */
public class MessageEventBusManager {

    private final EventBus mEventBus = EventBus.getDefault();

    private MessageEventBusManager() {
    }

    private static class Holder {
        private static final MessageEventBusManager INSTANCE = new MessageEventBusManager();
    }

    public static MessageEventBusManager getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Object subscriber) {
        if (subscriber != null && !mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber != null && mEventBus.isRegistered(subscriber)) {
            mEventBus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        if (event != null) {
            mEventBus.post(event);
        }
    }
}
