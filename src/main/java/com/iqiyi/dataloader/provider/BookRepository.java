/*
 * Loads a book's catalog, detail and related recommendations by reading the cache store first,
 * then networkSource, and merging in the remote server's answer. It also pre-downloads the chapter
 * a reader is expected to open. The three sources are created once per repository and shared by
 * every query. Each query method only builds an RxJava chain: nothing is read until a caller
 * subscribes. preloadChapter works on a CatalogBean the caller already holds, such as one emitted
 * by getCatalog.
 */
package com.iqiyi.dataloader.provider;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.lightning.CacheDataSource;
import com.iqiyi.dataloader.lightning.DbDataSource;
import com.iqiyi.dataloader.lightning.RemoteDataSource;
import com.iqiyi.dataloader.epub.ChapterFileManager;
import com.iqiyi.dataloader.epub.LightningHelper;
import com.iqiyi.dataloader.epub.SharedValue;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.dataloader.beans.lightning.Chapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class BookRepository {
    private Context context;
    private RemoteDataSource serverSource;
    private DbDataSource networkSource;
    private CacheDataSource cacheSource;

    private static final String TAG = "p";

    public BookRepository(Context context) {
        this.context = context;
        serverSource = new RemoteDataSource();
        networkSource = new DbDataSource();
        cacheSource = new CacheDataSource();
    }

    /**
     * concatWith subscribes to networkSource only if the cache completes without an item, and
     * first keeps one local result or falls back to a new CatalogBean. The server stream is merged
     * in alongside it. Beans with null volumes are dropped, and distinct removes repeats by
     * equals. If nothing survives, the subscriber gets an error instead of a silent completion.
     * synchronized guards only the building of the chain, not the later subscription.
     */
    public synchronized Observable<CatalogBean> getCatalog(String bookId) {
        return cacheSource.getCatalog(bookId)
                .concatWith(networkSource.getCatalog(bookId))
                .first(new CatalogBean())
                .toObservable()
                .mergeWith(serverSource.getCatalog(bookId))
                .filter(new Predicate<CatalogBean>() {
                    @Override
                    public boolean test(CatalogBean catalogBean) throws Exception {
                        return catalogBean.volumes != null;
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<CatalogBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super CatalogBean> observer) {
                        observer.onError(new Exception("no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * This has the same shape as getCatalog, but a bean counts as present only when its bookId is
     * nonzero, so a fallback bean with bookId 0 is filtered out before distinct.
     */
    public synchronized Observable<BookDetailBean> getBookDetail(String bookId) {
        return cacheSource.getBookDetail(bookId)
                .concatWith(networkSource.getBookDetail(bookId))
                .first(new BookDetailBean())
                .toObservable()
                .mergeWith(serverSource.getBookDetail(bookId))
                .filter(new Predicate<BookDetailBean>() {
                    @Override
                    public boolean test(BookDetailBean catalogBean) throws Exception {
                        return catalogBean.bookId != 0;
                    }
                })
                .distinct()
                .switchIfEmpty(new Observable<BookDetailBean>() {
                    @Override
                    protected void subscribeActual(Observer<? super BookDetailBean> observer) {
                        observer.onError(new Exception("no data"));
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Unlike the other two queries, the empty-list filter sits before mergeWith, so it checks only
     * the local result. For example, an empty cached list is dropped, while whatever the server
     * emits passes unchanged. There is no switchIfEmpty, so when nothing is emitted the stream
     * simply completes.
     */
    public synchronized Observable<List<RelatedRecommendBean>> getRelatedRecommend(String bookId) {
        return cacheSource.getRecommendations(bookId)
                .concatWith(networkSource.getRecommendations(bookId))
                .first(new ArrayList<RelatedRecommendBean>())
                .toObservable()
                .filter(new Predicate<List<RelatedRecommendBean>>() {
                    @Override
                    public boolean test(List<RelatedRecommendBean> list) throws Exception {
                        return !CollectionUtils.isEmpty(list);
                    }
                })
                .mergeWith(serverSource.getRecommendations(bookId));
    }

    /**
     * bookId must parse as a long, or Long.valueOf throws NumberFormatException; the same value is
     * parsed again for each later call.
     */
    public void preloadChapter(String bookId, CatalogBean catalog) {
        BookEventModel.BookStore.Book book = catalog.toBook(Long.valueOf(bookId));
        // Stores the current user's books directory in SharedValue before any chapter list is
        // built or any download starts.
        SharedValue.setValue(ChapterFileManager.getUserBooksDir(context, LightningHelper.getUserKey()));
        List<Chapter> chapterBeans = LightningHelper.buildChapters(Long.valueOf(bookId), catalog.license, book.volumeList);
        AcgHistoryItemData historyItem = LightningHelper.getHistoryItem(context, bookId);
        // The chapter index defaults to 0, the first chapter, and is replaced by the position of
        // the history's current chapter id when the history has one and the book has a volume
        // list.
        int index = 0;
        if (historyItem != null && !TextUtils.isEmpty(historyItem.currentChapterId) && book.volumeList != null) {
            index = LightningHelper.indexOfChapter(chapterBeans, Long.valueOf(historyItem.currentChapterId), 0);
        }
        // An empty chapter list has size 0, so even index 0 fails this check and only the failure
        // is logged.
        if (index < chapterBeans.size()) {
            Chapter chapter = chapterBeans.get(index);
            // A logged-in user may preload a chapter that is free, already paid, covered by member
            // rights when the user is a fun member, or covered by general auth when the user holds
            // it. A guest may preload only free chapters.
            if (UserInfoHelper.isLogin()) {
                if (chapter.free || chapter.payed
                        || (book.memberRights == 1 && UserInfoHelper.isFun())
                        || (book.hasGeneralAuth == 1 && UserInfoHelper.isGeneralAuth())) {
                    ChapterFileManager.preDownloadChapter(context, Long.valueOf(bookId), chapter);//预加载默认章节
                } else {
                    AcgLog.error(TAG, "default chapter not payed, skip pre load chapter");
                }
            } else if (chapter.free) {
                ChapterFileManager.preDownloadChapter(context, Long.valueOf(bookId), chapter);//预加载默认章节
            } else {
                AcgLog.error(TAG, "default chapter is not free and user not login, skip pre load chapter");
            }
        } else {
            AcgLog.error(TAG, "get default chapter failed, skip pre load chapter");
        }
    }

}
