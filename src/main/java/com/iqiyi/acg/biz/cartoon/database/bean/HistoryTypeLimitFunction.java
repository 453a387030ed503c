/*
 * Narrows a list of history records for an RxJava map step to one user and one type. It drops
 * records whose syncStatus equals the excluded value and stops after limit matches; the owner
 * supplies only the empty check.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class HistoryTypeLimitFunction implements Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>> {
    final ComicDaoMemImpl owner;
    final String userId;
    final int notSyncStatus;
    final String type;
    final int limit;

    /**
     * All five values are fixed at construction, so one instance applies the same criteria to
     * every list it receives.
     */
    HistoryTypeLimitFunction(ComicDaoMemImpl owner, String userId, int notSyncStatus, String type, int limit) {
        this.owner = owner;
        this.userId = userId;
        this.notSyncStatus = notSyncStatus;
        this.type = type;
        this.limit = limit;
    }

    @Override
    public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> collectOperationDBeans) throws Exception {
        List<CartoonHistoryRecord> entities = new ArrayList<>();
        if (owner.isCollectionEmpty(collectOperationDBeans)) {
            return entities;
        }
        for (CartoonHistoryRecord dBean : collectOperationDBeans) {
            if (dBean == null) {
                continue;
            }
            if (!TextUtils.equals(userId, dBean.userId)) {
                continue;
            }
            // This compares syncStatus, not status, against the excluded value.
            if (notSyncStatus == dBean.syncStatus) {
                continue;
            }
            if (!TextUtils.equals(type, dBean.type)) {
                continue;
            }
            entities.add(dBean);
            // The size is checked after adding, so a limit of 0 or less still returns one match.
            // With limit 3 and five matches, the first three in input order are kept.
            if (entities.size() >= limit) {
                break;
            }
        }
        return entities;
    }
}
