/*
 * View contract for a billboard list: the presenter passes refreshed comics, whether more can be
 * loaded and the total row count, or reports failure.
 */
package com.iqiyi.acg.rank.purecomic;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.purecomic.PureComicRankListBean;

import java.util.List;

public interface IBillboardView extends IAcgView<BillboardPresenter> {
    void onRefreshUpdateData(List<PureComicRankListBean.ComicsBean> comicsBeanList, boolean canLoadMore, int totalRows);

    void onRefreshFail();
}
