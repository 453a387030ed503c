/*
 * Memory cache for loaded images, keyed by string and holding ValueHolder entries in an LruCache
 * measured in kilobytes. The factory picks a capacity from the heap limits. sizeOf charges each
 * entry by the bytes of the bitmap or GIF it wraps, so least recently used entries are evicted
 * once the total passes that capacity.
 */
package com.velreren.financesdk.forpay.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.velreren.financesdk.forpay.imageloader.gif.GifDrawable;

public class ImageMemoryCache2 {
    private final SizeLruCache<String, ValueHolder<?>> cache;
    public ImageMemoryCache2(final int memSizePer, boolean isAutoSize) {
        this.cache = SizeLruCache.create(memSizePer, isAutoSize);
    }

    /**
     * Empty keys and null data are not stored, and the given data comes back. Otherwise the result
     * is the value previously stored under the key, or null.
     */
    public ValueHolder<?> put(String key, ValueHolder<?> data) {
        if (TextUtils.isEmpty(key) || data == null) {
            return data;
        }
        return cache.put(key, data);
    }

    /**
     * Returns null for an empty key or a miss; a hit also marks the entry as most recently used.
     */
    public ValueHolder<?> get(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    static class SizeLruCache<K, V> extends LruCache<K, V> {

        private SizeLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Returns bytes. On KitKat and later this is the allocated size, which can exceed the
         * pixel size for a reused bitmap; getByteCount is the fallback if that call throws.
         */
        private static int getBitmapSize(Bitmap bitmap) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    return bitmap.getAllocationByteCount();
                } catch (Exception e) {
                    return bitmap.getByteCount();
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return bitmap.getByteCount();
            }

            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        /**
         * The returned cache's capacity is in KB.
         */
        public static <K, V> SizeLruCache<K, V> create(int percentage, boolean isAutoSize) throws IllegalArgumentException {
            // Heap limit in KB; without auto sizing the capacity is the smaller of this and 3072
            // KB.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int maxSize = 3072;

            if (cacheSize <= maxSize) {
                maxSize = cacheSize;
            }

            if (isAutoSize) {
                if (percentage <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                }

                // A value of 1 is raised to 2, so at most half the unused heap is taken.
                if (percentage < 2) {
                    percentage = 2;
                }

                // Unused heap in KB divided by percentage, then clamped to 1024..12288. Example:
                // max 256 MB and total 56 MB with percentage 5 gives 204800 / 5 = 40960 KB,
                // clamped to 12288 KB.
                maxSize = (int) ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) / 1024) / percentage;

                if (maxSize < 1024) {
                    maxSize = 1024;
                }

                if (maxSize > 1024 * 12) {
                    maxSize = 1024 * 12;
                }
            }

            return new SizeLruCache<>(maxSize);
        }


        @Override
        protected int sizeOf(K key, V value) {
            if (value instanceof Bitmap) {
                // Adding 1 makes every entry cost at least 1 KB, so an empty holder still counts
                // toward the limit.
                return getBitmapSize((Bitmap) value) / 1024 + 1;//KB
            } else if (value instanceof ValueHolder) {
                return getValueSize((ValueHolder) value) / 1024 + 1;//KB
            }
            return 1;
        }

        public static int getValueSize(ValueHolder valueHolder){
            if (valueHolder == null) {
                return 0;
            }
            int size = 0;
            Object value = valueHolder.getValue();
            if (value != null) {
                if (value instanceof Bitmap) {
                    size += getBitmapSize((Bitmap) value);
                } else if (value instanceof GifDrawable) {
                    try {
                        // A GIF is charged for two frame-sized bitmaps plus its encoded bytes. Any
                        // exception while measuring is logged, and the size counted so far is
                        // kept.
                        size += getBitmapSize(((GifDrawable) value).getFirstFrame()) * 2;
                        size += ((GifDrawable) value).getData().length;
                    } catch (Exception e) {
                        ImageLoaderLog.error("ImageMemoryCache", e);
                    }
                }
            }
            return size;
        }
    }
}
