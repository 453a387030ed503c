package com.iqiyi.dataloader.cache2;

/**
 * Cache keys for video detail and related data. The fields are non-final.
 */
public class VideoCacheKeys {
    public static String videoDetailKey = "video_detail";
    public static String videoRelatedKey = "video_related";
}
