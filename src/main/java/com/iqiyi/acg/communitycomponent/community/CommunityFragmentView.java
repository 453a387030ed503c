/*
 * Declares what the community screen must show: operation lists, a default search word, error and
 * empty states, and a floating ad, each called by the presenter when a load finishes.
 */
package com.iqiyi.acg.communitycomponent.community;

import com.iqiyi.acg.componentmodel.adview.ContainerHandler;
import com.iqiyi.acg.componentmodel.search.SearchDefaultBean;
import com.iqiyi.acg.componentmodel.view.ViewRegistry;
import com.iqiyi.acg.runtime.base.PresenterHost;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;

import java.util.List;

/**
 * Hosts a NewCommunityFragmentPresenter and also serves as a ViewRegistry.
 */
public interface CommunityFragmentView extends PresenterHost<NewCommunityFragmentPresenter>, ViewRegistry {
    void showCommunityOperations(List<CommunityOperationBean> operations);
    void  showDefaultSearchWord(SearchDefaultBean text);
    void showLoadError();
    void showEmptyState();
    void showFloatingAd(ContainerHandler containerHandler);
}
