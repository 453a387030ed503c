/*
 * Four shared key strings for community list caches; as non-final statics, a reassignment anywhere
 * changes the key that every later reader sees.
 */
package com.iqiyi.dataloader.cache2;

public class CommunityCacheKeys {
    public static String feedListCacheKey = "community_recommend_feed_list_cache";
    public static String topicListCacheKey = "community_recommend_topic_list_cache";
    public static String bannerListCacheKey = "community_recommend_banner_list_cache";
    public static String interestedListCacheKey = "community_recommend_interested_list_cache";
}
