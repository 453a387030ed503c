package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

/**
 * Checks of cached and loaded catalogs: a catalog is usable when it names its comic and holds
 * episodes that each have an id; complete when it holds all episodeCount episodes.
 */
public class CatalogComparator {
    private CatalogComparator() {
    }

    public static boolean isValid(ComicCatalog catalog) {
        return catalog != null && !TextUtils.isEmpty(catalog.comicId) && isEpisodeListValid(catalog.episodeItemList);
    }

    /** Usable, and holds the episode the reader starts from (any, when none is named). */
    public static boolean isValidCatalog(ComicCatalog catalog, String initEpisode) {
        if (!isValid(catalog)) {
            return false;
        }
        if (TextUtils.isEmpty(initEpisode)) {
            return true;
        }
        for (EpisodeItem item : catalog.episodeItemList) {
            if (initEpisode.equals(item.episodeId)) {
                return true;
            }
        }
        return false;
    }

    /** Usable and complete: every one of its episodeCount episodes is there. */
    public static boolean isCatalogReady(ComicCatalog catalog) {
        return isValid(catalog) && catalog.episodeItemList.size() >= catalog.episodeCount;
    }

    public static boolean isEpisodeListValid(List<EpisodeItem> episodes) {
        if (episodes == null || episodes.isEmpty()) {
            return false;
        }
        for (EpisodeItem item : episodes) {
            if (item == null || TextUtils.isEmpty(item.episodeId)) {
                return false;
            }
        }
        return true;
    }

    /** The same comic with the same episodes (ComicCatalog.equals, and the same loaded list). */
    public static boolean isSame(ComicCatalog a, ComicCatalog b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || !a.equals(b)) {
            return false;
        }
        int sizeA = a.episodeItemList == null ? 0 : a.episodeItemList.size();
        int sizeB = b.episodeItemList == null ? 0 : b.episodeItemList.size();
        return sizeA == sizeB && a.timeStamp == b.timeStamp;
    }
}
