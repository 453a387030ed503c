/*
 * Hands out pooled ColorDrawable and shadow drawables from an ObjectPool that is built on first
 * use, with one slot per ViewCacheTypes constant. Each getter asks getCache for the pool, and
 * while no pool has been published it builds a fresh drawable instead. The pool is created once
 * under the class lock. Its slot capacities and provider prototypes are set in a runnable handed
 * to the pool's post. That runnable stores the pool in the shared static field only after all
 * three slots are configured.
 */
package com.velreren.qyui.drawable.cache;

import android.graphics.drawable.ColorDrawable;

import com.velreren.pool.ObjectPool;
import com.velreren.qyui.style.drawable.ShadowDrawableStyle;
import com.velreren.qyui.style.drawable.ShadowGradientDrawable;
import com.velreren.qyui.util.Logger2;

public class DrawableCacheHelper {
    private static int cacheSize = 64;

    /**
     * Constant ordinals are the pool slot indices, so reordering the constants changes which slot
     * each getter reads and which provider fills it.
     */
    private enum ViewCacheTypes {
        GradientDrawable,
        ColorDrawable,
        ShadowDrawable
    }

    private static volatile ObjectPool cache;
    /**
     * Set on the first initCache call and never cleared here. Later calls therefore skip the lock
     * and return null until the posted setup publishes cache.
     */
    private static volatile boolean initializing;


    public static ColorDrawable getColorDrawable() {
        ObjectPool cache = getCache();
        if (cache != null) {
            return (ColorDrawable) cache.acquire(ViewCacheTypes.ColorDrawable.ordinal());
        } else {
            return new ColorDrawable();
        }
    }

    public static ShadowDrawableStyle getShadowDrawable() {
        ObjectPool cache = getCache();
        if (cache != null) {
            return (ShadowDrawableStyle) cache.acquire(ViewCacheTypes.ShadowDrawable.ordinal());
        } else {
            return new ShadowGradientDrawable();
        }
    }

    private static ObjectPool getCache() {
        return cache != null ? cache : initCache();
    }

    // Builds the pool once; until its setup has run, callers get null and create drawables directly.
    private static ObjectPool initCache() {
        if (initializing) {
            return null;
        }
        initializing = true;
        synchronized (DrawableCacheHelper.class) {
            if (cache != null) {
                return cache;
            }
            // One slot per enum constant, three in all, indexed by ordinal.
            final ObjectPool cache = new ObjectPool<>(ViewCacheTypes.values().length);
            cache.post(new Runnable() {
                @Override
                public void run() {
                    Logger2.debug("CardViewHelper", "init.....................");
                    cache.setCapacity(ViewCacheTypes.GradientDrawable.ordinal(), cacheSize);
                    cache.setPrototype(ViewCacheTypes.GradientDrawable.ordinal(), new GradientDrawableProvider());

                    cache.setCapacity(ViewCacheTypes.ColorDrawable.ordinal(), cacheSize);
                    cache.setPrototype(ViewCacheTypes.ColorDrawable.ordinal(), new ColorDrawableProvider());

                    cache.setCapacity(ViewCacheTypes.ShadowDrawable.ordinal(), cacheSize);
                    cache.setPrototype(ViewCacheTypes.ShadowDrawable.ordinal(), new ShadowDrawableProvider());
                    // Assigned last, so no caller can see the pool before every slot has both a
                    // capacity and a prototype.
                    DrawableCacheHelper.cache = cache;
                }
            });
            return null;
        }
    }


}
