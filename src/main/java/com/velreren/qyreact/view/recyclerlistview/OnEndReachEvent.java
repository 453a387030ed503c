/*
 * Event that the recycler list posts through React Native's event dispatcher, carrying the list's
 * view tag and an empty payload.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** Sent to the page as "onEndReached": the list can scroll no further down. */
class OnEndReachEvent extends Event<OnEndReachEvent> {
    static final String EVENT_NAME = "onEndReached";

    OnEndReachEvent(int viewTag) {
        // Stamped with uptimeMillis, the clock React Native events are timed with.
        super(viewTag, SystemClock.uptimeMillis());
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
