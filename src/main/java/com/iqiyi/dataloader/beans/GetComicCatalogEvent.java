/*
 * Immutable carrier that pairs a comic id with its catalog and a success flag. All three fields
 * are final and set once by the constructor, which does not check for null.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.cache.ComicCatalog;

public class GetComicCatalogEvent {

    public final boolean success;
    public final String comicId;
    public final ComicCatalog comicCatalog;

    public GetComicCatalogEvent(boolean success, String comicId, ComicCatalog comicCatalog) {
        this.success = success;
        this.comicId = comicId;
        this.comicCatalog = comicCatalog;
    }
}
