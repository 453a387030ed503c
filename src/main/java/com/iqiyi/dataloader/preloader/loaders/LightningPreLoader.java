/*
 * Warms data for one book from a JSON parameter. After parsing and validation, it refuses to start
 * while the bookId is in any of three maps. Otherwise it starts the book detail, catalog and
 * related-recommend requests side by side on the io scheduler through one delegate created per
 * call. Each request registers its Disposable under bookId in onSubscribe, and disposes and
 * removes it on its first onNext or onError. A successful catalog also triggers preloadChapter
 * with that catalog.
 */
package com.iqiyi.dataloader.preloader.loaders;

import android.content.Context;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.preloadapi.params.LightningPreloadBean;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LightningPreLoader implements Preloader {

    private static final String logTag = "LightningPreLoader";

    static String getLogTag() {
        return logTag;
    }

    /**
     * An entry leaves its map only through onNext or onError. A request that completes without
     * emitting keeps its key, and later preloads of that book are refused.
     */
    Map<String, Disposable> bookDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> recommendDisposables = new ConcurrentHashMap<>();

    private Context context;

    public LightningPreLoader(Context context) {
        this.context = context;
    }

    /**
     * JsonParseException also covers Gson syntax errors, so malformed input becomes null and is
     * logged as invalid rather than thrown.
     */
    private LightningPreloadBean parsePreloadParam(String param) {
        try {
            return new GsonBuilder().setPrettyPrinting().create().fromJson(param, LightningPreloadBean.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Synchronized, so concurrent calls run the duplicate check and start their subscriptions one
     * at a time.
     */
    @Override
    public synchronized void preload(String param) {
        Log.v(logTag, "preload lightning, the param is: " + param);

        // A null result from parsing is treated as invalid.
        final LightningPreloadBean preloadBean = parsePreloadParam(param);
        if (preloadBean == null || !preloadBean.isValid()) {
            Log.v(logTag, "preload lightning, the parameter is invalid");
            return;
        }

        // Keyed by bookId, so requests for different books run independently.
        final String bookId = preloadBean.bookId;
        // A book with any request still registered is skipped entirely, even if the others have
        // finished.
        if (bookDisposables.containsKey(bookId)
                || catalogDisposables.containsKey(bookId)
                || recommendDisposables.containsKey(bookId)) {
            Log.v(logTag, "preload lightning, the same preloader already exist");
            return;
        }


        // The delegate is not bound to the book; each request passes bookId explicitly.
        final LightningProviderDeletgate providerDeletgate = new LightningProviderDeletgate(context);
        providerDeletgate.getBookDetail(preloadBean.bookId).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        bookDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {
                        // After the first event disposes and removes the entry, later events find
                        // null and return.
                        final Disposable d = bookDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning detail finished! the lightning name is: " + bookDetailBean.name);
                        d.dispose();
                        bookDisposables.remove(bookId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Disposable d = bookDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning detail onError!");
                        d.dispose();
                        bookDisposables.remove(bookId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        providerDeletgate.getCatalog(preloadBean.bookId).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CatalogBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        catalogDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(CatalogBean catalogBean) {
                        final Disposable d = catalogDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning catalog finished!");

                        // Runs only on a successful catalog, before the entry is disposed and
                        // removed; a catalog error never reaches it.
                        providerDeletgate.preloadChapter(bookId, catalogBean);

                        d.dispose();
                        catalogDisposables.remove(bookId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Disposable d = catalogDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning catalog onError!");
                        d.dispose();
                        catalogDisposables.remove(bookId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // The recommend list is used only for logging; the request is tracked like the other two.
        providerDeletgate.getRelatedRecommend(preloadBean.bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> relatedRecommendBeans) {
                        // Same once-only check as the detail and catalog requests, keyed by bookId
                        // in recommendDisposables.
                        final Disposable d = recommendDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning recommend finished! the book is: " + bookId);
                        d.dispose();
                        recommendDisposables.remove(bookId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        final Disposable d = recommendDisposables.get(bookId);
                        if (d == null || d.isDisposed()) {
                            return;
                        }
                        Log.v(logTag, "preload lightning recommend finished! the book is: " + bookId);
                        d.dispose();
                        recommendDisposables.remove(bookId);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
