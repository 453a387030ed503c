/*
 * View for gift codes: shows the fetched GiftInfo, toggles a loading state and exposes its
 * Context, with ErrorView as its presenter type.
 */
package com.iqiyi.vipcashier.view;

import android.content.Context;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.vipcashier.model.GiftInfo;

/**
 * 礼包码兑换视图
 */
public interface GiftView extends IBaseView<ErrorView> {

    /**
     * 显示礼包码信息
     *
     * @param data
     */
    void showGiftInfo(GiftInfo data);

    //显示加载
    void showLoading();

    //隐藏加载
    void hideLoading();

    Context getContext();
}
