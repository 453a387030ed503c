/*
 * Callbacks the reader raises on page selection, catalog requests, menu hiding and retry.
 */
package com.iqiyi.acg.comic.creader;

public interface ReaderEventListener {

    void onPageSelected(int pos);

    void onShowCatalog();

    void onHideMenu();

    void onRetry();
}
