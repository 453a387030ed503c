/*
 * Holds the flat page list of one comic and drives a page loader over it. initCatalog or
 * initFromList fills the list, picks the current page and builds the loader with its block cache,
 * preload flags and two interceptors, so any call that uses the loader needs one of them first.
 * startReading and jumpToPage send page changes through a throttled stream, which hands only the
 * latest page to the loader on a single background thread. Loader results come back through the
 * listener methods and go on to the ReaderCallback. Purchase results rewrite matching pages and
 * restart loading.
 */
package com.iqiyi.acg.comic.creader.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comic.creader.core.ReaderView;
import com.iqiyi.acg.comic.creader.data.interceptor.BlockInterceptor;
import com.iqiyi.acg.comic.creader.data.interceptor.NewBuyInterceptor;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicCatalogPictureNBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ComicReaderDataManager implements DataLoaderController.LoaderListener,
        DataLoaderController.ItemProvider {
    /**
     * Read from the catalog by the init methods and passed to the interceptors that setupLoader
     * builds.
     */
    private int monthlyFreeRead;
    /**
     * True only when the catalog reports general auth as 1 and the user also has general auth.
     */
    private boolean hasAuth;
    private String comicId;

    // reader config info
    private int benefitType;
    private int generalAuth;

    // store the items
    private List<ReaderItemData> items = new ArrayList<>();
    /**
     * Null until setupLoader runs and again after release; onPayLoaded uses it without a check, so
     * it needs an init call first.
     */
    private DataLoaderController pageLoader;
    private EpisodeBlockStore pageCache;
    /**
     * Preload flags keyed by integer; refresh drops the preloaded entries and keeps the evicted
     * ones.
     */
    private PagePreloader flagStore;
    private NewBuyInterceptor interceptor;
    private BlockInterceptor blockInterceptor;

    /**
     * Subscription of the throttled page stream; release cancels it, and after that emitItem sends
     * nothing.
     */
    private Subscription subscription;

    /**
     * Page the reader is on; getCurrentItem fills it from currentIndex when it is null.
     */
    private ReaderItemData currentItem;
    /**
     * Index into items; the findIndexBy methods never return -1, so when it is set on a non-empty
     * list it is in range.
     */
    private int currentIndex;

    // the listener that manager data
    private ReaderCallback listener;

    /**
     * Receives the loader's page results, download errors and extra bundles, passed on by
     * onItemReady, onDownloadLogException and onExtras.
     */
    public interface ReaderCallback {
        void onItem(ReaderItemData item);

        void onException(DownloadLogException e);

        void onBundle(Bundle bundle);
    }

    /**
     * Set during the constructor's subscribe, because Flowable.create runs its source on
     * subscription and no subscribeOn moves it; emitItem pushes pages into it.
     */
    private FlowableEmitter<ReaderItemData> emitter;

    /**
     * Pages already shown; onItemReady skips loaded pages found here, onPayLoaded empties it and
     * detach sets it to null.
     */
    private PageRecordCache pageRecords;

    /**
     * LATEST keeps only the newest page not yet requested, and sample(16 ms) passes on only the
     * latest page of each 16 ms window. For example, three jumps inside one window reach the
     * loader as a single setCurrentPage call for the third page.
     */
    public ComicReaderDataManager(String comicId, ReaderCallback callback, PageRecordCache cache) {
        this.comicId = comicId;
        this.listener = callback;
        this.pageRecords = cache;
        Flowable.<ReaderItemData>create(e -> {
            emitter = e;
        }, BackpressureStrategy.LATEST).sample(16L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.schedulers.Schedulers.single())
                .subscribe(new Subscriber<ReaderItemData>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        // Asks for one page at a time; onNext asks for the next only after
                        // setCurrentPage returns, so loader updates never overlap.
                        s.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(ReaderItemData readerItemData) {
                        // Pages that arrive before init or after release find no loader and are
                        // dropped.
                        if (pageLoader != null) {
                            pageLoader.setCurrentPage(readerItemData);
                        }
                        subscription.request(1);
                    }
                });
    }

    public List<ReaderItemData> getItems() {
        return items;
    }

    /**
     * Cancels the stream, releases the loader and empties the flags and the block cache. items is
     * replaced with a new empty list, so a list returned earlier by getItems keeps its pages.
     */
    public void release() {
        if (subscription != null) {
            subscription.cancel();
        }
        if (pageLoader != null) {
            pageLoader.release();
        }
        pageLoader = null;
        items = new ArrayList<>();
        if (flagStore != null) {
            flagStore.clear();
        }
        if (pageCache != null) {
            pageCache.clear();
        }
    }

    /**
     * Starts at the first page, not at the index chosen during init; does nothing on an empty
     * list.
     */
    public void startReading() {
        if (items.size() <= 0) {
            return;
        }
        currentItem = items.get(0);
        currentIndex = 0;
        emitItem(currentItem);
    }

    /**
     * Stops the loader without releasing it and drops the page record cache.
     */
    public void detach() {
        pageRecords = null;
        if (pageLoader != null) {
            pageLoader.stop();
        }
    }

    public NewBuyInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Removes preloaded flags but keeps evicted ones, and empties the block cache so every page is
     * checked again. The current page then goes straight to the loader, not through the throttled
     * stream.
     */
    public void refresh(String episodeId, int order) {
        if (pageLoader == null ||
                pageCache == null ||
                flagStore == null) {
            return;
        }
        flagStore.cancelAll();
        pageCache.clear();
        pageLoader.setCurrentPage(currentItem);
    }

    @Override
    public ReaderItemData provideItem(DataLoaderController.PageKey key, int targetIndex) {
        if (key == null) {
            return null;
        }
        List<ReaderItemData> itemDatas = items;
        int total = itemDatas.size();
        int index = findIndexByPage(key.episodeId, key.pageIndex);
        if (index >= 0 && index < total) {
            index += targetIndex;
            if (index >= 0 && index < total) {
                return itemDatas.get(index);
            }
        }
        return null;
    }

    /**
     * Returns the index of the page with this order in the episode. If the order is absent it
     * falls back to the episode's first page, and if the episode is absent to 0, even for an empty
     * list. For example, with items [A1, A2, B1], ("B", 5) gives 2 and ("C", 1) gives 0.
     */
    public int findIndexByOrder(String episodeId, int order) {
        List<ReaderItemData> itemDatas = items;
        int target = -1;
        int first = -1;
        for (int i = 0; i < itemDatas.size(); i++) {
            ReaderItemData item = itemDatas.get(i);
            if (TextUtils.equals(item.episodeId, episodeId)) {
                if (first == -1) {
                    first = i;
                }
                if (item.pageOrder == order) {
                    target = i;
                    // Stops at the first match, so duplicate orders resolve to the earliest page.
                    break;
                }
            }
        }
        if (target == -1) {
            if (first == -1) {
                target = 0;
            } else {
                target = first;
            }
        }
        return target;
    }

    /**
     * Builds a new block cache and flag store on each call, so earlier loading state is not
     * carried over. A NewBuyInterceptor that is passed in is reused; otherwise a new one is built
     * from the catalog fields, which must be set before this runs.
     */
    private void setupLoader(String comicId, NewBuyInterceptor nInterceptor) {
        // page cache
        pageCache = new BlockCache();
        // flag store
        flagStore = new FlagStore();
        // network
        final ComicApi api = ApiFactory.createService(
                ComicApi.class,
                ApiConfig.getPrimaryHost());

        blockInterceptor = new BlockInterceptor(comicId, 5, api, flagStore, monthlyFreeRead, benefitType, generalAuth, hasAuth);

        if (nInterceptor == null) {
            interceptor = new NewBuyInterceptor(comicId, monthlyFreeRead, benefitType);
        } else {
            interceptor = nInterceptor;
        }
        pageLoader = new DataLoaderController(pageCache, this, this);
        // The new-buy interceptor is added before the block interceptor.
        pageLoader.addInterceptor(interceptor);
        pageLoader.addInterceptor(blockInterceptor);
    }

    /**
     * Needs a current item and a prior init. Bought pictures are keyed by episode id and their
     * position in the episode's picture list, then matched against each item's pageIndex. Matching
     * pages get auth status 2 and the bought image data. The reader then moves to the order-1 page
     * of the episode that was current.
     */
    public void onPayLoaded(final com.iqiyi.acg.comic.creader.ReaderView view, ReaderView.ReaderListener l, final ComicCatalogPayBean assets) {
        final String episodeId = currentItem.episodeId;
        List<ComicCompleteEpisodeBean> episodes = assets.episodes;

        // An empty purchase result leaves both the pages and the new-buy interceptor unchanged.
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }

        // add new buy episodes
        interceptor.addNewBuyEpisodes(episodes);

        // Example: episode "E" with three pictures gives the keys E_0, E_1 and E_2, which match
        // E's items with pageIndex 0 to 2.
        Map<String, ComicCatalogPictureNBean> newMap = new HashMap<>();

        for (int i = 0; i < episodes.size(); i++) {
            ComicCompleteEpisodeBean episode = episodes.get(i);
            if (episode.episodePicture != null) {
                for (int j = 0; j < episode.episodePicture.size(); j++) {
                    ComicCatalogPictureNBean picture = episode.episodePicture.get(j);
                    newMap.put(episode.episodeId + "_" + j, picture);
                }
            }
        }
        List<ReaderItemData> oldList = items;
        for (int i = 0; i < oldList.size(); i++) {
            ReaderItemData item = oldList.get(i);
            ComicCatalogPictureNBean picture = newMap.get(item.episodeId + "_" + item.pageIndex);
            if (picture != null) {
                item.authStatus = 2;
                item.uuid = picture.uuid;
                item.imageUrl = picture.imageUrl;
                item.imageType = picture.imageType;
                item.imageByteSize = picture.imageSizeByte;
                item.height = picture.height;
                item.width = picture.width;
                item.pageOrder = picture.pageOrder;
                item.isPayBg = false;
            }
        }

        // Falls back to the episode's first page when no page has order 1, and to index 0 when the
        // episode is not in the list.
        currentIndex = findIndexByOrder(episodeId, 1);
        ReaderItemData target = oldList.get(currentIndex);
        currentItem = target;
        // The loader gets the target here; the refresh below then clears the flags and the block
        // cache and sets the same page again.
        pageLoader.setCurrentPage(target);
        // Cleared so that onItemReady reports the reloaded pages again instead of skipping them.
        pageRecords.clear();
        // start load cancel all
        refresh(episodeId, target.pageOrder);

        view.showToast(target.episodeId, target.pageIndex);
    }

    /**
     * An unknown page falls back to the episode's first page or to index 0, so the reader still
     * moves unless the list is empty; the page goes through the throttled stream.
     */
    public void jumpToPage(String episodeId, int pageIndex) {
        List<ReaderItemData> itemDatas = items;
        int idx = findIndexByPage(episodeId, pageIndex);
        if (idx < itemDatas.size() && idx >= 0) {
            currentItem = itemDatas.get(idx);
            currentIndex = idx;
            emitItem(currentItem);
        }
    }

    /**
     * Appends the new items to any already held and picks the current page by order, with
     * findIndexByOrder's fallbacks. The loader is built only after the catalog fields and the
     * current item are set; blocks and source go to it afterwards. On an empty list currentItem
     * keeps its old value, which may be null.
     */
    public void initCatalog(ComicCatalog catalog,
                            List<EpisodeBlock> episodeBlocks,
                            List<ReaderItemData> itemDatas,
                            String episodeId,
                            int pageOrder) {

        monthlyFreeRead = catalog.isMonthlyMemberFreeRead;
        generalAuth = catalog.hasGeneralAuth;
        hasAuth = (generalAuth == 1 ? UserInfoHelper.isGeneralAuth() : false);
        benefitType = catalog.monthlyMemberBenefitType;

        // add new items
        items.addAll(itemDatas);

        // find target index
        currentIndex = findIndexByOrder(episodeId, pageOrder);

        // set current item
        if (!CollectionUtils.isEmpty(items)) {
            // Guarded because findIndexByOrder returns 0 even for an empty list.
            currentItem = items.get(currentIndex);
        }

        // setup loader
        setupLoader(comicId, null);

        // set blocks
        blockInterceptor.setEpisodeBlocks(episodeBlocks);

        // set source
        pageLoader.setSource(comicId, currentItem);
    }

    /**
     * Same steps as initCatalog, but also carries image data over from an earlier list and may
     * reuse an earlier new-buy interceptor. Old pages are matched by episode id and page order.
     * Only old pages that have an image URL and the same auth status and member-free flag
     * contribute. Sizes are always copied; the uuid only when the new one is "-1", and the URL and
     * type only when they are missing.
     */
    public void initFromList(List<ReaderItemData> oldList,
                             NewBuyInterceptor nInterceptor,
                             ComicCatalog catalog,
                             List<EpisodeBlock> episodeBlocks,
                             List<ReaderItemData> itemDatas,
                             String episodeId,
                             int pageOrder) {
        monthlyFreeRead = catalog.isMonthlyMemberFreeRead;
        generalAuth = catalog.hasGeneralAuth;
        hasAuth = (generalAuth == 1 ? UserInfoHelper.isGeneralAuth() : false);
        benefitType = catalog.monthlyMemberBenefitType;

        // add new items
        items.addAll(itemDatas);

        if (!CollectionUtils.isEmpty(oldList)) {
            Map<String, ReaderItemData> oldMap = new HashMap<>();

            for (int i = 0; i < oldList.size(); i++) {
                ReaderItemData item = oldList.get(i);
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    // A later old page with the same episode and order overwrites an earlier one.
                    oldMap.put(item.episodeId + "_" + item.pageOrder, item);
                }
            }

            for (int i = 0; i < itemDatas.size(); i++) {
                ReaderItemData item = itemDatas.get(i);
                ReaderItemData old = oldMap.get(item.episodeId + "_" + item.pageOrder);
                if (old != null &&
                        old.authStatus == item.authStatus &&
                        old.memberFree == item.memberFree) {
                    if ("-1".equals(item.uuid)) {
                        item.uuid = old.uuid;
                    }
                    item.height = old.height;
                    item.width = old.width;
                    item.imageByteSize = old.imageByteSize;

                    if (TextUtils.isEmpty(item.imageUrl)) {
                        item.imageUrl = old.imageUrl;
                    }
                    if (item.imageType <= 0) {
                        item.imageType = old.imageType;
                    }
                }
            }
        }

        // find current index
        currentIndex = findIndexByOrder(episodeId, pageOrder);
        // set current item
        if (!CollectionUtils.isEmpty(items)) {
            currentItem = items.get(currentIndex);
        }

        // setup loader
        setupLoader(comicId, nInterceptor);

        // set blocks
        blockInterceptor.setEpisodeBlocks(episodeBlocks);

        // set source
        pageLoader.setSource(comicId, currentItem);
    }

    /**
     * When no current item is set, takes the item at currentIndex clamped to the list. For
     * example, index 7 in a five-item list gives the last item and -1 gives the first. Returns
     * null when nothing is set and the list is empty.
     */
    public ReaderItemData getCurrentItem() {
        List<ReaderItemData> itemDatas = items;
        if (currentItem == null && itemDatas.size() > 0) {
            if (currentIndex >= itemDatas.size()) {
                ReaderItemData item = itemDatas.get(itemDatas.size() - 1);
                currentItem = item;
            } else if (currentIndex < 0) {
                ReaderItemData item = itemDatas.get(0);
                currentItem = item;
            } else {
                ReaderItemData item = itemDatas.get(currentIndex);
                currentItem = item;
            }
        }
        return currentItem;
    }

    /**
     * Drops null pages, and drops everything once release has cancelled the stream.
     */
    private void emitItem(ReaderItemData item) {
        if (item == null) {
            return;
        }
        if (emitter != null && !emitter.isCancelled()) {
            emitter.onNext(item);
        }
    }

    /**
     * Same search as findIndexByOrder but matches pageIndex; an unknown page gives the episode's
     * first page or 0, never -1.
     */
    public int findIndexByPage(String episodeId, int pageIndex) {
        List<ReaderItemData> itemDatas = items;
        int target = -1;
        int first = -1;
        for (int i = 0; i < itemDatas.size(); i++) {
            ReaderItemData item = itemDatas.get(i);
            if (TextUtils.equals(item.episodeId, episodeId)) {
                if (first == -1) {
                    first = i;
                }
                if (item.pageIndex == pageIndex) {
                    target = i;
                    break;
                }
            }
        }
        if (target == -1) {
            if (first == -1) {
                target = 0;
            } else {
                target = first;
            }
        }
        return target;
    }

    /**
     * A false flag marks a key as preloaded, which reads as cached; a true flag marks it as
     * evicted, which reads as loading. A key with no flag is neither. cancelAll removes only the
     * false entries.
     */
    private class FlagStore implements PagePreloader {
        private final Map<Integer, Boolean> flags = new HashMap<>();

        @Override
        public boolean isCached(Integer key) {
            Boolean cancel = flags.get(key);
            return cancel != null && !cancel;
        }

        @Override
        public boolean isLoading(Integer key) {
            Boolean cancel = flags.get(key);
            return cancel != null && cancel;
        }

        @Override
        public void preload(Integer key) {
            flags.put(key, false);
        }

        @Override
        public void evict(Integer key) {
            flags.put(key, true);
        }

        @Override
        public void clear() {
            flags.clear();
        }

        @Override
        public void cancelAll() {
            final Iterator<Map.Entry<Integer, Boolean>> it = flags.entrySet().iterator();
            synchronized (flags) {
                while (it.hasNext()) {
                    final Map.Entry<Integer, Boolean> next = it.next();
                    if (!next.getValue()) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Remembers which episode page orders have been resolved; the loops argument does not change
     * the key.
     */
    private class BlockCache implements EpisodeBlockStore {
        // key is episodeId, "_" and order
        private final Map<String, Boolean> cache = new ConcurrentHashMap<>();
        /**
         * Compared as true.equals(stored), so a key never saved (null) reads as not loaded.
         */
        private Boolean defaultValue = true;

        @Override
        public boolean isBlockLoaded(String episodeId, int order, int loops) {
            // Key is episodeId and order joined by "_"; order has no "_", so keys stay distinct.
            return defaultValue.equals(cache.get(episodeId + "_" + order));
        }

        @Override
        public void saveBlock(String episodeId, int order, int loops) {
            cache.put(episodeId + "_" + order, true);
        }

        @Override
        public void clear() {
            cache.clear();
        }
    }

    /**
     * 购买之后调用该方法
     */
    public void onPaymentSuccess(final com.iqiyi.acg.comic.creader.ReaderView view, ReaderView.ReaderListener l, ComicCatalogPayBean result) {
        onPayLoaded(view, l, result);
    }

    @Override
    public void onItemReady(ReaderItemData item, int result) {
        if (result == 1 && pageRecords.isRecorded(item.episodeId, item.pageIndex)) {
            return;
        }
        if (listener != null) {
            listener.onItem(item);
        }
    }

    @Override
    public void onDownloadLogException(DownloadLogException e) {
        if (listener != null) {
            listener.onException(e);
        }
    }

    @Override
    public void onExtras(Bundle bundle) {
        if (listener != null) {
            listener.onBundle(bundle);
        }
    }
}
