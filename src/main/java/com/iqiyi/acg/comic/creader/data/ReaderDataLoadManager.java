/*
 * Keeps the reader's ordered page list and the current page, and drives a FollowAction loader that
 * fetches page data. Selecting a page (selectFirstItem, indexOfPageAndLoad) pushes it through a
 * debounced Flowable whose subscriber calls loader.load. The loader reads neighbouring pages back
 * through getItemAt and reports results through onItemReady, onLoadError and onExtras, which are
 * forwarded to the ReaderLoadListener. The loader, its interceptors and both stores are built only
 * by initFromCatalog or initWithCache, so one of these must run before applyPayInfo, onPayInfo or
 * getInterceptor is of use.
 */
package com.iqiyi.acg.comic.creader.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.comic.creader.core.ReaderCallbacks;
import com.iqiyi.acg.comic.creader.data.interceptor.BlockInterceptor;
import com.iqiyi.acg.comic.creader.data.interceptor.ComicInterceptor;
import com.iqiyi.acg.comic.creader.ReaderView;
import com.iqiyi.acg.config.ApiConfig;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.apis.CartoonApi;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;
import com.iqiyi.dataloader.beans.ComicCatalogPictureNBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ReaderDataLoadManager implements FollowAction.Listener, FollowAction.ItemProvider {

    /**
     * All lookups walk this list in order; reset swaps in a new list, so a list obtained earlier
     * from getPages keeps its old contents.
     */
    private List<ReaderItemData> pageList = new ArrayList<>();
    /**
     * Position of currentItem in pageList; getCurrentItem clamps it into range when currentItem is
     * null.
     */
    private int currentIndex;
    private ReaderItemData currentItem;

    public interface ReaderLoadListener {
        void onDataLoaded(ReaderItemData item);
        void onLoadError(DownloadLogException e);
        void onExtras(Bundle extras);
    }

    private ReaderLoadListener listener;
    private PageBlocker readerCallback;

    private FlagStore flagStore;
    private FollowAction loader;
    private DownloadAction pageCache;
    private BlockInterceptor blockInterceptor;
    private ComicInterceptor interceptor;

    private int monthlyFreeRead; // 会员月月阅读
    private int benefitType;
    private boolean hasGeneralAuth;
    private int generalAuthValue;
    private String episodeId;

    /**
     * The Flowable's subscribe callback runs on an io thread, so emitter is assigned
     * asynchronously; until then emitItem drops items because emitter is still null. The 16 ms
     * debounce with LATEST keeps only the last item of a burst, so quick page changes trigger one
     * load. The subscriber requests one item at subscription and one more after each onNext, so at
     * most one item is in flight at a time.
     */
    public ReaderDataLoadManager(String epId, ReaderLoadListener listener, PageBlocker readerCallback) {
        episodeId = epId;
        this.listener = listener;
        this.readerCallback = readerCallback;
        Flowable.create(new FlowableOnSubscribe<ReaderItemData>() {
            @Override
            public void subscribe(FlowableEmitter<ReaderItemData> e) {
                emitter = e;
            }
        }, BackpressureStrategy.LATEST)
                .debounce(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ReaderItemData>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        s.request(1);
                    }

                    @Override
                    public void onNext(ReaderItemData itemData) {
                        if (loader != null) {
                            loader.load(itemData);
                        }

                        subscription.request(1);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    /**
     * Set from the create callback; emitItem checks it for null and for cancellation before each
     * emission.
     */
    private FlowableEmitter<ReaderItemData> emitter;
    private Subscription subscription;

    public List<ReaderItemData> getPages() {
        return pageList;
    }

    /**
     * Cancelling the subscription also marks the emitter cancelled, so emitItem stops delivering
     * items on this instance afterwards. The loader is cancelled and dropped, and both stores are
     * cleared while the objects themselves are kept.
     */
    public void reset() {
        if (subscription != null) {
            subscription.cancel();
        }
        if (loader != null) {
            loader.cancel();
        }
        loader = null;
        pageList = new ArrayList<>();
        if (flagStore != null) {
            flagStore.clear();
        }
        if (pageCache != null) {
            pageCache.clear();
        }
    }

    /**
     * Does nothing on an empty list; otherwise makes index 0 current and queues it for loading.
     */
    public void selectFirstItem() {
        final List<ReaderItemData> pages = pageList;

        if (pages.size() <= 0) {
            return;
        }
        currentIndex = 0;
        currentItem = pages.get(currentIndex);
        emitItem(currentItem);
    }

    /**
     * Only the callback reference is cleared; the page list and stores stay as they are.
     */
    public void release() {
        readerCallback = null;
        if (loader != null) {
            loader.release();
        }
    }

    public ComicInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Reads monthlyFreeRead, benefitType, generalAuthValue and hasGeneralAuth, so the init methods
     * set those fields before calling it. A ComicInterceptor passed in is reused; with null a new
     * one is built. The interceptor is registered before blockInterceptor.
     */
    private void initLoader(String episodeId, ComicInterceptor comicInterceptor) {

        pageCache = new PageCacheStore();
        flagStore = new PageFlagStore();
        CartoonApi cartoonApi = ApiFactory.create(CartoonApi.class, ApiConfig.getDefault());
        blockInterceptor = new BlockInterceptor(episodeId, 5, cartoonApi, flagStore, monthlyFreeRead, benefitType, generalAuthValue, hasGeneralAuth);
        interceptor = (comicInterceptor == null ? new ComicInterceptor(episodeId, monthlyFreeRead, benefitType) : comicInterceptor);

        loader = new FollowAction(pageCache, this, this);
        loader.addInterceptor(interceptor);
        loader.addInterceptor(blockInterceptor);
    }

    /**
     * Pictures are keyed as episodeId, "_", then their position j in episodePicture, and matched
     * against each page's pageIndex. For example, the third picture of episode "E1" has key "E1_2"
     * and fills the page of "E1" whose pageIndex is 2. Matched pages get authStatus 2, the
     * picture's image fields, and isPayBg false. Returns without changes when the pay bean has no
     * episodes.
     */
    public void applyPayInfo(ReaderView view, final ReaderCallbacks.PayCallback payCallback, ComicCatalogPayBean payBean) {
        String episodeId = currentItem.episodeId;
        List<ComicCompleteEpisodeBean> episodes = payBean.episodes;
        if (CollectionUtils.isEmpty(episodes)) {
            return;
        }

        interceptor.updateEpisodes(episodes);

        Map<String, ComicCatalogPictureNBean> picMap = new HashMap<>();
        for (int i = 0; i < episodes.size(); i++) {
            ComicCompleteEpisodeBean ep = episodes.get(i);
            if (ep.episodePicture != null) {
                for (int j = 0; j < ep.episodePicture.size(); j++) {
                    picMap.put(ep.episodeId + "_" + j, ep.episodePicture.get(j));
                }
            }
        }
        final List<ReaderItemData> pages = pageList;
        for (ReaderItemData d : pages) {
            ComicCatalogPictureNBean pic = picMap.get(d.episodeId + "_" + d.pageIndex);
            if (pic != null) {
                d.authStatus = 2;
                d.uuid = pic.uuid;
                d.imageUrl = pic.imageUrl;
                d.imageType = pic.imageType;
                d.imageByteSize = pic.imageSizeByte;
                d.height = pic.height;
                d.width = pic.width;
                d.pageOrder = pic.pageOrder;
                d.isPayBg = false;
            }
        }

        // Order 1 picks the first page of the current episode, falling back to the episode's first
        // listed page or to index 0.
        int pageIndex = indexOfOrder(episodeId, 1);
        currentIndex = pageIndex;
        ReaderItemData item = pages.get(pageIndex);
        currentItem = item;
        loader.load(item);
        readerCallback.refresh();

        // The reassigned pageIndex is only passed to reloadCurrent.
        pageIndex = item.pageOrder;

        //重置下载资源
        reloadCurrent(episodeId, pageIndex);

        //seek to new index
        view.seekTo(item.episodeId, item.pageIndex);
    }

    /**
     * Done flags survive while pending flags are removed and the loaded map is emptied, so pages
     * still in progress are requested again when currentItem is loaded. The epId and pageIndex
     * arguments are not read.
     */
    public void reloadCurrent(String epId, int pageIndex) {
        if (loader != null && pageCache != null && flagStore != null) {

            flagStore.removeNotDone();
            pageCache.clear();
            loader.load(currentItem);
        }
    }

    /**
     * Returns the index of the first page of epId whose pageOrder equals order. Otherwise it
     * returns that episode's first page, or 0 when the episode is absent or the list is empty.
     * With pages [A/1, A/2, B/1], ("A", 2) gives 1, ("A", 3) gives 0, and ("C", 1) gives 0.
     */
    public int indexOfOrder(String epId, int order) {
        int fIndex = -1;
        final List<ReaderItemData> pages = pageList;
        int index = -1;
        for (int i = 0; i < pages.size(); i++) {
            ReaderItemData data = pages.get(i);
            if (TextUtils.equals(data.episodeId, epId)) {
                if (fIndex == -1) {
                    fIndex = i;
                }
                if (data.pageOrder == order) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            index = fIndex;
        }

        index = (index == -1 ? 0 : index);
        return index;
    }

    /**
     * indexOfPage never returns a negative index, so the bounds check only stops the empty-list
     * case, where it returns 0 and the size is 0.
     */
    public void indexOfPageAndLoad(String epId, int page) {
        final List<ReaderItemData> pages = pageList;

        int index = indexOfPage(epId, page);

        if (index >= pages.size() || index < 0) {
            return;
        }
        currentIndex = index;
        currentItem = pages.get(index);
        emitItem(currentItem);
    }

    /**
     * Authorization fields are read from the catalog before initLoader because the interceptors
     * are built from them. hasGeneralAuth is true only when the catalog value is 1 and the user
     * also has general auth. currentItem stays unchanged when the page list is empty, so
     * loader.start may then receive a stale or null item.
     */
    public void initFromCatalog(ComicCatalog ccat, List<BackAction> cached, List<ReaderItemData> pageList, String epId, int pageIndex) {
        monthlyFreeRead = ccat.isMonthlyMemberFreeRead;
        generalAuthValue = ccat.hasGeneralAuth;
        hasGeneralAuth = (generalAuthValue == 1 && UserInfoModule.hasGeneralAuth());
        benefitType = ccat.getEpisodeBenefitType(epId);

        this.pageList.addAll(pageList);

        int index = indexOfOrder(epId, pageIndex);
        currentIndex = index;

        if (!CollectionUtils.isEmpty(this.pageList)) {
            currentItem = this.pageList.get(index);
        }

        //初始化loader
        initLoader(this.episodeId, null);

        blockInterceptor.addActions(cached);
        loader.start(this.episodeId, currentItem);
    }

    /**
     * Same search as indexOfOrder, but it matches pageIndex instead of pageOrder and has the same
     * fallbacks to the episode's first page and to 0.
     */
    public int indexOfPage(String epId, int page) {
        int fIndex = -1;
        final List<ReaderItemData> pages = pageList;
        int index = -1;
        for (int i = 0; i < pages.size(); i++) {
            ReaderItemData data = pages.get(i);
            if (TextUtils.equals(data.episodeId, epId)) {
                if (fIndex == -1) {
                    fIndex = i;
                }
                if (data.pageIndex == page) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            index = fIndex;
        }
        index = (index == -1 ? 0 : index);
        return index;
    }

    /**
     * Same steps as initFromCatalog, plus copying image data from an earlier page list and reusing
     * the given ComicInterceptor.
     */
    public void initWithCache(List<ReaderItemData> cache, ComicInterceptor interceptor, ComicCatalog ccat, List<BackAction> cached, List<ReaderItemData> pageList, String epId, int pageIndex) {
        monthlyFreeRead = ccat.isMonthlyMemberFreeRead;
        generalAuthValue = ccat.hasGeneralAuth;
        hasGeneralAuth = (generalAuthValue == 1 && UserInfoModule.hasGeneralAuth());
        benefitType = ccat.getEpisodeBenefitType(epId);

        // addAll copies references, so the cache merge below, which edits items of the pageList
        // argument, also changes the items held in this.pageList.
        this.pageList.addAll(pageList);

        // Cache entries are keyed by episodeId, "_", then pageOrder, and only entries with a
        // non-empty imageUrl are kept. A page takes cached values only when its authStatus and
        // memberFree match the cached entry. Height, width and byte size are always overwritten,
        // while uuid, imageUrl and imageType are filled only when they are "-1", empty, or not
        // positive.
        if (!CollectionUtils.isEmpty(cache)) {
            // carry cached image info over to matching pages
            Map<String, ReaderItemData> map = new HashMap<>();
            for (int i = 0; i < cache.size(); i++) {
                ReaderItemData data = cache.get(i);
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    map.put(data.episodeId + "_" + data.pageOrder, data);
                }
            }
            for (int i = 0; i < pageList.size(); i++) {
                ReaderItemData data = pageList.get(i);
                ReaderItemData cacheData = map.get(data.episodeId + "_" + data.pageOrder);
                if (cacheData != null && cacheData.authStatus == data.authStatus && cacheData.memberFree == data.memberFree) {
                    if ("-1".equals(data.uuid)) {
                        data.uuid = cacheData.uuid;
                    }
                    data.height = cacheData.height;
                    data.width = cacheData.width;
                    data.imageByteSize = cacheData.imageByteSize;
                    if (TextUtils.isEmpty(data.imageUrl)) {
                        data.imageUrl = cacheData.imageUrl;
                    }
                    if (data.imageType <= 0) {
                        data.imageType = cacheData.imageType;
                    }

                }
            }
        }


        int index = indexOfOrder(epId, pageIndex);
        currentIndex = index;

        if (!CollectionUtils.isEmpty(this.pageList)) {
            currentItem = this.pageList.get(index);
        }

        //初始化loader
        initLoader(this.episodeId, interceptor);

        blockInterceptor.addActions(cached);
        loader.start(this.episodeId, currentItem);
    }

    /**
     * Only resolves from currentIndex when no item is selected yet. For example, index 7 with 5
     * pages gives the last page, and -2 gives the first. Returns null when the list is empty.
     */
    public ReaderItemData getCurrentItem() {
        final List<ReaderItemData> pages = pageList;

        if (currentItem == null && pages.size() > 0) {
            if (currentIndex >= pages.size()) {
                currentItem = pages.get(pages.size() - 1);
            } else if (currentIndex < 0) {
                currentItem = pages.get(0);
            } else {
                currentItem = pages.get(currentIndex);
            }
        }

        return currentItem;
    }

    public void onPayInfo(ReaderView view, final ReaderCallbacks.PayCallback payCallback, ComicCatalogPayBean payBean) {
        applyPayInfo(view, payCallback, payBean);
    }

    /**
     * Items reported with type 1 are dropped when readerCallback.shouldBlock says so; all other
     * types go straight to the listener.
     */
    @Override
    public void onItemReady(ReaderItemData item, int type) {
        if (type == 1 && readerCallback.shouldBlock(item.episodeId, item.pageIndex)) {
            return;
        }

        if (listener != null) {
            listener.onDataLoaded(item);
        }
    }

    @Override
    public void onLoadError(DownloadLogException e) {
        if (listener != null) {
            listener.onLoadError(e);
        }
    }

    @Override
    public void onExtras(Bundle extras) {
        if (listener != null) {
            listener.onExtras(extras);
        }
    }

    private void emitItem(ReaderItemData currentItem) {
        if (currentItem == null) {
            return;
        }

        if (emitter != null && !emitter.isCancelled()) {
            emitter.onNext(currentItem);
        }
    }

    /**
     * Finds base by episodeId and pageIndex, then moves diff places. With 5 pages, a base at index
     * 2 and diff 3, the target 5 is out of range and null is returned, so a null result marks the
     * edge of the list. An unknown base resolves to index 0 through the fallback in indexOfPage.
     */
    @Override
    public ReaderItemData getItemAt(FollowAction.Position base, int diff) {
        if (base == null) {
            return null;
        }
        List<ReaderItemData> pages = pageList;
        int size = pages.size();
        int index = indexOfPage(base.episodeId, base.pageIndex);
        if (index < size && index >= 0) {
            index += diff;
            if (index < size && index >= 0) {
                return pages.get(index);
            }
        }
        return null;
    }

    /**
     * Records which episode and page pairs have finished loading. The ConcurrentHashMap allows
     * reads and writes from different threads.
     */
    private class PageCacheStore implements DownloadAction {

        private final Map<String, Boolean> loadedMap;
        /**
         * Compared with equals against the stored value, so a missing key gives null and counts as
         * not loaded.
         */
        private Boolean loadedDefault;

        PageCacheStore() {
            loadedMap = new ConcurrentHashMap<>();
            loadedDefault = true;
        }

        @Override
        public boolean isLoaded(String epId, int pageIndex, int requestIndex) {
            // The key is epId, "_", then pageIndex. requestIndex is not read. The result
            // is true only after markLoaded for that key.
            Boolean loaded = loadedMap.get(epId + "_" + pageIndex);
            return loadedDefault.equals(loaded);
        }

        @Override
        public void markLoaded(String epId, int pageIndex, int requestIndex) {
            loadedMap.put(epId + "_" + pageIndex, true);
        }

        @Override
        public void clear() {
            loadedMap.clear();
        }
    }

    /**
     * Each index has one of three states: absent, pending (stored false), or done (stored true).
     */
    private class PageFlagStore implements FlagStore {

        private final Map<Integer, Boolean> flags;

        PageFlagStore() {
            flags = new HashMap<>();
        }

        /**
         * Returns true only for an index stored as false; absent indexes are neither pending nor
         * done.
         */
        @Override
        public boolean isPending(Integer index) {
            boolean isDone = false;
            Boolean f = flags.get(index);
            if (f != null && !f) {
                isDone = true;
            }
            return isDone;
        }

        @Override
        public boolean isDone(Integer index) {
            boolean isDone = false;
            Boolean f = flags.get(index);
            if (f != null && f) {
                isDone = true;
            }
            return isDone;
        }

        @Override
        public void markPending(Integer index) {
            flags.put(index, false);
        }

        @Override
        public void markDone(Integer index) {
            flags.put(index, true);
        }

        @Override
        public void clear() {
            flags.clear();
        }

        /**
         * Deletes every pending entry and keeps done entries, so reloadCurrent loses no finished
         * pages.
         */
        @Override
        public void removeNotDone() {
            Iterator<Map.Entry<Integer, Boolean>> it = flags.entrySet().iterator();
            synchronized (flags) {
                while (it.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = it.next();
                    if (!entry.getValue()) {
                        it.remove();
                    }
                }
            }
        }

    }
}
