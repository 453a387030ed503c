package com.iqiyi.dataloader.cache2;

/**
 * Cache key for page operation data. The field is public and non-final.
 */
public class PageCacheKeys {
    public static String pageOperationKey = "page_operation";
}
