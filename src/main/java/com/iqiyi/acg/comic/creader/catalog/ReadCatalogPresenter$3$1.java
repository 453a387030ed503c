/*
 * Per-element mapper that CollectionUtils.map uses inside ReadCatalogPresenter$3. It turns each
 * database catalog episode bean into an EpisodeItem through DataTypeConverter's companion and
 * keeps no state of its own.
 */
package com.iqiyi.acg.comic.creader.catalog;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;

class ReadCatalogPresenter$3$1 implements CollectionUtils.ListMapSelector<ComicCatalogEpisodeDBean, EpisodeItem> {
    final ReadCatalogPresenter$3 parent;

    ReadCatalogPresenter$3$1(ReadCatalogPresenter$3 outer) {
        parent = outer;
    }

    @Override
    public EpisodeItem onMap(ComicCatalogEpisodeDBean comiccatalogepisodedbean) {
        return DataTypeConverter.Companion.toEpisodeItem(comiccatalogepisodedbean);
    }
}
