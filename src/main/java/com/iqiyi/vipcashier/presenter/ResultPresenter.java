package com.iqiyi.vipcashier.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.api.PayResultApi;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.view.RetainResultCallback;
import com.iqiyi.vipcashier.view.VipPayResultView;
import com.velreren.net.adapter.INetworkCallback;

/**
 * The VIP pay result page's presenter: asked with the paid order's code (onRetainResult), it shows
 * the page's shell, queries the order's result (PayResultApi) and hands it to the page, or tells
 * the page the query failed.
 */
public class ResultPresenter implements RetainResultCallback {

    private final VipPayResultView view;
    private final Context context;

    /** Registers itself with the view, so building it joins the two. */
    public ResultPresenter(VipPayResultView view, Context context) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
    }

    @Override
    public void onRetainResult(String orderCode) {
        if (TextUtils.isEmpty(orderCode)) {
            view.showLoadFailed();
            return;
        }
        view.showResultPage();
        PayResultApi.getVipPayResultData(orderCode).enqueue(new INetworkCallback<VipPayResultData>() {
            @Override
            public void onResponse(VipPayResultData result) {
                view.showPayResult(result);
            }

            @Override
            public void onErrorResponse(Exception e) {
                if (context != null) {
                    PayToast.show(context, context.getString(R.string.p_network_error));
                }
                view.showLoadFailed();
            }
        });
    }
}
