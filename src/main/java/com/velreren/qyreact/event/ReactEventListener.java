package com.velreren.qyreact.event;

/**
 * A React view that takes the events ReactEventManager routes to its unique id (or broadcasts).
 */
public interface ReactEventListener {

    void handleReactEvent(ReactEvent event);
}
