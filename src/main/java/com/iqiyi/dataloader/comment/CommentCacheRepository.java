/*
 * Reads the comment count and comment list back from the shared ApiFactory cache, where
 * CommentRemoteRepository stores them as JSON after each successful load. Each method returns a
 * cold Observable that, on subscribe, looks up the key prefix plus the given id, emits one value
 * and completes. The value is the parsed model, or a new empty model when nothing is cached.
 */
package com.iqiyi.dataloader.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;
import com.iqiyi.dataloader.cache2.CommentCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CommentCacheRepository implements CommentRepository {

    public Observable<FlatCommentCountModel.DataBean> getCachedCommentCount(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentCountModel.DataBean>() {
            @Override public void subscribe(ObservableEmitter<FlatCommentCountModel.DataBean> emitter)
                    throws Exception {
                String dataStr = (String) ApiFactory.getCache()
                        .get(CommentCacheKeys.commentCountKey + bookId);
                FlatCommentCountModel.DataBean cacheResponse;
                // A missing or empty entry yields a new default bean instead of an error, so the
                // subscriber still gets a value on a cache miss.
                if (TextUtils.isEmpty(dataStr)) {
                    cacheResponse = new FlatCommentCountModel.DataBean();
                } else {
                    // If parsing throws here, Observable.create routes the exception to onError.
                    cacheResponse = JsonUtils.fromJson(dataStr,
                            FlatCommentCountModel.DataBean.class);
                }
                emitter.onNext(cacheResponse);
                emitter.onComplete();
            }
        });
    }

    public Observable<FlatCommentsListModel> getCachedCommentList(final String bookId) {
        return Observable.create(new ObservableOnSubscribe<FlatCommentsListModel>() {
            @Override public void subscribe(ObservableEmitter<FlatCommentsListModel> emitter) throws Exception {
                // The key uses bookId, while CommentRemoteRepository writes the list under
                // commentListKey plus parentId, so the two ids must match for a hit.
                String dataStr = (String) ApiFactory.getCache().get(CommentCacheKeys.commentListKey + bookId);
                FlatCommentsListModel cacheResponse;
                if (TextUtils.isEmpty(dataStr)) {
                    cacheResponse = new FlatCommentsListModel();
                } else {
                    cacheResponse = JsonUtils.fromJson(dataStr,
                            FlatCommentsListModel.class);
                }
                emitter.onNext(cacheResponse);
                emitter.onComplete();
            }
        });
    }
}
