/*
 * Wraps a loaded value together with its byte size, which the subclass's calculateSize computes
 * once in the constructor. Because that call runs before the subclass constructor body,
 * calculateSize can rely only on its argument. getBitmapSize supplies the byte figure for bitmaps.
 */
package org.velreren.basecore.imageloader.impl.legacy;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;

public abstract class Resource<T>{
    private T resource;
    private int size;

    public Resource(T resource) {
        this.resource = resource;
        this.size = calculateSize(resource);
    }

    protected abstract int calculateSize(T resource);

    public T getResource() {
        return this.resource;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Returns the amount of ram used by the given {@link Bitmap} in bytes.
     */
    public static int getBitmapSize(@NonNull Bitmap bitmap) {
        int result;
        // KitKat and later report the whole allocation, which can exceed getByteCount for a reused
        // bitmap. Before API 12 the size is row bytes times height, e.g. 400 × 100 = 40000 for a
        // 100×100 ARGB_8888 image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                result = bitmap.getAllocationByteCount();
            } catch (Exception e) {
                result = bitmap.getByteCount();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getByteCount();
        } else {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        }
        return result;
    }
}
