/*
 * Wraps a size-bounded LRU map from non-empty string keys to ValueHolder entries, where each
 * entry's cost is the kilobytes of any Bitmap its holder carries. The constructor fixes the
 * capacity once through BitmapLruCache.create. After that, put and get turn away empty keys before
 * they reach the map.
 */
package com.iqiyi.basepay.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.iqiyi.basepay.util.StringUtils2;

/**
 * 图像缓存
 * <p/>
 */
public class ImageCache {
    /**
     * Capacity and entry sizes use one unit, roughly kilobytes, so entries are evicted once the
     * summed bitmap kilobytes pass the capacity chosen at construction.
     */
    private final BitmapLruCache<String, ValueHolder<?>> cache;

    /**
     * @param increaseOnExtraSmallFootprint 启发式调整缓存大小
     */
    public ImageCache(int memoryScale,
                      boolean increaseOnExtraSmallFootprint) {
        this.cache = BitmapLruCache.create(memoryScale,
                increaseOnExtraSmallFootprint);
    }

    /**
     * Returns what the LRU put returns, which is the value previously stored under the key; for an
     * empty key or null holder nothing is stored and the holder itself comes back.
     */
    public ValueHolder<?> put(String key, ValueHolder<?> holder) {
        if (StringUtils2.isEmpty(key) || holder == null) {
            return holder;
        }
        return this.cache.put(key, holder);
    }

    public ValueHolder<?> get(String url) {
        if (StringUtils2.isEmpty(url)) {
            return null;
        }
        return this.cache.get(url);
    }

    static class BitmapLruCache<K, V> extends LruCache<K, V> {

        private BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Finds the bitmap's byte size by platform level: from API 19 the allocation size, falling
         * back to the byte count if that call throws; from API 12 the byte count; earlier, row
         * bytes times height.
         */
        private static int sizeOfBitmap(Bitmap bitmap) {
            int size;
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    size = bitmap.getAllocationByteCount();
                } catch (final Exception e) {
                    size = bitmap.getByteCount();
                }
            } else if (Build.VERSION.SDK_INT >= 12) {
                size = bitmap.getByteCount();
            } else {
                size = bitmap.getRowBytes() * bitmap.getHeight();
            }
            return size;
        }

        /**
         * @param memoryScale                   比例
         * @param increaseOnExtraSmallFootprint 启发式调整缓存大小
         */
        public static <K, V> BitmapLruCache<K, V> create(
                int memoryScale, boolean increaseOnExtraSmallFootprint)
                throws IllegalArgumentException {
            // Without the heuristic, the capacity is the heap limit in KB capped at 3072, and
            // memoryScale is ignored.
            final int maxKB = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int capacity = Math.min(maxKB, 6 * 512);// 最大3MB
            final int divisor = memoryScale;

            // With the heuristic, the capacity is unclaimed heap ((max minus total) in KB) divided
            // by the scale, clamped to 1024..12288. For example, scale 5 with 40960 KB free gives
            // 8192, while 2000 KB free gives 400, raised to 1024. A scale of zero or below throws
            // only on this path, and scale 1 is treated as 2.
            if (increaseOnExtraSmallFootprint) {
                if (divisor <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }

                final int scale = (divisor < 2) ? 2 : divisor;
                final long availMem = Runtime.getRuntime().maxMemory()
                        - Runtime.getRuntime().totalMemory();
                capacity = (int) (availMem / 1024) / scale;
                if (capacity < 512 * 2) {
                    capacity = 512 * 2;
                }
                if (capacity > 512 * 24) {
                    capacity = 512 * 24;
                }
            }
            return new BitmapLruCache<K, V>(capacity);
        }

        /**
         * An entry costs 1 plus the whole kilobytes of its bitmap, so a 40000-byte bitmap costs 1
         * + 39 = 40. Entries without a bitmap cost 1.
         */
        @Override
        protected int sizeOf(K key, V value) {
            if (value instanceof Bitmap) {
                return (1 + sizeOfBitmap((Bitmap) value) / 1024);
            } else if (value instanceof ValueHolder<?>) {
                return (1 + sizeOfHolder((ValueHolder<?>) value) / 1024);
            }
            return 1;
        }

        public static int sizeOfHolder(ValueHolder<?> valueHolder) {
            if (valueHolder == null) {
                return 0;
            }

            int size = 0;
            final Object object = valueHolder.getValue();
            if (object != null && object instanceof Bitmap) {
                size += sizeOfBitmap((Bitmap) object);
            }
            return size;
        }
    }
}
