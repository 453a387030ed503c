/*
 * Decides whether two downloaded episodes are neighbours in a run by comparing their episode order
 * numbers.
 */
package com.iqiyi.acg.biz.cartoon.database;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDownloadEpisodeDBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

class DownloadLogicUtils$9$1 implements CollectionUtils.ListContinuousCheckCallback<ComicDownloadEpisodeDBean> {
    final DownloadLogicUtils$9 this$1;

    DownloadLogicUtils$9$1(DownloadLogicUtils$9 this$0) {
        this.this$1 = this$0;
    }

    @Override
    public boolean isContinuous(ComicDownloadEpisodeDBean pre, ComicDownloadEpisodeDBean next) {
        // Orders 4 and 5 differ by 1 and count as continuous, while 4 and 6 break the run; equal
        // orders also count.
        return Math.abs(pre.episodeOrder - next.episodeOrder) <= 1;
    }
}
