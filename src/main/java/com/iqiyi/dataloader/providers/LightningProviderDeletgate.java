/*
 * Loads a book's catalog, detail and related recommendations as RxJava streams drawn from
 * memory-cache, database and network providers, and pre-downloads the chapter a reader is likely
 * to open first. preloadChapter runs synchronously on a catalog the caller has already fetched. It
 * uses the reading history to choose the chapter, then login and membership state to decide
 * whether the download is allowed.
 */
package com.iqiyi.dataloader.providers;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Logger2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.beans.lightning.Chapter;
import com.iqiyi.dataloader.providers.lightning.LightningDBProvider;
import com.iqiyi.dataloader.providers.lightning.LightningMemCacheProvider;
import com.iqiyi.dataloader.providers.lightning.LightningNetworkProvider;
import com.iqiyi.dataloader.utils.lightning.CacheFileUtils;
import com.iqiyi.dataloader.epub.LightningHelper;
import com.iqiyi.dataloader.utils.lightning.LightningStorage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Another version's copy of provider.BookRepository. Its helpers are called by the names that
 * stand: CollectionExtras is epub.LightningHelper (the cache folder is the user's key, as
 * BookRepository keeps the user's books), UserInfoModule UserInfoHelper, LogUtils2 Logger2.
 * For each method, memory is tried before the database, and the first hit is kept, with an empty
 * bean as fallback. That result is merged with the network. Items that fail the filter are
 * dropped, and if nothing passes, the stream errors.
 */
public class LightningProviderDeletgate {
    private Context context;
    private LightningNetworkProvider networkProvider;
    private LightningDBProvider dbProvider;
    private LightningMemCacheProvider memCacheProvider;

    private static final String logTag = "LightningProviderDeletgate";


    public LightningProviderDeletgate(Context context) {
        this.context = context;
        this.networkProvider = new LightningNetworkProvider();
        this.dbProvider = new LightningDBProvider();
        this.memCacheProvider = new LightningMemCacheProvider();
    }

    /**
     * synchronized covers only the building of the chain. Subscription, and all loading, happens
     * later outside the lock.
     */
    public synchronized Observable<CatalogBean> getCatalog(String bookId) {
        return memCacheProvider.getCatalogFromCache(bookId).concatWith(dbProvider.getCatalogFromDb(bookId)).first(new CatalogBean()).toObservable()
                .mergeWith(networkProvider.getCatalogFromNetwork(bookId))
                .filter(new Predicate<CatalogBean>() {
            @Override
            public boolean test(CatalogBean catalogBean) throws Exception {
                // Drops the empty CatalogBean placeholder from first(...) when its volumes is
                // null, so a cache miss emits nothing and only the network can supply a catalog.
                return catalogBean.volumes != null;
            }
        }).distinct().switchIfEmpty(new Observable<CatalogBean>() {
            @Override
            protected void subscribeActual(Observer<? super CatalogBean> observer) {
                observer.onError(new Exception("no data"));
            }
        }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public synchronized Observable<BookDetailBean> getBookDetail(String bookId) {
        return memCacheProvider.getDetailFromCache(bookId).concatWith(dbProvider.getDetailFromDb(bookId)).first(new BookDetailBean()).toObservable()
                .mergeWith(networkProvider.getDetailFromNetwork(bookId))
                .filter(new Predicate<BookDetailBean>() {
            @Override
            public boolean test(BookDetailBean bookDetailBean) throws Exception {
                // A bookId of 0 marks the empty placeholder or an unusable response, and either is
                // dropped.
                return bookDetailBean.bookId != 0;
            }
        }).distinct().switchIfEmpty(new Observable<BookDetailBean>() {
            @Override
            protected void subscribeActual(Observer<? super BookDetailBean> observer) {
                observer.onError(new Exception("no data"));
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    public synchronized Observable<List<RelatedRecommendBean>> getRelatedRecommend(String bookId) {
         // The non-empty filter applies only to the cache-and-database half. Network lists are
         // merged in after it without filtering, distinct or an empty check, so a miss everywhere
         // simply completes with no item.
         return memCacheProvider.getRecommendFromCache(bookId).concatWith(dbProvider.getRecommendFromDb(bookId))
                .first(new ArrayList<RelatedRecommendBean>()).toObservable()
                .filter(new Predicate<List<RelatedRecommendBean>>() {
                    @Override
                    public boolean test(List<RelatedRecommendBean> list) throws Exception {
                        return !CollectionUtils.isEmpty(list);
                    }
                })
                .mergeWith(networkProvider.getRecommendFromNetwork(bookId));
    }

    public void preloadChapter(String bookId, CatalogBean catalogBean) {
        // Long.valueOf throws NumberFormatException for a non-numeric bookId, which ends this
        // method before anything is preloaded.
        BookEventModel.BookStore.Book book = catalogBean.toBook(Long.valueOf(bookId));
        // The storage is pointed at the current user's cache directory before the chapters are
        // built and downloaded.
        LightningStorage.init(CacheFileUtils.getCacheDir(context, LightningHelper.getUserKey()));
        List<Chapter> chapters = LightningHelper.buildChapters(Long.valueOf(bookId), catalogBean.license, book.volumeList);
        AcgHistoryItemData historyData = LightningHelper.getHistoryItem(context, bookId);
        // With no history, or no current chapter id in it, preloading targets index 0, the first
        // chapter.
        int chapterIndex = 0;
        if (historyData != null && !TextUtils.isEmpty(historyData.currentChapterId) && book.volumeList != null) {
            chapterIndex = LightningHelper.indexOfChapter(chapters, Long.valueOf(historyData.currentChapterId), 0);
        }
        // Also covers an empty chapter list, where index 0 is already out of range.
        if(chapterIndex >= chapters.size()){
            Logger2.error(logTag, "get default chapter failed, skip pre load chapter");
            return;
        }
        Chapter defaultChapter = chapters.get(chapterIndex);
        // A logged-in user gets the chapter if it is free or paid, if the book's memberRights is 1
        // and isFun() holds, or if hasGeneralAuth is 1 and the user has general auth.
        if (UserInfoHelper.isLogin()) {
            if (defaultChapter.free
                    || defaultChapter.payed
                    || (book.memberRights == 1 && UserInfoHelper.isFun())
                    || (book.hasGeneralAuth == 1 && UserInfoHelper.isGeneralAuth())) {
                CacheFileUtils.preloadChapter(context, Long.valueOf(bookId), defaultChapter);
            } else {
                Logger2.error(logTag, "default chapter not payed, skip pre load chapter");
            }
        } else {
            // Without login, only a free chapter is preloaded.
            if (defaultChapter.free) {
                CacheFileUtils.preloadChapter(context, Long.valueOf(bookId), defaultChapter);
            } else {
                Logger2.error(logTag, "default chapter is not free and user not login, skip pre load chapter");
            }
        }
    }

}
