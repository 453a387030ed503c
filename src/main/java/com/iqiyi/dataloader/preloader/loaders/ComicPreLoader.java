/*
 * Warms data for one comic from a JSON parameter. After parsing and validation, it starts the
 * detail and member-benefit-price requests on the io scheduler, then the catalog. The catalog's
 * start episode is the given episodeId or, when none is given, the chapter from the user's latest
 * reading history. When the catalog arrives, episode items from the chosen start episode are
 * requested too. Three maps keyed by comicId hold each tracked request's Disposable. A new preload
 * is refused while any map still holds the comicId, and each entry is disposed and removed on its
 * request's first onNext or onError.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.datarequest.DataRequestBuilder;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.preloadapi.params.ComicPreloadBean;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.HistoryManager;
import com.iqiyi.dataloader.utils.CommonParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ComicPreLoader implements Preloader {

    private static final String logTag = "ComicPreLoader";

    static String getLogTag() {
        return logTag;
    }

    /**
     * Entries are added in onSubscribe and removed only by onNext or onError. A request that
     * completes without emitting therefore keeps its key, and later preloads of that comic are
     * refused.
     */
    Map<String, Disposable> detailDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> benefitDisposables = new ConcurrentHashMap<>();
    private Context context;

    public ComicPreLoader(Context context) {
        this.context = context;
    }

    /**
     * Gson returns null for a null or empty string. A JSON syntax error is not caught here and
     * propagates out of preload.
     */
    private ComicPreloadBean parsePreloadParam(String param) {
        return new GsonBuilder().setPrettyPrinting().create().fromJson(param, ComicPreloadBean.class);
    }

    /**
     * Synchronized, so concurrent calls run the duplicate check and start their subscriptions one
     * at a time.
     */
    @Override
    public synchronized void preload(String param) {
        Log.v(logTag, "preload comic, the param is: " + param);

        // A null or malformed param can make preloadBean null, which counts as invalid.
        final ComicPreloadBean preloadBean = parsePreloadParam(param);
        if (preloadBean == null || !preloadBean.isValid()) {
            Log.v(logTag, "preload comic, the preload parameter is invalid");
            return;
        }
        // A comicId with any request still registered is skipped entirely, even if its other
        // requests have finished.
        if (detailDisposables.containsKey(preloadBean.comicId)
                || catalogDisposables.containsKey(preloadBean.comicId)
                || benefitDisposables.containsKey(preloadBean.comicId)) {
            Log.v(logTag, "preload comic, the same preloader already exist");
            return;
        }

        // One delegate per call, bound to the comicId and shared by the detail, benefit, catalog
        // and episode requests.
        final ComicProviderDelegate providerDelegate = new ComicProviderDelegate(context, preloadBean.comicId);
        // The emitted detail is used only for the log line.
        providerDelegate.getDefaultDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicDetailNBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposables.put(preloadBean.comicId, d);
                    }

                    @Override
                    public void onNext(ComicDetailNBean comicDetailNBean) {
                        // The entry is looked up by the requested comicId, the key it was stored
                        // under.
                        final Disposable d = detailDisposables.get(preloadBean.comicId);
                        // The first event disposes and removes the entry, so any later event finds
                        // null and returns; each request is handled at most once.
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload comic detail finished! the comic name is: " + comicDetailNBean.title);
                        d.dispose();
                        detailDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Disposable d = detailDisposables.get(preloadBean.comicId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload comic detail onError! the comic id is: " + preloadBean.comicId);
                        d.dispose();
                        detailDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        providerDelegate.getMemberBenefitPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicPriceLimitTimeBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        benefitDisposables.put(preloadBean.comicId, d);
                    }

                    @Override
                    public void onNext(ComicPriceLimitTimeBean comicDetailNBean) {
                        // Same once-only pattern as the detail request, keyed by comicId in
                        // benefitDisposables.
                        final Disposable d = benefitDisposables.get(preloadBean.comicId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload comic benefit finished! the comic id is: " + preloadBean.comicId);
                        d.dispose();
                        benefitDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Disposable d = benefitDisposables.get(preloadBean.comicId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload comic benefit onError! the comic id is: " + preloadBean.comicId);
                        d.dispose();
                        benefitDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // without a given episode, the latest reading history supplies the start episode
        final String[] initEpisodeId = new String[1];
        // Only a null episodeId triggers the history lookup; an empty string takes the else
        // branch.
        if (preloadBean.episodeId == null) {
            // "" stays in place if the history is empty, has a null first item, or the query
            // fails.
            initEpisodeId[0] = "";
            // The one-element array lets the anonymous subscriber hand the chosen chapter to
            // startCatalog. Both subscription and delivery run on the main thread.
            HistoryManager.getInstance().queryHistory(CommonParams.getUserId(),preloadBean.comicId)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<AcgHistoryItemData>>() {
                        private Subscription subscription;
                        private boolean catalogStarted;

                        @Override
                        public void onSubscribe(Subscription s) {
                            subscription = s;
                            // Only one list is requested, because the first history list is all
                            // this preload needs.
                            s.request(1);
                        }

                        @Override
                        public void onNext(List<AcgHistoryItemData> historyBeans) {
                            // Only the first history item is read, and its currentChapterId
                            // becomes the start episode.
                            if (!CollectionUtils.isEmpty(historyBeans)) {
                                AcgHistoryItemData historyBean = historyBeans.get(0);
                                if (historyBean != null) {
                                    initEpisodeId[0] = historyBean.currentChapterId;
                                }
                            }
                            // Cancelling after the first list stops further deliveries before the
                            // catalog starts.
                            subscription.cancel();
                            startCatalog();
                        }

                        @Override
                        public void onError(Throwable t) {
                            startCatalog();
                        }

                        @Override
                        public void onComplete() {
                            startCatalog();
                        }

                        // catalogStarted makes loadCatalog run once, even if more than one
                        // terminal or next signal reaches this subscriber.
                        private void startCatalog() {
                            if (catalogStarted) {
                                return;
                            }
                            catalogStarted = true;
                            loadCatalog(preloadBean, providerDelegate, initEpisodeId[0]);
                        }
                    });
        } else {
            // Here initEpisodeId[0] is still null, so getCatalog receives null. The given
            // episodeId is applied later, in the catalog's onNext.
            loadCatalog(preloadBean, providerDelegate, initEpisodeId[0]);
        }
    }

    private void loadCatalog(final ComicPreloadBean preloadBean, final ComicProviderDelegate providerDelegate,
                             final String episodeId) {
        // Only subscribeOn is set, so catalog events arrive on whatever thread the catalog source
        // emits on.
        providerDelegate.getCatalog(episodeId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ComicCatalog>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        catalogDisposables.put(preloadBean.comicId, d);
                    }

                    @Override
                    public void onNext(final ComicCatalog catalog) {
                        Disposable disposable = catalogDisposables.get(preloadBean.comicId);
                        if (disposable == null || disposable.isDisposed()) {
                            return;
                        }
                        // The start episode is preloadBean.episodeId if non-empty, else the passed
                        // episodeId, else the first catalog item's id. For example, a null given
                        // id with history chapter "e5" yields "e5". With no history, the first
                        // listed episode is used.
                        String initEpisodeId = TextUtils.isEmpty(preloadBean.episodeId) ? episodeId : preloadBean.episodeId;
                        if (TextUtils.isEmpty(initEpisodeId) && catalog != null) {
                            if (!CollectionUtils.isEmpty(catalog.episodeItemList)) {
                                EpisodeItem item = catalog.episodeItemList.get(0);
                                if (item != null) {
                                    initEpisodeId = item.episodeId;
                                }
                            }
                        }
                        DataRequestBuilder requestBuilder = DataRequestBuilder.newBuilder();
                        requestBuilder.setMode(3);
                        requestBuilder.setRefresh(false);

                        EpisodeItem preloadItem = new EpisodeItem();
                        preloadItem.episodeId = initEpisodeId;
                        // This request's Disposable is not stored in any map. It does not block a
                        // later preload and is never disposed here; its result is only logged.
                        providerDelegate.getEpisodeItems(requestBuilder.build(), preloadItem, 10)
                                .subscribe(new Observer<List<EpisodeItem>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(List<EpisodeItem> episodeItems) {
                                        Log.v(logTag, "preload comic complete episodes finished! the comic name is: " + catalog.comicTitle);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                        // The catalog entry is released only after the episode request has been
                        // started.
                        final Disposable d = disposable;
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload comic catalog finished! the comic name is: " + catalog.comicTitle);
                        d.dispose();
                        catalogDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Catalog errors release the entry without logging.
                        final Disposable d = catalogDisposables.get(preloadBean.comicId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        d.dispose();
                        catalogDisposables.remove(preloadBean.comicId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
