package com.velreren.qyreact.container;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/**
 * A screen, fragment or view that takes the events a React page sends to its native host.
 */
public interface EventAwareListener {
    void handleEvent(String uniqueId, ReadableMap readableMap, Promise promise);
}
