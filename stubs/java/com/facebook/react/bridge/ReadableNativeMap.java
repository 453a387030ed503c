/*
 * Stand-in of react-native 0.20.1's ReadableNativeMap over the Java-kept values of NativeMap (the
 * native map can't load on the JVM): a missing key throws NoSuchKeyException, a value of another
 * type UnexpectedNativeTypeException, numbers are doubles (getInt casts), as the native map does.
 */
package com.facebook.react.bridge;

import java.util.Iterator;

/**
 * Every getter reads the Java map through value(), then checks the type with NativeArray.as;
 * getString, getArray and getMap return null for a key that holds null, and keySetIterator walks a
 * copy of the keys taken when it is created.
 */
public class ReadableNativeMap extends NativeMap implements ReadableMap {

    public ReadableNativeMap() {
    }

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return NativeArray.as(value(name), Boolean.class, name);
    }

    @Override
    public double getDouble(String name) {
        return NativeArray.as(value(name), Double.class, name);
    }

    @Override
    public int getInt(String name) {
        return NativeArray.as(value(name), Double.class, name).intValue();
    }

    @Override
    public String getString(String name) {
        Object value = value(name);
        return value == null ? null : NativeArray.as(value, String.class, name);
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        Object value = value(name);
        return value == null ? null : NativeArray.as(value, ReadableNativeArray.class, name);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        Object value = value(name);
        return value == null ? null : NativeArray.as(value, ReadableNativeMap.class, name);
    }

    @Override
    public ReadableType getType(String name) {
        return NativeArray.typeOf(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        return new ReadableNativeMapKeySetIterator(this);
    }

    private static class ReadableNativeMapKeySetIterator implements ReadableMapKeySetIterator {
        private final Iterator<String> mKeys;

        ReadableNativeMapKeySetIterator(ReadableNativeMap map) {
            mKeys = new java.util.ArrayList<>(map.mValues.keySet()).iterator();
        }

        @Override
        public boolean hasNextKey() {
            return mKeys.hasNext();
        }

        @Override
        public String nextKey() {
            return mKeys.next();
        }
    }
}
