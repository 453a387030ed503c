/*
 * Single timestamp field, flattened into CacheRecord's row via @Embedded.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class HistoryInfo {

    public long timestamp;
}
