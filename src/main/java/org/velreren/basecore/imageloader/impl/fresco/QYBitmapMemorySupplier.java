package org.velreren.basecore.imageloader.impl.fresco;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Bitmap memory cache size for Fresco as a share of the heap (the ratio, at most 0.25): the
 * memory-saving setting for low devices. Entries are capped, and one bitmap may take at most a
 * quarter of the cache.
 */
public class QYBitmapMemorySupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_EVICTION_QUEUE_ENTRIES = Integer.MAX_VALUE;

    protected final Context mContext;
    protected final float mRatio;

    public QYBitmapMemorySupplier(Context context, float ratio) {
        mContext = context;
        mRatio = ratio;
    }

    /** The app's heap in bytes: the activity manager's memory class, else the VM's max memory. */
    protected long getHeapSize() {
        ActivityManager am = mContext == null ? null : (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        long heap = am == null ? 0 : am.getMemoryClass() * 1024L * 1024L;
        long vmMax = Runtime.getRuntime().maxMemory();
        if (heap <= 0 || (vmMax > 0 && vmMax < heap)) {
            heap = vmMax;
        }
        return heap;
    }

    public int getMaxCacheSize() {
        long size = (long) (getHeapSize() * mRatio);
        return (int) Math.min(Integer.MAX_VALUE, Math.max(0, size));
    }

    @Override
    public MemoryCacheParams get() {
        int maxCacheSize = getMaxCacheSize();
        return new MemoryCacheParams(maxCacheSize, MAX_CACHE_ENTRIES, maxCacheSize,
                MAX_EVICTION_QUEUE_ENTRIES, maxCacheSize / 4);
    }
}
