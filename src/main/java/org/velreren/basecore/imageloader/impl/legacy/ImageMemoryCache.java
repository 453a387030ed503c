/*
 * Keeps decoded images and other resources in memory, keyed by non-empty URL strings and evicted
 * least-recently-used first. Bitmaps are wrapped in BitmapResource when they are put, and get
 * unwraps only entries of that type, while getResource and putResource handle any Resource. The
 * nested cache fixes its capacity in kilobytes when it is created. It weighs each entry by its
 * byte size in kilobytes plus one, so eviction follows memory use rather than entry count.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import org.velreren.basecore.imageloader.ILog;

public class ImageMemoryCache {
    private static final String TAG = "ImageMemoryCache";

    /**
     * The single store behind every method here; its size() and maxSize() are in KB, not entry
     * counts.
     */
    private final KiloByteBitmapCache<String, Resource<?>> mLruMemCache;

    public ImageMemoryCache(int memoryFraction, boolean fractionMode) {
        mLruMemCache = KiloByteBitmapCache.create(memoryFraction, fractionMode);
    }

    public ImageMemoryCache(int mem) {
        mLruMemCache = KiloByteBitmapCache.create(mem, false);
    }

    public void clear() {
        mLruMemCache.evictAll();
    }

    /**
     * Returns null for an empty URL, for a miss, or for an entry holding a Resource type other
     * than BitmapResource.
     */
    public Bitmap get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Resource<?> resource  = mLruMemCache.get(url);
        if (resource instanceof BitmapResource) {
            return ((BitmapResource) resource).getResource();
        }
        return null;
    }
    public Resource<?> getResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return mLruMemCache.get(url);
    }

    /**
     * Empty URLs and null bitmaps are skipped, since LruCache rejects null keys and values; the
     * given bitmap is returned whether or not it was stored.
     */
    public Bitmap put(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && null != bitmap) {
            ILog.d(TAG,"Current LruMemCache size is : ", mLruMemCache.size()," , Max size: ", mLruMemCache.maxSize());
            BitmapResource resource = new BitmapResource(bitmap);
            mLruMemCache.put(url, resource);
        }

        return bitmap;
    }

    /**
     * Returns the value previously cached under the URL (null if there was none) when storing, or
     * the argument itself when the URL is empty or the resource is null.
     */
    public Resource<?> putResource(String url, Resource<?> resource) {
        if (!TextUtils.isEmpty(url) && null != resource) {
            return mLruMemCache.put(url, resource);
        }

        return resource;
    }

    static class KiloByteBitmapCache<K, V> extends LruCache<K, V> {

        private final static int DEFAULT_MEM_SIZE = 3 * 1024; // by default lru cache size 3M

        private static final int KILOBYTE = 1024;

        private KiloByteBitmapCache(int maxSize) {
            super(maxSize);
        }

        /**
         * @param memoryFraction  When it's fractional model, means the number of dividing the
         *                        available memory.
         *                        Otherwise, it's the fixed size of memory you desired.
         * @param fractionModel   Whether or not it's fractional model.
         */
        public static <K, V> KiloByteBitmapCache<K, V> create(int memoryFraction, boolean fractionModel)
                throws IllegalArgumentException {
            // Heap limit in KB; without fraction mode the capacity is the 3072 KB default, or this
            // limit if the heap is smaller.
            int maxKBSize = (int) (Runtime.getRuntime().maxMemory() / KILOBYTE);
            int size = maxKBSize > DEFAULT_MEM_SIZE ? DEFAULT_MEM_SIZE : maxKBSize;
            // Example: a max heap of 256 MB and a total heap of 64 MB leave 196608 KB of growth
            // room; a fraction of 8 gives 24576 KB, which the ceiling cuts to 12288 KB. A fraction
            // of 1 is raised to 2, and any result under 1024 KB is raised to 1024.
            if (fractionModel) {
                if (memoryFraction <= 0) {
                    throw new IllegalArgumentException("Negative memory fractions are not allowed.");
                } else if (2 > memoryFraction) {
                    memoryFraction = 2;
                }

                //the available memory for image loading. The unit is KB.
                int imageMemory = (int) ((Runtime.getRuntime().maxMemory() -
                        Runtime.getRuntime().totalMemory()) / KILOBYTE) / memoryFraction;

                if (imageMemory < KILOBYTE) {
                    imageMemory = KILOBYTE;
                }

                if (imageMemory > 4 * DEFAULT_MEM_SIZE) {
                    imageMemory = 4 * DEFAULT_MEM_SIZE;
                }

                size = imageMemory;
            }

            return new KiloByteBitmapCache<K, V>(size);
        }

        @Override
        protected int sizeOf(K key, V value) {
            int imageSize = 0;
            // Weight is the size in KB, rounded down, plus one. Example: a Resource whose
            // getSize() is 40000 bytes weighs 39 + 1 = 40. Values that are neither a Bitmap nor a
            // Resource weigh 1.
            if (value instanceof Bitmap) {
                imageSize = Resource.getBitmapSize((Bitmap) value) / KILOBYTE;
            }else if (value instanceof Resource) {
                imageSize = ((Resource)value).getSize()/KILOBYTE;
            } else {
                return 1;
            }
            //add 1 to imageSize if it is less than 1 Kilo bytes
            //by default, LruCache will not evict the key if sizeOf method return 0 and LruCache size less than MaxSize
            return imageSize + 1;
        }
    }
}
