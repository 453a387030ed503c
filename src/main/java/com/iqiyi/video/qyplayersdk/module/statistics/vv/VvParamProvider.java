/*
 * Supplies a sparse array of statistic values for a given string key.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;

public interface VvParamProvider {
    SparseArray<String> getStatisticMap(String key);
}
