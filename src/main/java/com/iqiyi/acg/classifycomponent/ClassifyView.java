/*
 * Screen contract driven by ClassifyPresenter: the screen reports which list mode to load and
 * receives loading states, label updates and loaded pages.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.dataloader.beans.ClassifyLabel;

import java.util.Map;

public interface ClassifyView {
    /**
     * 隐藏等待滚轮.
     */
    void hideLoading();

    /**
     * 显示等待滚轮.
     */
    void showLoading();

    /**
     * 显示上拉加载或者下拉刷新.
     */
    void showRefreshing();

    /**
     * 显示网络错误.
     */
    void showError();

    <T> void onPageLoaded(T categoryId, int page);

    /**
     * 分类标签更改时更新所有标签视图
     */
    void updateLabels(Map<String, ClassifyLabel> labels);

    <T> void onDataLoaded(T data);

    /**
     * 获取当前加载模式, 返回 1 则从动漫列表获取列表信息,
     * 返回 0 则从漫画列表获取列表信息.
     */
    int getLoadMode();

    /**
     * Called only for comic and anime page failures; category-list failures call showError
     * instead.
     */
    void onLoadFailed(int page);

    void onCategoryChanged();
}
