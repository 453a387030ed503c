/*
 * Event that forwards a scroll-info map, built by the sender, to the page under the list's view
 * tag.
 */
package com.velreren.qyreact.view.recyclerlistview;

import android.os.SystemClock;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** Sent to the page as "onScrolled": the list scrolled; carries the visible positions and offsets. */
class OnScrolledEvent extends Event<OnScrolledEvent> {
    static final String EVENT_NAME = "onScrolled";
    private final WritableMap mScrollInfo;

    OnScrolledEvent(int viewTag, WritableMap scrollInfo) {
        super(viewTag, SystemClock.uptimeMillis());
        // The map is kept by reference and passed as is at dispatch, so a change the sender makes
        // after posting would reach the page.
        mScrollInfo = scrollInfo;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), mScrollInfo);
    }
}
