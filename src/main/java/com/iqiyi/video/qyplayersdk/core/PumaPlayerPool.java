package com.iqiyi.video.qyplayersdk.core;

import android.support.annotation.Nullable;
import android.support.v4.util.Pools;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * ClassName : PumaPlayerPool
 */
public class PumaPlayerPool {
    /**
     * Null until initPool runs; until then acquirePlayer gives null and releasePlayer gives false,
     * so every player is created new and destroyed on release.
     */
    private static Pools.SynchronizedPool<PumaPlayerDecorator> pool;
    private static int maxPoolSize = 2;

    /**
     * acquire player from pool.
     */
    @Nullable
    public static PumaPlayerDecorator acquirePlayer() {
        if (null != pool) {
            // Returns null when the pool is empty.
            return pool.acquire();
        }
        return null;
    }

    /**
     * release player to pool.
     */
    public static boolean releasePlayer(PumaPlayerDecorator pie) {
        if (null != pool) {
            // Returns false when the pool is full. SynchronizedPool also rejects an instance it
            // already holds, which prevents double pooling.
            return pool.release(pie);
        }
        return false;
    }

    /**
     * create pool and warm it up with new players.
     *
     * @param maxSize max reuse player's count.
     * @param count   warming up count.
     */
    public static void initPool(int maxSize, int count) {
        // Only the first call has any effect; later sizes and counts are ignored.
        if (null != pool) {
            return;
        }
        maxPoolSize = maxSize;
        pool = new Pools.SynchronizedPool<>(maxPoolSize);
        // Warm-up players are created without Initialize. If count exceeds maxSize, the extra
        // players are refused by the pool and dropped unreleased. Each failed creation is skipped,
        // so fewer than count may end up pooled.
        for (int index = 0; index < count; index++) {
            try {
                PumaPlayerDecorator pie = new PumaPlayerDecorator();
                pool.release(pie);
            } catch (CreatePumaPlayerException e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
