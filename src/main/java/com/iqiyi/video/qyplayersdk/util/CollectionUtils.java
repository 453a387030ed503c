package com.iqiyi.video.qyplayersdk.util;

import java.util.Collection;

public final class CollectionUtils
{

    /**
     * Return true if collection is null or empty
     */
    public static boolean isEmpty(Collection<?> collection)
    {
        // Treats null the same as an empty collection.
        return collection == null || collection.isEmpty();
    }

}
