/*
 * When an RxJava Single is subscribed, deletes a given list of history records through
 * ComicCacheDao and then emits that same list as its success value. Disposal is checked before the
 * delete and again before emitting. A subscriber that disposes in between therefore gets no value,
 * even though the rows are already deleted.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

class HistoryDeleteSubscribe implements SingleOnSubscribe<List<CartoonHistoryRecord>> {
    final List items;
    final ComicCacheDao dao;

    HistoryDeleteSubscribe(AcgAnonymousHistoryPresenter presenter, ComicCacheDao dao, List list) {
        this.dao = dao;
        items = list;
    }

    @Override
    public void subscribe(SingleEmitter<List<CartoonHistoryRecord>> emitter) throws Exception {
        if (!emitter.isDisposed()) {
            dao.deleteHistories(items);
            if (!emitter.isDisposed()) {
                emitter.onSuccess(items);
                return;
            }
        }
    }
}
