/*
 * Fetches cashier data for an order and hands the result to a bound view. The constructor
 * registers itself as the view's presenter. requestCashier builds the request through
 * CertRequestFactory and times it from send to answer. It reports success, empty data or a network
 * error through the single updateView call. sign only forwards to CertRequestFactory.sign.
 */
package com.iqiyi.commoncashier.presenter;

import android.app.Activity;

import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.utils.TimeUtils;
import com.iqiyi.commoncashier.contract.ComPadContract;
import com.iqiyi.commoncashier.contract.IComPadContract;
import com.iqiyi.commoncashier.request.CertRequestFactory;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.payment.model.OrderParams;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComPadPresenter implements ComPadContract {

    private IComPadContract.IView view;

    /**
     * Binding runs both ways: the view keeps this presenter, and the presenter keeps the view for
     * the callbacks.
     */
    public ComPadPresenter(IComPadContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void requestCashier(Activity activity, OrderParams orderParams) {
        HttpRequest<CashierModel> request = CertRequestFactory.createCashierRequest(activity, orderParams);
        // Final so both callbacks can read it; System.nanoTime gives a monotonic start point for
        // the elapsed-time text each callback passes on.
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<CashierModel>() {
            @Override
            public void onErrorResponse(Exception e) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                if (view != null) {
                    view.updateView(null,costTime,ExceptionHelper.getErrorCode(e),e);
                }
            }

            @Override
            public void onResponse(CashierModel cashierModel) {
                String costTime = TimeUtils.getElapsedTime(beign_time);
                if (view != null) {
                    // Only a CashierInfo payload counts as success; a null model or any other
                    // payload type takes the ShowDataNull branch, with no exception attached.
                    if (cashierModel != null && cashierModel.cashierInfoObject instanceof CashierInfo) {
                        view.updateView((CashierInfo) cashierModel.cashierInfoObject, costTime, "",null);
                    } else {
                        view.updateView(null, costTime, "ShowDataNull",null);
                    }
                }
            }
        });

    }

    @Override
    public String sign(String cashierType, String tokenId) {
        return CertRequestFactory.sign(cashierType, tokenId);
    }

}
