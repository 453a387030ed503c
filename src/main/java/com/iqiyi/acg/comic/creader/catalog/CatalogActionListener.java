/*
 * Callback for a catalog panel, reporting when it is shown or hidden and named actions with a
 * boolean value.
 */
package com.iqiyi.acg.comic.creader.catalog;

public interface CatalogActionListener {
    void onCatalogToggle(boolean shown);

    void onCatalogAction(String action, boolean value);
}
