/*
 * Pairs a ReentrantLock with one Condition created from it, so callers lock, then await or signal,
 * then unlock. The condition methods require the current thread to hold the lock.
 */
package com.iqiyi.video.qyplayersdk.core;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock + Condition
 */
public class LockCondition
{
    private final ReentrantLock reentrantLock = new ReentrantLock();

    private final Condition lockCondition = reentrantLock.newCondition();

    public void await() throws InterruptedException
    {
        lockCondition.await();
    }

    public void lock()
    {
        this.reentrantLock.lock();
    }

    public void signal()
    {
        this.lockCondition.signal();
    }

    public void unlock()
    {
        this.reentrantLock.unlock();
    }


}
