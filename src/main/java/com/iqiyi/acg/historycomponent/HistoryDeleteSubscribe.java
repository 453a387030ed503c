package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.CartoonHistoryRecord;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCacheDao;

import io.reactivex.f0;
import io.reactivex.h0;

import java.util.List;

/**
 * Deletes the given records from the DAO on subscription and emits the same list; nothing is
 * emitted when the subscriber has already disposed.
 */
class HistoryDeleteSubscribe implements h0<List<CartoonHistoryRecord>> {
    final List items;
    final ComicCacheDao dao;

    HistoryDeleteSubscribe(AcgAnonymousHistoryPresenter presenter, ComicCacheDao dao, List list) {
        this.dao = dao;
        items = list;
    }

    @Override
    public void a(f0<List<CartoonHistoryRecord>> emitter) throws Exception {
        if (!emitter.isDisposed()) {
            dao.deleteHistories(items);
            // Checks disposal again, since the delete may finish after the subscriber is gone.
            if (!emitter.isDisposed()) {
                emitter.onSuccess(items);
                return;
            }
        }
    }
}
