/*
 * Generic one-method interface for handing a result of type T back to a caller.
 */
package com.velreren.baselib.callback;

/**
 * callback interface
 */
public interface Callback <T> {
    void onCallback(T returnValue);
}
