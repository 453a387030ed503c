/*
 * A Gson TypeToken subclass capturing ComicCoverDBean.CoverBean as a type, holding the
 * ComicCoverConverter that created it.
 */
package com.iqiyi.acg.purecomic.converter;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.purecomic.bean.ComicCoverDBean;

class PureComicDBConverters$1 extends TypeToken<ComicCoverDBean.CoverBean> {
    final ComicCoverConverter this$0;

    PureComicDBConverters$1(ComicCoverConverter converter) {
        super();
        this$0 = converter;
    }
}
