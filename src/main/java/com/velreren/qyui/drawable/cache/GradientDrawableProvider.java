/*
 * Supplies new GradientDrawable instances to the drawable pool as the prototype for its
 * GradientDrawable slot. create and createInstance both build a fresh object and bump the static
 * createCount, and expire time and version are fixed at zero.
 */
package com.velreren.qyui.drawable.cache;

import android.graphics.drawable.GradientDrawable;

import com.velreren.pool.ObjectProvider;
import com.velreren.pool.Poolable;

public class GradientDrawableProvider implements ObjectProvider<GradientDrawable>, Poolable<GradientDrawable> {

    //累计创建的次数，不代表缓存的数


    static int createCount;

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public GradientDrawable create() {
        createCount++;
        return new GradientDrawable();
    }

    /** The pool keeps one prototype per slot; this kind never changes. */
    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public GradientDrawable createInstance() {
        return create();
    }
}
