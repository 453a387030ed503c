/*
 * Contract for a community fragment tied to NewCommunityFragmentPresenter that also acts as a
 * ComponentFragmentCallback. It receives the default search word, the operation tabs and a
 * floating ad, with separate hooks for load errors and empty results.
 */
package com.iqiyi.acg.communitycomponent.community;

import com.iqiyi.acg.componentmodel.callback.ComponentFragmentCallback;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;

import java.util.List;

public interface INewCommunityFragmentView extends IAcgView<NewCommunityFragmentPresenter>, ComponentFragmentCallback {

    void onGetDefaultSearchWord(SearchDefaultBean bean);

    void onRefreshOperationTabs(List<CommunityOperationBean> beanList);

    void onShowFloatAd(com.iqiyi.acg.componentmodel.ad.FloatAdBean AdBean);

    void showGetDataError();

    void showGetDataEmpty();
}
