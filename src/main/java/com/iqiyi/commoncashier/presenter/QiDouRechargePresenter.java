/*
 * Loads the QiDou recharge page from a Uri and drives the view's loading, content and reload
 * states. A null Uri goes straight to the reload view with empty values and no request. Otherwise
 * loading shows, the cashier request built by CashierRequests is queued, and the callback either
 * fills the recharge view or shows the reload view. Every answer ends the loading and sends a
 * pingback with cashierType, partner, an outcome code and elapsed time; failures are also reported
 * to CashierAnalytics.
 */
package com.iqiyi.commoncashier.presenter;

import android.net.Uri;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeUtils;
import com.iqiyi.basepay.pingback.PingbackErrorCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.basepay.pingback.PingbackSender;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.iqiyi.commoncashier.analytics.CashierAnalytics;
import com.iqiyi.commoncashier.contract.IQiDouRechargeContract;
import com.iqiyi.commoncashier.contract.IQiDouRechargePresenter;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class QiDouRechargePresenter implements IQiDouRechargePresenter {

    private IQiDouRechargeContract.IView view;

    /**
     * The view must be non-null: the constructor and both callbacks call it without a check.
     */
    public QiDouRechargePresenter(IQiDouRechargeContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadRechargeInfo(Uri uri) {
        if (uri == null) {
            view.showReLoadView("", "", "");
            return;
        }
        view.showLoading();
        HttpRequest<CashierModel> request = CashierRequests.createCashierRequest(view.getmActivity(), uri);
        // Read before enqueueing and captured as finals, so the callbacks report the values of
        // this call's Uri.
        final String partner = uri.getQueryParameter("partner");
        final String cashierType = uri.getQueryParameter("cashierType");
        final long beign_time = System.nanoTime();
        request.enqueue(new INetworkCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel cashierModel) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                view.dismissLoading();
                // Success needs a RechargeInfo payload; a null model or any other type counts as a
                // data failure with the default code and pingback ShowDataNull.
                if (cashierModel != null && cashierModel.cashierInfoObject instanceof RechargeInfo) {
                    RechargeInfo rechargeInfo = (RechargeInfo) cashierModel.cashierInfoObject;
                    view.updateRechargeView(false, rechargeInfo, costTime);
                    PingbackSender.send(cashierType, partner, "", costTime);
                } else {
                    view.showReLoadView(costTime, PingbackFailType.FAIL_DATA, PingbackErrorCode.DEFAULT_CODE);
                    CashierAnalytics.reportRechargeFailure(partner);
                    PingbackSender.send(cashierType, partner,"ShowDataNull", costTime);
                }


            }

            @Override
            public void onErrorResponse(Exception e) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                view.dismissLoading();
                view.showReLoadView(costTime, PingbackFailType.FAIL_REQUEST, PingbackErrorCode.fromException(e));
                CashierAnalytics.reportRechargeFailure(partner);
                PingbackSender.send(cashierType, partner, ExceptionHelper.getErrorCode(e), costTime);
            }
        });
    }
}
