package org.velreren.android.analytics.eventdata;

/**
 * Extra data of an analytics event, handed to the statistics collectors. A pooled subclass puts
 * itself back in its pool in recycle; by default nothing is pooled.
 */
public abstract class EventParameter {

    public void recycle() {
    }
}
