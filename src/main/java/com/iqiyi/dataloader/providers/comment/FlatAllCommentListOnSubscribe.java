/*
 * Emits exactly one FlatAllCommentListBean for parentId, read from the JSON cached under
 * FLAT_ALL_LIST_PREFIX plus parentId, and then completes.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.constants.CacheKeys;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class FlatAllCommentListOnSubscribe implements ObservableOnSubscribe<FlatAllCommentListBean> {

    final FlatCommentCacheProvider provider;
    final String parentId;

    FlatAllCommentListOnSubscribe(FlatCommentCacheProvider provider, String parentId) {
        this.provider = provider;
        this.parentId = parentId;
    }

    @Override
    public void subscribe(ObservableEmitter<FlatAllCommentListBean> emitter) {

        // The cached value is cast to String, so any other stored type fails with
        // ClassCastException.
        String json = (String) ApiFactory.getCache().get(CacheKeys.FLAT_ALL_LIST_PREFIX + parentId);
        FlatAllCommentListBean bean;
        if (TextUtils.isEmpty(json)) {
            // A missing or empty cache entry yields a placeholder built from null, 0 and true, so
            // an empty cache still produces a value rather than an error.
            bean = new FlatAllCommentListBean(null, 0, true);
        } else {
            bean = JsonUtils.fromJson(json, FlatAllCommentListBean.class);
        }

        emitter.onNext(bean);
        emitter.onComplete();
    }
}
