/*
 * Reads cached flat-comment counts and comment lists for a parent id and wraps each read in an
 * Observable. Each method uses Observable.create, so the cache lookup runs again on every
 * subscription, emits one model and completes. When nothing is cached under the prefixed key, a
 * default-constructed model is emitted instead of an error.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.constants.CacheKeys;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentsListModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FlatCommentCacheProvider {

    public Observable<FlatCommentCountModel.DataBean> getFlatCommentCount(final String parentId) {

        return Observable
                .create(new ObservableOnSubscribe<FlatCommentCountModel.DataBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<FlatCommentCountModel.DataBean> emitter) {

                        // The cached value is cast to String. Any other stored type throws
                        // ClassCastException inside subscribe, which Observable.create delivers to
                        // the subscriber as onError.
                        String json = (String) ApiFactory.getCache().get(CacheKeys.FLAT_COUNT_PREFIX + parentId);
                        FlatCommentCountModel.DataBean bean;
                        // An empty string is treated the same as a missing entry, because
                        // TextUtils.isEmpty accepts both null and "".
                        if (TextUtils.isEmpty(json)) {
                            bean = new FlatCommentCountModel.DataBean();
                        } else {
                            bean = JsonUtils.fromJson(json, FlatCommentCountModel.DataBean.class);
                        }

                        emitter.onNext(bean);
                        emitter.onComplete();
                    }
                });
    }

    /**
     * Follows the same pattern as getFlatCommentCount, but reads the list cached under
     * FLAT_LIST_PREFIX plus parentId.
     */
    public Observable<FlatCommentsListModel> getFlatCommentsList(final String parentId) {

        return Observable
                .create(new ObservableOnSubscribe<FlatCommentsListModel>() {
                    @Override
                    public void subscribe(ObservableEmitter<FlatCommentsListModel> emitter) {

                        String json = (String) ApiFactory.getCache().get(CacheKeys.FLAT_LIST_PREFIX + parentId);
                        FlatCommentsListModel bean;
                        if (TextUtils.isEmpty(json)) {
                            bean = new FlatCommentsListModel();
                        } else {
                            bean = JsonUtils.fromJson(json, FlatCommentsListModel.class);
                        }

                        emitter.onNext(bean);
                        emitter.onComplete();
                    }
                });
    }
}
