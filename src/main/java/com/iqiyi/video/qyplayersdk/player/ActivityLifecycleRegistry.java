/*
 * Lets callers add and remove IActivityLifecycleObserver instances on the implementing object.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface ActivityLifecycleRegistry {

    void addActivityLifecycleObserver(IActivityLifecycleObserver observer);

    void removeActivityLifecycleObserver(IActivityLifecycleObserver observer);
}
