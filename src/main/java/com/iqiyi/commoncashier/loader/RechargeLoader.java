package com.iqiyi.commoncashier.loader;

import android.app.Activity;
import android.net.Uri;

import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.commoncashier.contract.RechargeView;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;
import com.iqiyi.commoncashier.request.CashierRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

/**
 * Loads the QiDou recharge page from the cashier: the same cashier request as the common cashier
 * (its answer is a RechargeInfo for a QiDou order). The view gets the recharge info, or null when
 * the request failed or answered with something else. A new load cancels one still running.
 */
public class RechargeLoader {

    private final RechargeView view;
    private HttpRequest<CashierModel> request;

    public RechargeLoader(RechargeView view) {
        this.view = view;
    }

    public void load(Uri uri) {
        Activity activity = view.getRechargeActivity();
        if (activity == null || uri == null) {
            return;
        }
        if (request != null) {
            request.cancel();
        }
        request = CashierRequests.createCashierRequest(activity, uri);
        request.enqueue(new INetworkCallback<CashierModel>() {
            @Override
            public void onResponse(CashierModel model) {
                if (model != null && model.cashierInfoObject instanceof RechargeInfo) {
                    view.showRecharge((RechargeInfo) model.cashierInfoObject);
                } else {
                    view.showRecharge(null);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                LogUtil.logError(e);
                view.showRecharge(null);
            }
        });
    }
}
