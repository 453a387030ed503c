package org.greenrobot.eventbus;

import android.app.Application;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cross-process event bus ("EventMetro") that the module manager drives; it is
 * not part of the served EventBus 3.1.1. This host runs one process, so events go through one
 * in-process EventBus of its own (not the default bus, which the app's init installs itself once):
 * sendEvent posts there and registerSubscriber registers there. The
 * cross-process event tables given to initEventMetro and the subscriber indexes are kept, not
 * used.
 */
public class EventMetroManager {
    private static final EventMetroManager INSTANCE = new EventMetroManager();

    private final EventBus bus = EventBus.builder().build();
    private final List<SubscriberInfoIndex> indexes = new CopyOnWriteArrayList<>();
    private String currentEventJson;
    private String subscriberEventJson;

    public static EventMetroManager getInstance() {
        return INSTANCE;
    }

    public void initEventMetro(String currentEventJson, String subscriberEventJson) {
        this.currentEventJson = currentEventJson;
        this.subscriberEventJson = subscriberEventJson;
    }

    public void registerLifecycle(Application application) {
        registerLifecycle(application, null);
    }

    public void registerLifecycle(Application application, Application.ActivityLifecycleCallbacks callback) {
        if (application != null && callback != null) {
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    public void sendEvent(Object event) {
        if (event != null) {
            bus.post(event);
        }
    }

    public void addEventIndex(SubscriberInfoIndex index) {
        if (index != null) {
            indexes.add(index);
        }
    }

    /** A subscriber without @Subscribe methods has nothing to receive here and is left out. */
    public void registerSubscriber(Object subscriber) {
        if (subscriber == null || bus.isRegistered(subscriber)) {
            return;
        }
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // no subscriber methods
        }
    }
}
