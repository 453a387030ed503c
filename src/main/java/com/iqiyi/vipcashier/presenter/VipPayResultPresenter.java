/*
 * Fetches the outcome of an order for the pay-result screen. queryBuyResult and getData each show
 * the loading bar, enqueue a request built by VipPayResultRequests for the order code and pass the
 * reply to the view. getData also measures elapsed time and reports a fail code through
 * setFailInfo before updateView, while queryBuyResult forwards the reply as is. The presenter
 * holds no state beyond the view and activity it was built with.
 */
package com.iqiyi.vipcashier.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.contract.IVipPayResultContract;
import com.iqiyi.vipcashier.contract.IVipPayResultPresenter;
import com.iqiyi.vipcashier.model.BuyResult;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.request.VipPayResultRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class VipPayResultPresenter implements IVipPayResultPresenter {

    public IVipPayResultContract.IPayResultView view;
    public Activity activity;

    public VipPayResultPresenter(IVipPayResultContract.IPayResultView view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.view.setPresenter(this);
    }

    @Override
    public void queryBuyResult(final String orderCode) {
        HttpRequest<BuyResult> request = VipPayResultRequests.buildBuyResultRequest(orderCode);
        // The loading bar is shown before the callback can run; hiding it is left to the view's
        // update methods.
        view.showLoadingBar();
        request.enqueue(new INetworkCallback<BuyResult>() {
            @Override
            public void onErrorResponse(Exception e) {
                // A transport failure reaches the view as a null result, with the order code kept
                // so the view can tell which order failed.
                view.updateBuyResult(null, orderCode);
            }

            @Override
            public void onResponse(BuyResult response) {
                view.updateBuyResult(response, orderCode);
            }
        });
    }

    @Override
    public void getData(String orderCode) {
        // Only getData rejects a null or empty order code, with a toast and without a request or
        // loading bar; queryBuyResult sends whatever it receives.
        if (TextUtils.isEmpty(orderCode)) {
            PayToast.show(activity, "orderCode is null");
            return;
        }
        HttpRequest<VipPayResultData> request = VipPayResultRequests.buildPayResultRequest(orderCode);
        view.showLoadingBar();
        final long beign_time = System.nanoTime();
        request.enqueue(new INetworkCallback<VipPayResultData>() {
            @Override
            public void onErrorResponse(Exception e) {
                // Elapsed milliseconds from nanoseconds: 250,000,000 ns gives 250. Anything under
                // 1 ms gives 0 and is reported as "-1".
                long cost = (System.nanoTime() - beign_time) / 1000000;
                String time = cost > 0 ? String.valueOf(cost) : "-1";
                // Fail info is set before updateView so the view already has the code and time
                // when it renders.
                view.setFailInfo(ExceptionHelper.toErrorCode(e), time);
                // Reading the message from the activity's resources requires a non-null activity.
                PayToast.show(activity, activity.getResources().getString(R.string.p_network_error));
                view.updateView(null, e);
            }

            @Override
            public void onResponse(VipPayResultData result) {
                long cost = (System.nanoTime() - beign_time) / 1000000;
                String time = cost > 0 ? String.valueOf(cost) : "-1";
                // On success this literal is passed in place of an error code, along with the
                // measured time.
                view.setFailInfo("", time);
                view.updateView(result, null);
            }
        });
    }
}
