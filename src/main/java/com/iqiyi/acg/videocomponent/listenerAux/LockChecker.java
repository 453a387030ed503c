/*
 * One query reporting whether the lock is currently on.
 */
package com.iqiyi.acg.videocomponent.listenerAux;

public interface LockChecker {

    boolean isLocked();
}
