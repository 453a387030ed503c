/*
 * Holds the full list of pages across episodes and a visible subset holding only the current
 * episode's pages, kept in allPages order. setEpisodeId switches the episode and refresh
 * recomputes the subset; both copy the previous visible list and id first and report old and new
 * state through PageListObserver. findPage looks a page up in the full list by episode id and page
 * index.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.ReaderItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReaderPageList {
    /**
     * Stored as given, not copied, so later changes by the caller show up in filtering and
     * lookups.
     */
    private final List<ReaderItemData> allPages;
    private final List<ReaderItemData> visiblePages = new CopyOnWriteArrayList<>();
    private PageListObserver listener;
    private String currentEpisodeId = "";

    public ReaderPageList(List<ReaderItemData> allPages) {
        this.allPages = allPages;
    }

    public void setListener(PageListObserver listener) {
        this.listener = listener;
    }

    public void refresh() {
        // Copied first because visiblePages is cleared and refilled in place; the observer gets
        // the old contents in this copy.
        List<ReaderItemData> pageList = new ArrayList<>(visiblePages);
        String prevId = currentEpisodeId;
        // An empty current episode id leaves no visible pages.
        if (TextUtils.isEmpty(currentEpisodeId)) {
            visiblePages.clear();
        } else {
            filterByEpisode(currentEpisodeId);
        }
        if (listener != null) {
            listener.onPagesChanged(prevId, pageList, currentEpisodeId, visiblePages);
        }
    }

    public int getVisibleCount() {
        return visiblePages.size();
    }

    public ReaderItemData findPage(String episodeId, int pageIndex) {
        // Linear scan while holding the lock on allPages; returns the first page matching both
        // episode id and page index, or null.
        List list = Collections.synchronizedList(allPages);
        synchronized (allPages) {
            for (int i = 0; i < list.size(); i++) {
                ReaderItemData data = (ReaderItemData) list.get(i);
                if (TextUtils.equals(data.episodeId, episodeId) && data.pageIndex == pageIndex) {
                    return data;
                }
            }
            return null;
        }
    }

    /**
     * Builds the matches in a temporary list, then replaces the visible list with them, keeping
     * allPages order.
     */
    private void filterByEpisode(String episodeId) {
        List<ReaderItemData> filtered = new ArrayList<>();
        for (ReaderItemData item : allPages) {
            if (TextUtils.equals(item.episodeId, episodeId)) {
                filtered.add(item);
            }
        }
        visiblePages.clear();
        visiblePages.addAll(filtered);
    }

    public void setEpisodeId(String episodeId) {
        // Same id means no change and no notification.
        if (TextUtils.equals(episodeId, currentEpisodeId)) {
            return;
        }
        List<ReaderItemData> pageList = new ArrayList<>(visiblePages);
        String prevId = currentEpisodeId;
        currentEpisodeId = episodeId;
        // An empty id is recorded but returns without filtering or notifying, so the old visible
        // pages stay until refresh() clears them.
        if (TextUtils.isEmpty(currentEpisodeId)) {
            return;
        }
        filterByEpisode(currentEpisodeId);
        if (listener != null) {
            listener.onPagesChanged(prevId, pageList, currentEpisodeId, visiblePages);
        }
    }

    /**
     * Receives the previous id, a copy of the previous visible pages, the new id, and the live
     * visible list itself.
     */
    public static interface PageListObserver {
        void onPagesChanged(String prevEpisodeId, List<ReaderItemData> prevList, String currentEpisodeId, List<ReaderItemData> currentVisibles);
    }
}
