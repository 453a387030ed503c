/*
 * Supplies new, unconfigured ColorDrawable instances to the drawable pool as the prototype for its
 * ColorDrawable slot. create and createInstance both build a fresh object and bump the static
 * createCount, and expire time and version are fixed at zero.
 */
package com.velreren.qyui.drawable.cache;

import android.graphics.drawable.ColorDrawable;

import com.velreren.pool.ObjectProvider;
import com.velreren.pool.Poolable;

public class ColorDrawableProvider implements ObjectProvider<ColorDrawable>, Poolable<ColorDrawable> {
    //累计创建的次数，不代表缓存的数

    static int createCount;


    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public ColorDrawable create() {
        createCount++;
        return new ColorDrawable();
    }

    /** The pool keeps one prototype per slot; this kind never changes. */
    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public ColorDrawable createInstance() {
        return create();
    }
}
