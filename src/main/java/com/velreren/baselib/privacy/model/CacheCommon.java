/*
 * Holds the state shared by every typed cache model: the wrapped method's name and permission,
 * whether it takes input parameters, the interval level, a timestamp, a call counter and a flag
 * for whether the value was read with permission. Subclasses set the constructor fields directly,
 * since the fields are package-private. valueStrategy starts at 0 until setValueStrategy changes
 * it. Each subclass getter returns its defaultValue when valueStrategy equals 2.
 */
package com.velreren.baselib.privacy.model;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class CacheCommon implements ICacheCommon {
    volatile String methodName;
    volatile int valueStrategy;
    volatile boolean hasInputParams;
    volatile int intervalLevel;
    /**
     * Starts at 0 until setTimeStamp stores a value, and getTimeStamp reports it through
     * ICacheCommon.
     */
    volatile long timeStamp = 0;
    volatile int callNumber;
    volatile boolean readWithPermission;
    volatile String permission;

    public void addCallNumber() {
        callNumber++;
    }

    public int getCallNumber() {
        return  callNumber;
    }

    @Override
    public int getIntervalLevel() {
        return intervalLevel;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public String getPermission() {
        return permission;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean hasInputParams() {
        return hasInputParams;
    }

    @Override
    public boolean readWithPermission() {
        return readWithPermission;
    }

    public void setReadWithPermission(boolean readWithPermission) {
        this.readWithPermission = readWithPermission;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValueStrategy(int valueStrategy) {
        this.valueStrategy = valueStrategy;
    }
}
