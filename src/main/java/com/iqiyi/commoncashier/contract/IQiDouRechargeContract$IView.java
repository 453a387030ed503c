package com.iqiyi.commoncashier.contract;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.commoncashier.model.RechargeInfo;

/**
 * Loading, close and host access like the common pay view, plus recharge updates and a reload
 * state.
 */
public interface IQiDouRechargeContract$IView extends IBaseView<IQiDouRechargePresenter> {
    void showLoading();

    void dismissLoading();

    void close();

    void updateRechargeView(boolean isRefresh, RechargeInfo rechargeInfo, String type);

    Activity getmActivity();

    Context getContext();

    void showReLoadView(String title, String msg, String code);

}
