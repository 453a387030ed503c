/*
 * Carries one event between native code and the React Native layer. It holds an action code plus
 * an optional name, JS argument map, promise and target id. ReactEventManager hands these objects
 * to listeners and picks targets by the unique id: a non-empty id reaches just the listener mapped
 * to it, and an empty or null id reaches every listener.
 */
package com.velreren.qyreact.event;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public class ReactEvent {
    /**
     * js transfer event
     */
    public static final int ACTION_JS_EVENT = 1;
    /**
     * send message to js
     */
    public static final int ACTION_SEND_TO_JS = 2;
    /**
     * react view destroy
     */
    public static final int ACTION_REACT_VIEW_DESTROY = 3;
    /**
     * click event
     */
    public static final int ACTION_CLICK = 4;
    /**
     * react view showLoading
     */
    public static final int ACTION_SHOW_LOADING = 5;
    /**
     * react view hideLoading
     */
    public static final int ACTION_HIDE_LOADING = 6;


    /**
     * Holds one of the ACTION_ constants above, though any int is accepted.
     */
    int action;
    String eventName;
    ReadableMap readableMap;
    Promise promise;
    String uniqueID;

    /**
     * Only the action is set here; the other fields stay null until their setters run.
     */
    public ReactEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getEventName() {
        return eventName;
    }

    public Promise getPromise() {
        return promise;
    }

    public ReadableMap getReadableMap() {
        return readableMap;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public void setReadableMap(ReadableMap readableMap) {
        this.readableMap = readableMap;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }
}
