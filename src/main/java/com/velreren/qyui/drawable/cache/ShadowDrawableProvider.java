/*
 * Supplies new ShadowGradientDrawable instances to the drawable pool for its shadow slot, where
 * DrawableCacheHelper casts them to ShadowDrawableStyle. create and createInstance both build a
 * fresh object and bump the static createCount, and expire time and version stay zero.
 */
package com.velreren.qyui.drawable.cache;

import com.velreren.pool.ObjectProvider;
import com.velreren.pool.Poolable;
import com.velreren.qyui.style.drawable.ShadowGradientDrawable;

public class ShadowDrawableProvider implements ObjectProvider<ShadowGradientDrawable>, Poolable<ShadowGradientDrawable> {
    //累计创建的次数，不代表缓存的数

    static int createCount;

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public ShadowGradientDrawable create() {
        createCount++;
        return new ShadowGradientDrawable();
    }

    /** The pool keeps one prototype per slot; this kind never changes. */
    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public ShadowGradientDrawable createInstance() {
        return create();
    }
}
