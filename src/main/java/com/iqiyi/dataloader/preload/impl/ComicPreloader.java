/*
 * Warms the comic repository for one comic id given as JSON: its detail, its time-limited price
 * info, its catalog and then an episode list near the reader's position. preload parses and checks
 * the request, refuses an id that still has a load in flight, and starts the detail and price
 * loads at once. The catalog load starts right away when the request has a tag. Otherwise it
 * starts after the reading history has answered, so the last chapter read can be used. Three maps
 * keyed by the comic id hold each load's disposable and double as in-flight markers; a load
 * removes its entry when it delivers a value or fails.
 */
package com.iqiyi.dataloader.preload.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.comic.HistoryLoader;
import com.iqiyi.dataloader.comic.PingbackParams;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.params.JsonParams;
import com.iqiyi.dataloader.provider.ComicRepository;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.strategy.LoadStrategyBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 漫画内容预加载，例如漫画详情，漫画目录等
 */

public class ComicPreloader implements Preloader {
    private static final String TAG = "a";
    private Context context;

    /**
     * Each map holds the running subscription of one kind of load per comic id, and a key present
     * in any of them makes preload skip that id. Entries are put and removed from callbacks on io
     * and main threads, outside the synchronized preload.
     */
    Map<String, Disposable> detailDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> benefitDisposables = new ConcurrentHashMap<>();

    public ComicPreloader(Context context) {
        this.context = context;
    }

    /**
     * Pretty printing has no effect when parsing. A null or empty input makes Gson return null.
     */
    private JsonParams parseParam(String param) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.fromJson(param, JsonParams.class);
    }

    /**
     * synchronized makes the parse, the duplicate check and the start of the loads one step for
     * callers on different threads; the callbacks that later clear the maps are not under this
     * lock.
     */
    @Override
    public synchronized void preload(final String params) {
        Log.v(TAG, "preload comic, the param is: " + params);
        final JsonParams param = parseParam(params);
        // parseParam gives null for null or empty input; isValid is the request's own rule and is
        // not restated here.
        if (param == null || !param.isValid()) {
            Log.v(TAG, "preload comic, the preload parameter is invalid");
            return;
        }
        // One entry in any of the three maps is enough to skip the id, so a comic whose detail is
        // still loading is not requested again even if its catalog has finished.
        if (detailDisposables.containsKey(param.content)
                || catalogDisposables.containsKey(param.content)
                || benefitDisposables.containsKey(param.content)) {
            Log.v(TAG, "preload comic, the same preloader already exist");
            return;
        }

        // One repository serves the detail, price, catalog and episode-list loads for this id.
        final ComicRepository repository = new ComicRepository(context, param.content);
        // The detail is only logged; after the first value the subscription is disposed and its
        // marker removed, so at most one value is handled.
        repository.getDefaultDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicDetailNBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposables.put(param.content, d);
                    }

                    @Override
                    public void onNext(ComicDetailNBean comicDetailNBean) {

                        // The entry is looked up by param.content, the key it was stored under.
                        Disposable disposable = detailDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload comic detail finished! the comic name is: " + comicDetailNBean.title);
                            disposable.dispose();
                            detailDisposables.remove(param.content);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure clears the marker the same way, so the id can be preloaded
                        // again later.
                        Disposable disposable = detailDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload comic detail onError! the comic id is: " + param.content);
                            disposable.dispose();
                            detailDisposables.remove(param.content);
                        }

                    }

                    // Only onNext and onError clear the entry; a stream that completes with no
                    // value leaves it in place, and the duplicate check then skips this id.
                    @Override
                    public void onComplete() {

                    }
                });

        // Same life cycle as the detail load: its marker is put on subscribe and removed on the
        // first value or on error.
        repository.getDefaultBenefitPrice()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ComicPriceLimitTimeBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        benefitDisposables.put(param.content, d);
                    }

                    @Override
                    public void onNext(ComicPriceLimitTimeBean comicPriceLimitTimeBean) {

                        Disposable disposable = benefitDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload comic benefit finished! the comic id is: " + param.content);
                            disposable.dispose();
                            benefitDisposables.remove(param.content);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Disposable disposable = benefitDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload comic benefit onError! the comic id is: " + param.content);
                            disposable.dispose();
                            benefitDisposables.remove(param.content);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // A one-element array lets the anonymous subscriber below set the chapter; it stays null
        // when a tag is given.
        final String[] chapterId = new String[1];
        // With no tag, the history is queried for the last-read chapter, and the catalog is loaded
        // once the history has answered.
        if (param.tag == null) {
            // Holds "" until the history supplies a chapter, so a reader with no history reaches
            // loadCatalog with an empty id.
            chapterId[0] = "";
            // The history query is subscribed and observed on the main thread; its Subscriber asks
            // for the data itself through request.
            HistoryLoader.getInstance().queryHistory(PingbackParams.getUserId(), param.content)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<AcgHistoryItemData>>() {
                        private Subscription subscription;
                        private boolean catalogStarted;

                        @Override
                        public void onSubscribe(Subscription subscription) {
                            this.subscription = subscription;
                            // Only the first history list is wanted; no more is requested.
                            subscription.request(1);
                        }

                        @Override
                        public void onNext(List<AcgHistoryItemData> acgHistoryItemDatas) {
                            if (!CollectionUtils.isEmpty(acgHistoryItemDatas)) {
                                // The newest entry is taken as the first in the list; for example,
                                // a first item with currentChapterId "57" makes the catalog load
                                // from "57".
                                AcgHistoryItemData itemData = acgHistoryItemDatas.get(0);
                                if (itemData != null) {
                                    chapterId[0] = itemData.currentChapterId;
                                }
                            }
                            // Cancels the query after the first list, so no more values follow
                            // from it.
                            subscription.cancel();
                            startCatalog();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            startCatalog();
                        }

                        @Override
                        public void onComplete() {
                            startCatalog();
                        }

                        // onNext, onError and onComplete all call this, and the flag makes sure
                        // the catalog load starts only once per preload.
                        private void startCatalog() {
                            if (catalogStarted) {
                                return;
                            }
                            catalogStarted = true;
                            loadCatalog(param, repository, chapterId[0]);
                        }
                    });
        } else {
            // A tagged request skips the history, so the catalog load starts at once with a null
            // chapter id.
            loadCatalog(param, repository, chapterId[0]);
        }
    }

    /**
     * Loads the catalog for the chapter chosen by preload and, on its first value, requests an
     * episode list starting from the chosen episode.
     */
    private void loadCatalog(final JsonParams param, final ComicRepository repository, final String chapterId) {
        // chapterId is the history's chapter, "" without one, or null when the tag is set.
        repository.getCatalogById(chapterId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ComicCatalog>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The catalog marker is only put now, after the history has answered;
                        // until then the detail and price markers alone block duplicate requests.
                        catalogDisposables.put(param.content, d);
                    }

                    @Override
                    public void onNext(ComicCatalog comicCatalog) {

                        Disposable disposable = catalogDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            // A non-empty tag wins over the history chapter; with neither, the
                            // first episode of the catalog is used. For example, tag "" and
                            // history chapter "57" give "57".
                            String tag = TextUtils.isEmpty(param.tag) ? chapterId : param.tag;
                            // Without a tag or a history chapter, the first episode in the catalog
                            // is used as the starting point.
                            if (TextUtils.isEmpty(tag) && comicCatalog != null) {
                                if (!CollectionUtils.isEmpty(comicCatalog.episodeItemList)
                                        && comicCatalog.episodeItemList.get(0) != null) {
                                    tag = comicCatalog.episodeItemList.get(0).episodeId;
                                }
                            }
                            final String finalTag = tag;
                            // The strategy type and the memory-cache flag are passed through to
                            // getEpisodeList as they stand.
                            LoadStrategyBuilder strategyBuilder = LoadStrategyBuilder.create();
                            strategyBuilder.setType(3);
                            strategyBuilder.setCacheToMemory(false);
                            LoadStrategy loadStrategy = strategyBuilder.build();

                            EpisodeItem item = new EpisodeItem();
                            item.episodeId = finalTag;
                            // The episode-list request is neither tracked in a map nor disposed
                            // here; its result is only logged and its errors are ignored.
                            repository.getEpisodeList(loadStrategy, item, 10).subscribe(new Observer<List<EpisodeItem>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(List<EpisodeItem> episodeItems) {

                                    Log.v(TAG, "preload comic complete episodes finished! the comic name is: " + comicCatalog.comicTitle);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                            // This is the same disposable checked above and it is still active, so
                            // disposing it ends the catalog subscription and clears the marker.
                            if (disposable != null && !disposable.isDisposed()) {
                                Log.v(TAG, "preload comic catalog finished! the comic name is: " + comicCatalog.comicTitle);
                                disposable.dispose();
                                catalogDisposables.remove(param.content);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A catalog failure only clears the marker; no episode list is requested.
                        Disposable disposable = catalogDisposables.get(param.content);
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            catalogDisposables.remove(param.content);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
