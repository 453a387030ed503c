/*
 * Contract for preloading, querying, evicting and cancelling pages, each keyed by its offset from
 * the current page.
 */
package com.iqiyi.acg.comic.creader.data;

public interface PagePreloader {

    void preload(Integer pageOffset);

    boolean isCached(Integer pageOffset);

    boolean isLoading(Integer pageOffset);

    void evict(Integer pageOffset);

    void clear();

    void cancelAll();
}
