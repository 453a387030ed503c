/*
 * Filters a list of CartoonHistoryRecord entries for an RxJava map step, keeping each non-null
 * record whose syncStatus is not 2; the owner supplies only the empty check.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class ActiveHistoryFilter implements Function<List<CartoonHistoryRecord>, List<CartoonHistoryRecord>> {
    final ComicDaoMemImpl owner;

    ActiveHistoryFilter(ComicDaoMemImpl owner) {
        this.owner = owner;
    }

    @Override
    public List<CartoonHistoryRecord> apply(List<CartoonHistoryRecord> list) throws Exception {
        List<CartoonHistoryRecord> entities = new ArrayList<>();
        // A null or empty input gives a fresh empty list.
        if (owner.isCollectionEmpty(list)) {
            return entities;
        }
        for (CartoonHistoryRecord dBean : list) {
            if (dBean == null) {
                continue;
            }
            // For example, syncStatus values [2, 0, 2] leave only the middle record.
            if (2 == dBean.syncStatus) {
                continue;
            }
            entities.add(dBean);
        }
        return entities;
    }
}
