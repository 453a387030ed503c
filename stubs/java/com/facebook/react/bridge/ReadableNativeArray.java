/*
 * Stand-in of react-native 0.20.1's ReadableNativeArray over the Java-kept values of NativeArray
 * (the native array can't load on the JVM): a value of another type throws
 * UnexpectedNativeTypeException, numbers are doubles (getInt casts), as the native array does.
 */
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

public class ReadableNativeArray extends NativeArray implements ReadableArray {

    protected ReadableNativeArray(HybridData hybridData) {
        super(hybridData);
    }

    private Object value(int index) {
        return mValues.get(index);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return value(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return as(value(index), Boolean.class, "index " + index);
    }

    @Override
    public double getDouble(int index) {
        return as(value(index), Double.class, "index " + index);
    }

    @Override
    public int getInt(int index) {
        return as(value(index), Double.class, "index " + index).intValue();
    }

    @Override
    public String getString(int index) {
        Object value = value(index);
        return value == null ? null : as(value, String.class, "index " + index);
    }

    @Override
    public ReadableNativeArray getArray(int index) {
        Object value = value(index);
        return value == null ? null : as(value, ReadableNativeArray.class, "index " + index);
    }

    @Override
    public ReadableNativeMap getMap(int index) {
        Object value = value(index);
        return value == null ? null : as(value, ReadableNativeMap.class, "index " + index);
    }

    @Override
    public ReadableType getType(int index) {
        return typeOf(value(index));
    }
}
