/*
 * Declares the callbacks a monthly auto-renew screen implements so MonthlyPresenterImpl can push
 * rights, cancel-retention results, pay types, loading state and messages into it.
 */
package com.iqiyi.vipcashier.monthly.contract;

import com.iqiyi.basepay.base.IBaseView;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;

import java.util.List;

/**
 * MonthlyPresenterImpl calls setPresenter on this view from its constructor, so an implementation
 * receives its presenter as soon as the presenter is built.
 */
public interface MonthlyView extends IBaseView<MonthlyPresenter> {

    /**
     * 展示权益信息
     * @param monthlyRights
     */
    void showRights(MonthlyRights monthlyRights);

    /**
     * 显示解约一结果
     * @param monthlyCancelStepOneResult
     */
    void showStepOneResult(MonthlyCancelStepOneResult monthlyCancelStepOneResult);

    /**
     * 展示加载对话框
     */
    void showLoading();


    /**
     * 隐藏加载对话框
     */
    void hideLoading();

    /**
     * 显示解约挽留一
     * @param monthlyCancelStepOneResult
     */
    void showCancelStepOne(MonthlyCancelStepOneResult monthlyCancelStepOneResult);

    /**
     * 显示解约挽留二失败
     */
    void showStepTwoFailed();

    /**
     * 展示自动续费的支付方式
     */
    void showBindPayTypes(List<MonthlyOpenResult.BindPayType> bindPayTypes);

    /**
     * 关闭自动续费成功回调
     * @param autoType
     */
    void onCancelSuccess(String autoType);

    /**
     * 展示解约提示文Tips文案
     * @param tips
     */
    void showCancelMessage(String tips);
}
