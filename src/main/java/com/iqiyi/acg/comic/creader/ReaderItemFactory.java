/*
 * Expands one EpisodeItem into the per-page ReaderItemData the reader shows, appending them to a
 * list the caller owns. Pages that have picture data become items built from a PictureItem. Pages
 * without picture data become screen-sized items built only from page numbers. A member-only
 * episode becomes a single item that carries its toast. appendEpisodeItems chooses the layout
 * first from the authStatus passed in, then from the episode's own status. It stamps every new
 * item with blockId and marks the list's last item to show an episode divider.
 */
package com.iqiyi.acg.comic.creader;

import android.support.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.List;

public class ReaderItemFactory {
    /**
     * Builds a page with no picture, sized to ReaderScreenInfo's current screen height and width.
     * initScreenSize should therefore have run first, or both sizes are 0.
     */
    private static ReaderItemData buildDiyItem(String chapterId, String chapterNum, String chapterName,
                                               int totalPageCount, int authStatus, boolean isFree,
                                               int type, int pageNo, int pageCount){

        return ReaderItemData.getDiyData(chapterId, chapterNum, chapterName, totalPageCount,
                authStatus, isFree, type, false, "",
                pageNo, pageCount,
                ReaderScreenInfo.screenHeight, ReaderScreenInfo.screenWidth, -1, "-1", null, "", 0);
    }

    /**
     * Always marks the item AUTH_STATUS_FREE. Callers that need another status overwrite
     * authStatus afterwards, as the paid branch does.
     */
    public static ReaderItemData buildFreeItem(String chapterId, String chapterNum, String chapterName,
                                                 int totalPageCount, boolean isOnLockList,
                                                 int type, int pageNo, @NonNull PictureItem freeItem) {

        return ReaderItemData.getData(chapterId, chapterNum, chapterName, totalPageCount,
                ReaderItemData.AUTH_STATUS_FREE, isOnLockList, type, false, "",
                 pageNo, freeItem);
    }

    /**
     * Builds one item that stands for the whole episode: total page count 1, page 0 of 1, with the
     * toast attached.
     */
    private static ReaderItemData buildMemberOnlyItem(String chapterId, String chapterNum,
                                                      String chapterName, int authStatus, String toast) {


        return ReaderItemData.getDiyData(chapterId, chapterNum, chapterName, 1,
                authStatus, false, 0, true, toast,
                0, 1,
                ReaderScreenInfo.screenHeight,
                ReaderScreenInfo.screenWidth, 0, "0", null, "", 0);
    }

    public static void appendEpisodeItems(int blockId, int authStatus, int type, List<ReaderItemData> chapterList, EpisodeItem episodeItem) {
        // An authStatus of 1 from the caller overrides the episode's own status and shows every
        // page as free, using pictures when the episode has any.
        if (authStatus == 1) {
            // 全部按免费展示
            if (CollectionUtils.isEmpty(episodeItem.pictureItems)) {
                for (int i = 0; i < episodeItem.pageCount; i++) {
                    // The last two arguments are i and i + 1, so page 0 carries 1, page 1 carries
                    // 2, and so on.
                    ReaderItemData d = buildDiyItem(episodeItem.episodeId, episodeItem.episodeOrder + "", episodeItem.episodeTitle,
                            episodeItem.pageCount, 1, true, type, i, i + 1);
                    d.blockId = blockId;
                    chapterList.add(d);
                }
            } else {
                for (int i = 0; i < episodeItem.pictureItems.size(); i++) {
                    ReaderItemData item = buildFreeItem(episodeItem.episodeId, episodeItem.episodeOrder + "", episodeItem.episodeTitle,
                            episodeItem.pageCount, true, type, i, episodeItem.pictureItems.get(i));
                    item.blockId = blockId;
                    chapterList.add(item);
                }
            }
        } else {
            // Paid episode: every page gets authStatus 3, and only the first three pages, counted
            // by free, get the pay background.
            if (episodeItem.authStatus == ReaderItemData.AUTH_STATUS_PAY) {
                int free = 0;
                List<PictureItem> pictureItems = episodeItem.pictureItems;
                // Only null selects this branch. An empty list goes to the else branch, where off
                // is 0 and every page is still built without a picture.
                if (pictureItems == null) {
                    for (int i = 0; i < episodeItem.pageCount; i++) {
                        ReaderItemData d = buildDiyItem(episodeItem.episodeId, episodeItem.episodeOrder + "", episodeItem.episodeTitle,
                                episodeItem.pageCount, episodeItem.authStatus, false, type, i, i + 1);
                        d.authStatus = 3;
                        d.blockId = blockId;
                        d.isPayBg = free < 3;
                        chapterList.add(d);
                        free++;
                    }
                } else {
                    // Up to three leading pages use real pictures, limited by both pageCount and
                    // the number of pictures. Example: pageCount 10 with 5 pictures gives off 3,
                    // so pages 0 to 2 use pictures and pages 3 to 9 do not. With 2 pictures, off
                    // is 2, so page 2 is built without a picture; because free is 2, it still gets
                    // the pay background.
                    int off = Math.min(3, Math.min(episodeItem.pageCount, pictureItems.size()));
                    for (int i = 0; i < off; i++) {
                        ReaderItemData item = buildFreeItem(episodeItem.episodeId, episodeItem.episodeOrder + "",
                                episodeItem.episodeTitle, episodeItem.pageCount, false, type, i, episodeItem.pictureItems.get(i));
                        item.authStatus = 3;
                        item.isPayBg = true;
                        item.blockId = blockId;
                        chapterList.add(item);
                        free++;
                    }

                    for (int i = off; i < episodeItem.pageCount; i++) {
                        ReaderItemData d = buildDiyItem(episodeItem.episodeId, episodeItem.episodeOrder + "", episodeItem.episodeTitle,
                                episodeItem.pageCount, episodeItem.authStatus, false, type, i, i + 1);
                        d.authStatus = 3;
                        d.isPayBg = free < 3;
                        d.blockId = blockId;
                        chapterList.add(d);
                        free++;
                    }
                }
            } else if (episodeItem.memberOnlyStatus == 2) {
                ReaderItemData d = buildMemberOnlyItem(episodeItem.episodeId, episodeItem.episodeOrder + "",
                        episodeItem.episodeTitle, episodeItem.authStatus, episodeItem.memberOnlyToast);
                d.blockId = blockId;
                chapterList.add(d);
            } else {
                if (CollectionUtils.isEmpty(episodeItem.pictureItems)) {
                    for (int i = 0; i < episodeItem.pageCount; i++) {
                        ReaderItemData d = buildDiyItem(episodeItem.episodeId, episodeItem.episodeOrder + "",
                                episodeItem.episodeTitle, episodeItem.pageCount,  episodeItem.authStatus,
                                false, type, i, i + 1);
                        d.blockId = blockId;
                        chapterList.add(d);
                    }
                } else {
                    for (int i = 0; i < episodeItem.pictureItems.size(); i++) {
                        ReaderItemData item = buildFreeItem(episodeItem.episodeId, episodeItem.episodeOrder + "", episodeItem.episodeTitle,
                                episodeItem.pageCount, false, type, i, episodeItem.pictureItems.get(i));
                        item.blockId = blockId;
                        chapterList.add(item);
                    }
                }
            }
        }

        // The divider flag goes on whatever item is last in the list, normally this episode's
        // final page. An empty list is left alone.
        if (chapterList.size() > 0) {
            chapterList.get(chapterList.size() - 1).setShowEpisodeDivider(true);
        }
    }

}
