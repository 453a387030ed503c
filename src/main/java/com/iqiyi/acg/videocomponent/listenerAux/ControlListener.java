/*
 * Same (long, Object) shape as VideoDetailCallback.updateProgress; instances are registered
 * through its addControlListener.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface ControlListener {
    void updateControl(long value, Object extraData);
}
