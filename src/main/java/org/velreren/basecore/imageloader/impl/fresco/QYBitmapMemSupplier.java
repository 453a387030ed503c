package org.velreren.basecore.imageloader.impl.fresco;

import android.content.Context;

/**
 * Bitmap memory cache size for Fresco in the normal setting: the same share-of-heap rule as
 * QYBitmapMemorySupplier with the configured memory cache ratio.
 */
public class QYBitmapMemSupplier extends QYBitmapMemorySupplier {

    public QYBitmapMemSupplier(Context context, float ratio) {
        super(context, ratio);
    }
}
