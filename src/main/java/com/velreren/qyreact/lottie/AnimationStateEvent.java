/*
 * Carries one state change of an animation view to the page as a single event tied to that view's
 * tag.
 */
package com.velreren.qyreact.lottie;

import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/** The animation's state (start, end or cancel), sent as "animationStateEvent" (the page's onAnimationStateChange). */
class AnimationStateEvent extends Event<AnimationStateEvent> {
    static final String EVENT_NAME = "animationStateEvent";
    private final String mState;

    AnimationStateEvent(int viewTag, String state) {
        super(viewTag, SystemClock.uptimeMillis());
        mState = state;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    /**
     * Every state change must arrive, so events are never merged; a quick start followed by an end
     * both reach the page.
     */
    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The payload is a map with one "state" entry, e.g. {state: "end"}, sent under the view's
        // tag.
        WritableMap map = Arguments.createMap();
        map.putString("state", mState);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
