/*
 * Lets callers add and remove IPlayerBusinessEventObserver instances on the implementing object.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface BusinessEventRegistry {
    void addBusinessEventObserver(IPlayerBusinessEventObserver observer);

    void removeBusinessEventObserver(IPlayerBusinessEventObserver observer);
}
