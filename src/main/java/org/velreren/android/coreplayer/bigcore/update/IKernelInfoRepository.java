package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;

/**
 * Where the kernel library manager keeps its records (kernel ids, configs, timestamps) by key.
 */
public interface IKernelInfoRepository {
    String get(Context context, String key, String defaultValue);

    void put(Context context, String key, String value, boolean isAsync);
}
