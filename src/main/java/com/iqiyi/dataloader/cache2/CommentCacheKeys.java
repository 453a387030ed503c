/*
 * Two shared key strings; they are not final, so they can be reassigned.
 */
package com.iqiyi.dataloader.cache2;

public class CommentCacheKeys {
    public static String commentListKey = "comment_list";
    public static String commentCountKey = "comment_count";
}
