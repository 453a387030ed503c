/*
 * Stand-in of react-native 0.20.1's WritableNativeMap over the Java-kept values of NativeMap (the
 * native map can't load on the JVM). As with the native map, only native maps and arrays can be
 * put in it, and merge copies the other map's entries over this one's.
 */
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        if (value != null && !(value instanceof WritableNativeMap)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        if (value != null && !(value instanceof WritableNativeArray)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        mValues.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        if (!(source instanceof ReadableNativeMap)) {
            throw new IllegalArgumentException("Illegal type provided");
        }
        mValues.putAll(((ReadableNativeMap) source).mValues);
    }
}
