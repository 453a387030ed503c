/*
 * Emits the cached reply list for one parent id, read from FLAT_REPLY_LIST_PREFIX plus parentId,
 * as a single value followed by completion. A missing or empty entry yields an empty ArrayList.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.ApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.constants.CacheKeys;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

class FlatCommentListOnSubscribe implements ObservableOnSubscribe<List<FlatCommentBean>> {

    final FlatCommentCacheProvider provider;
    final String parentId;

    FlatCommentListOnSubscribe(FlatCommentCacheProvider provider, String parentId) {
        this.provider = provider;
        this.parentId = parentId;
    }

    @Override
    public void subscribe(ObservableEmitter<List<FlatCommentBean>> emitter) {

        String json = (String) ApiFactory.getCache().get(CacheKeys.FLAT_REPLY_LIST_PREFIX + parentId);
        List<FlatCommentBean> bean;
        if (TextUtils.isEmpty(json)) {
            bean = new ArrayList<>();
        } else {
            // The element type has to be carried by a TypeToken's Type, because a List class
            // literal would lose FlatCommentBean to erasure.
            bean = JsonUtils.fromJsonType(json, new FlatCommentListTypeToken(this).getType());
        }

        emitter.onNext(bean);
        emitter.onComplete();
    }
}
