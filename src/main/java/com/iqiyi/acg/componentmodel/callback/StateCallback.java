/*
 * Callback that reports a state change as one boolean flag.
 */
package com.iqiyi.acg.componentmodel.callback;

public interface StateCallback {
    void onStateChanged(boolean flag);
}
