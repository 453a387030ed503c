/*
 * Filters a list of ComicCollect entries for an RxJava map step, keeping each non-null entry whose
 * syncStatus is not 2; it uses the owning ComicDaoMemImpl only for its empty check.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class ActiveCollectOperationFilter implements Function<List<ComicCollect>, List<ComicCollect>> {
    final ComicDaoMemImpl owner;

    ActiveCollectOperationFilter(ComicDaoMemImpl owner) {
        this.owner = owner;
    }

    @Override
    public List<ComicCollect> apply(List<ComicCollect> collectOperationDBeans) throws Exception {
        List<ComicCollect> entities = new ArrayList<>();
        // A null or empty input yields a new empty list, never the input itself.
        if (owner.isCollectionEmpty(collectOperationDBeans)) {
            return entities;
        }
        for (ComicCollect dBean : collectOperationDBeans) {
            if (dBean == null) {
                continue;
            }
            // Only syncStatus 2 is dropped; for example, statuses [0, 2, 1] keep the first and
            // third entries in their input order.
            if (2 == dBean.syncStatus) {
                continue;
            }
            entities.add(dBean);
        }
        return entities;
    }
}
