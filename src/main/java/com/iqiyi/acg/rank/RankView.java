/*
 * View contract for the rank screen: its presenter delivers the tab list through onRefreshTab.
 */
package com.iqiyi.acg.rank;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import java.util.List;

public interface RankView extends IAcgView<RankPresenter> {
    void onRefreshTab(List<TabBean> list);
}
