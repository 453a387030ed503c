/*
 * Serves image data for episodes the user has just bought, using the episode data given to
 * addNewBuyEpisodes. Episodes are stored by id; a later add with the same id updates auth, boss,
 * member-only fields and pictures on the existing item. intercept fills an item with an empty
 * imageUrl from the stored episode's picture whose pageOrder matches. In every other case it
 * passes the original request down the chain unchanged, and it calls finish afterwards unless the
 * request was cancelled.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import android.text.TextUtils;

import com.iqiyi.acg.comic.creader.ReaderItemFactory;
import com.iqiyi.acg.comic.creader.data.ReaderDataRequest;
import com.iqiyi.acg.comic.creader.data.ReaderDataResponse;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.comic.ComicConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewBuyInterceptor implements Interceptor2 {
    private final String comicId;
    /**
     * Kept as the raw flag; only the value 1 counts as member free when items are built.
     */
    private final int memberFree;
    /**
     * Keyed by episodeId and read and written without any lock.
     */
    private final Map<String, EpisodeItem> episodeMap = new HashMap<>();

    public NewBuyInterceptor(String comicId, int memberFree, int authType) {
        this.comicId = comicId;
        this.memberFree = memberFree;
    }

    /**
     * An empty list is logged and ignored, and an authStatus that is not a number falls back to 1.
     * Entries left with no pictures are still stored and only logged, so intercept will pass their
     * pages down the chain.
     */
    public void addNewBuyEpisodes(List<ComicCompleteEpisodeBean> completeEpisodeItems) {
        if (CollectionUtils.isEmpty(completeEpisodeItems)) {
            Logger2.error("NewBuyInterceptor", "addNewBuy(failed for empty episodes)");
            return;
        }
        for (ComicCompleteEpisodeBean item : completeEpisodeItems) {
            EpisodeItem covertedItem = episodeMap.get(item.episodeId);
            if (covertedItem != null) {
                try {
                    covertedItem.authStatus = Integer.parseInt(item.authStatus);
                } catch (Exception e) {
                    covertedItem.authStatus = 1;
                }
                covertedItem.bossStatus = item.bossStatus;
                // The whole bean is converted here only to take its pictures.
                covertedItem.pictureItems = ComicConverter.catalogConverter.toEpisodeItem(comicId, item).pictureItems;
                covertedItem.memberOnlyStatus = item.memberOnlyStatus;
                covertedItem.memberOnlyToast = item.memberOnlyToast;
            } else {
                covertedItem = ComicConverter.catalogConverter.toEpisodeItem(comicId, item);
            }
            episodeMap.put(item.episodeId, covertedItem);
            if (CollectionUtils.isEmpty(covertedItem.pictureItems)) {
                Logger2.error("NewBuyInterceptor", "addNewBuy(failed for empty pics)=>item = " + item + "   covertedItem = " + covertedItem);
            }
        }
    }
    /**
     * Returns a new list of the stored episodes in HashMap order, not episode order; the
     * EpisodeItem objects themselves are shared with the map.
     */
    public List<EpisodeItem> getEpisodes() {
        return new ArrayList<EpisodeItem>(episodeMap.values());
    }

    @Override
    public ReaderDataResponse intercept(Chain chain, Cancellation cancellation) {
        ReaderDataRequest request = chain.getRequest();
        ReaderItemData readerItemData = request.item;
        if(cancellation.isCanceled()) return new ReaderDataResponse(request, 0, null);

        ReaderDataResponse result;
        // Only items still lacking an image are looked up; an unknown episode or an unmatched page
        // falls through with the unchanged request.
        if(TextUtils.isEmpty(readerItemData.imageUrl)) {
            EpisodeItem episodeItem = episodeMap.get(readerItemData.episodeId);
            if(episodeItem == null) {
                result = chain.proceed(request, cancellation);
            } else {
                ReaderDataRequest newRequest = fillPictureData(readerItemData, episodeItem);
                if(newRequest != null) {
                    result = chain.proceed(newRequest, cancellation);
                } else {
                    result = chain.proceed(request, cancellation);
                }
            }
        } else {
            result = chain.proceed(request, cancellation);
        }
        chain.finish();
        return result;
    }
    //do exchange
    private ReaderDataRequest fillPictureData(ReaderItemData item, EpisodeItem episodeItem) {
            // Returns null when no picture matches the page order. Unlike BlockInterceptor,
            // authStatus here is copied from the built free item instead of from the episode.
            if(episodeItem != null) {
                int currentPageOrder = findPageIndex(item.pageOrder, episodeItem.pictureItems);
                if (currentPageOrder != -1) {
                    PictureItem pictureItem = episodeItem.pictureItems.get(currentPageOrder);
                    ReaderItemData freeItem = ReaderItemFactory.buildFreeItem(episodeItem.episodeId, episodeItem.episodeOrder+"",
                            episodeItem.episodeTitle, episodeItem.pageCount, memberFree == 1, 1, currentPageOrder, pictureItem);
                    item.uuid = freeItem.uuid;
                    item.pageOrder = freeItem.pageOrder;
                    item.imageUrl = freeItem.imageUrl;
                    item.width = freeItem.width;
                    item.height = freeItem.height;
                    item.imageByteSize = freeItem.imageByteSize;
                    item.authStatus = freeItem.authStatus;
                    item.memberFree = freeItem.memberFree;
                    item.memberBenefitType = freeItem.memberBenefitType;
                    return new ReaderDataRequest(item);
                }
            }
        return null;
    }

    /**
     * Compares pageIndex with each picture's pageOrder and returns the first matching list index,
     * or -1 for an empty list or no match.
     */
    private int findPageIndex(int pageIndex, List<PictureItem> pictureList) {
        if (CollectionUtils.isEmpty(pictureList)) {
            return -1;
        }
        for (int i = 0; i < pictureList.size(); i++) {
            if (pageIndex == pictureList.get(i).pageOrder) {
                return i;
            }
        }
        return -1;
    }
}
