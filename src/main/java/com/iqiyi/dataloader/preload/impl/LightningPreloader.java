/*
 * Warms the book repository for one book id given as JSON by starting three loads side by side:
 * the book detail, the catalog and related recommendations. A successful catalog load also asks
 * the repository to preload chapters from that catalog. Three maps keyed by the book id hold each
 * load's disposable. An entry is put when its load subscribes and removed on its first value or on
 * error, and while any entry for an id remains, a new request for that id is skipped.
 */
package com.iqiyi.dataloader.preload.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.preload.Preloader;
import com.iqiyi.dataloader.params.JsonRequest;
import com.iqiyi.dataloader.provider.BookRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 轻阅读内容预加载，例如书籍详情、目录、相关推荐
 */

public class LightningPreloader implements Preloader {
    private static final String TAG = "c";
    private Context context;
    /**
     * In-flight markers per book id, one map per load kind; they are changed from io-thread
     * callbacks as well as inside preload.
     */
    Map<String, Disposable> detailDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> catalogDisposables = new ConcurrentHashMap<>();
    Map<String, Disposable> recommendDisposables = new ConcurrentHashMap<>();

    public LightningPreloader(Context context) {
        this.context = context;
    }

    /**
     * A null or empty input gives null here.
     */
    private JsonRequest parseParam(String param) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.fromJson(param, JsonRequest.class);
    }

    /**
     * synchronized keeps the duplicate check and the three subscriptions together for callers on
     * different threads.
     */
    @Override
    public synchronized void preload(String params) {
        Log.v(TAG, "preload lightning, the param is: " + params);
        final JsonRequest param = parseParam(params);
        // Null covers null or empty params; anything that fails isValid is dropped with only a log
        // line.
        if (param == null || !param.isValid()) {
            Log.v(TAG, "preload lightning, the parameter is invalid");
            return;
        }
        // Any one pending load for the id blocks a new request, even if the other two have
        // finished.
        if (detailDisposables.containsKey(param.content)
                || catalogDisposables.containsKey(param.content)
                || recommendDisposables.containsKey(param.content)) {
            Log.v(TAG, "preload lightning, the same preloader already exist");
            return;
        }

        // bookId is the key used by every callback below; it equals param.content.
        final String bookId = param.content;
        // A new repository for each request, shared by the three loads and by preloadChapter.
        final BookRepository repository = new BookRepository(context);

        repository.getBookDetail(param.content)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        detailDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {

                        // Only the first value is handled: the subscription is disposed and its
                        // marker removed right away.
                        Disposable disposable = detailDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning detail finished! the lightning name is: " + bookDetailBean.name);
                            disposable.dispose();
                            detailDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failure clears the marker so the book can be preloaded again.
                        Disposable disposable = detailDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning detail onError!");
                            disposable.dispose();
                            detailDisposables.remove(bookId);
                        }
                    }

                    // A completion with no value leaves the marker, and later requests for this
                    // book are then skipped.
                    @Override
                    public void onComplete() {

                    }
                });

        repository.getCatalog(param.content)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<CatalogBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        catalogDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(CatalogBean catalogBean) {

                        Disposable disposable = catalogDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning catalog finished!");
                            // The chapter preload is started with the delivered catalog before the
                            // catalog subscription is disposed.
                            repository.preloadChapter(bookId, catalogBean);
                            disposable.dispose();
                            catalogDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        Disposable disposable = catalogDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning catalog onError!");
                            disposable.dispose();
                            catalogDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        repository.getRelatedRecommend(param.content)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        recommendDisposables.put(bookId, d);
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> relatedRecommendBeans) {

                        Disposable disposable = recommendDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning recommend finished! the book is: " + bookId);
                            disposable.dispose();
                            recommendDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Failure is handled exactly like success, with the same log text, so only
                        // the marker is cleared.
                        Disposable disposable = recommendDisposables.get(bookId);
                        if (disposable != null && !disposable.isDisposed()) {
                            Log.v(TAG, "preload lightning recommend finished! the book is: " + bookId);
                            disposable.dispose();
                            recommendDisposables.remove(bookId);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
