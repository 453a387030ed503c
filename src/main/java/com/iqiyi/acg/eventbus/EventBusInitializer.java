/*
 * Builds the default greenrobot EventBus, registering every subscriber index stored in the map,
 * and installs it as the process-wide default.
 */
package com.iqiyi.acg.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusInitializer {

    /**
     * Keyed by string, but only the values are used when building.
     */
    private static Map<String,SubscriberInfoIndex> indexes = new HashMap<String,SubscriberInfoIndex>();

    public static void installEventBus(){
        EventBusBuilder eventBusBuilder = EventBus.builder();
        for(SubscriberInfoIndex subscriptionIndex : indexes.values()) {
            eventBusBuilder.addIndex(subscriptionIndex);
        }
        // greenrobot throws EventBusException if the default instance already exists, so this must
        // run before any EventBus.getDefault() call.
        eventBusBuilder.installDefaultEventBus();
    }

}
