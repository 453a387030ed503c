/*
 * View contract that RankPresenter pushes tab lists into through showTabs, and that hosts the
 * presenter.
 */
package com.iqiyi.acg.rank;

import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.purecomic.TabBean;

import java.util.List;

public interface TabListView extends PresenterHost<RankPresenter> {

    void showTabs(List<TabBean> tabs);
}
