package com.iqiyi.datastorage;

/**
 * Free-space limits checked once when MMKV is initialized.
 */
public class SpaceThresholds {
    /**
     * MMKV可用的磁盘阈值
     */
    public static long lowSpaceBytes = 50_000_000; // lower 50M is not available for mmkv

    /**
     * MMKV需要检查磁盘剩余的磁盘阈值
     */
    public static long dangerSpaceBytes = 500_000_000; // lower 500M need check free space of disk
}
