/*
 * The contract through which the presenter hands over a loaded page, with its refresh flag and
 * total count, or reports a failed load.
 */
package com.iqiyi.acg.rank.purecomic;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;

import java.util.List;

public interface BillboardView extends PresenterHost<BillboardPresenter>{
    void showComics(List<PureComicRankListBean.ComicsBean> comics, boolean refresh, int total);
    void showLoadError();
}
