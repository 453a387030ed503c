/*
 * Event that carries the list's new scroll state as the int field scrollState in its payload, sent
 * under the view's tag.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** Sent to the page as "onScrollStateChanged": the list's scroll state changed (0 idle, 1 dragging, 2 settling). */
class OnScrollStateChangedEvent extends Event<OnScrollStateChangedEvent> {
    static final String EVENT_NAME = "onScrollStateChanged";
    private final int mNewState;

    OnScrollStateChangedEvent(int viewTag, int newState) {
        super(viewTag, SystemClock.uptimeMillis());
        // The state is stored as given and is not checked against the three known values.
        mNewState = newState;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // A new map is built on each dispatch, so until then the event holds only the int.
        WritableMap map = Arguments.createMap();
        map.putInt("scrollState", mNewState);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
