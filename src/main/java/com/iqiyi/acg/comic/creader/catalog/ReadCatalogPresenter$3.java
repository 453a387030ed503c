/*
 * RxJava Function that turns a list of database catalog episode beans into a list of EpisodeItem.
 * It hands the per-element conversion to ReadCatalogPresenter$3$1 through CollectionUtils.map.
 */
package com.iqiyi.acg.comic.creader.catalog;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.functions.Function;

import java.util.List;

class ReadCatalogPresenter$3 implements Function<List<ComicCatalogEpisodeDBean>, List<EpisodeItem>> {
    final ReadCatalogPresenter presenter;

    ReadCatalogPresenter$3(ReadCatalogPresenter readcatalogpresenter) {
        presenter = readcatalogpresenter;
    }

    @Override
    public List<EpisodeItem> apply(List<ComicCatalogEpisodeDBean> list) throws Exception {
        // A fresh mapper is built on each call and holds a reference to this function.
        return CollectionUtils.map(list, new ReadCatalogPresenter$3$1(this));
    }
}
