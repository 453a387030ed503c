package com.iqiyi.dataloader.constants;

import com.iqiyi.dataloader.cache2.CommentCacheKeys;
import com.iqiyi.dataloader.cache2.PageCacheKeys;

/**
 * Cache keys of the flat comment and page type providers. The comment list and count keys and the
 * page type key are the ones of cache2 (CommentCacheKeys, PageCacheKeys), so what one provider
 * writes the other reads; an id is appended to each prefix.
 */
public class CacheKeys {
    public static final String FLAT_LIST_PREFIX = CommentCacheKeys.commentListKey;
    public static final String FLAT_COMMENT_LIST_PREFIX = FLAT_LIST_PREFIX;
    public static final String FLAT_COUNT_PREFIX = CommentCacheKeys.commentCountKey;
    public static final String FLAT_COMMENT_COUNT_PREFIX = FLAT_COUNT_PREFIX;
    public static final String FLAT_ALL_LIST_PREFIX = "comment_all_list";
    public static final String FLAT_REPLY_LIST_PREFIX = "comment_reply_list";
    public static final String PAGE_TYPE = PageCacheKeys.pageOperationKey;

    private CacheKeys() {
    }
}
