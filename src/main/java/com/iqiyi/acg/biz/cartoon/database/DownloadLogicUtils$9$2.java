/*
 * Maps each downloaded episode record to its episode id string, as the mapping step of a list
 * transform.
 */
package com.iqiyi.acg.biz.cartoon.database;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDownloadEpisodeDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

class DownloadLogicUtils$9$2 implements CollectionUtils.ListMapSelector<ComicDownloadEpisodeDBean, String> {
    final DownloadLogicUtils$9 this$1;

    DownloadLogicUtils$9$2(DownloadLogicUtils$9 this$0) {
        this.this$1 = this$0;
    }

    @Override
    public String onMap(ComicDownloadEpisodeDBean itemformer) {
        return itemformer.episodeId;
    }
}
