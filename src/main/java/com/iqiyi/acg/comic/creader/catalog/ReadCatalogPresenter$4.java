/*
 * RxJava BiPredicate that compares two lists of catalog episode beans position by position,
 * looking only at their updateTime fields. Order matters: the same entries in a different order
 * with differing times count as unequal.
 */
package com.iqiyi.acg.comic.creader.catalog;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;

import io.reactivex.functions.BiPredicate;

import java.util.List;

class ReadCatalogPresenter$4 implements BiPredicate<List<ComicCatalogEpisodeDBean>, List<ComicCatalogEpisodeDBean>> {
    final ReadCatalogPresenter presenter;

    ReadCatalogPresenter$4(ReadCatalogPresenter readcatalogpresenter) {
        presenter = readcatalogpresenter;
    }

    // Two lists count as equal when they have the same size and every entry pair has the same update time.
    @Override
    public boolean test(List<ComicCatalogEpisodeDBean> list, List<ComicCatalogEpisodeDBean> list1) throws Exception {
        // The size check comes first, so the loop below can index list1 with the same i without
        // going out of range.
        if (list.size() != list1.size())
            return false;
        for (int i = 0; i < list.size(); i++)
        {
            ComicCatalogEpisodeDBean comiccatalogepisodedbean = list.get(i);
            ComicCatalogEpisodeDBean comiccatalogepisodedbean1 = list1.get(i);
            // For example, update times 5,9 against 5,8 return false at index 1, while 5,9 against
            // 5,9 reach the final true.
            if (comiccatalogepisodedbean.updateTime != comiccatalogepisodedbean1.updateTime)
                return false;
        }

        return true;
    }
}
