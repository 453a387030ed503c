/*
 * Stand-in of react-native 0.20.1's WritableNativeArray over the Java-kept values of NativeArray
 * (the native array can't load on the JVM). As with the native array, only native maps and
 * arrays can be pushed into it.
 */
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
        super(null);
    }

    @Override
    public void pushNull() {
        mValues.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add((double) value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        if (array != null && !(array instanceof WritableNativeArray)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        mValues.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        if (map != null && !(map instanceof WritableNativeMap)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        mValues.add(map);
    }
}
