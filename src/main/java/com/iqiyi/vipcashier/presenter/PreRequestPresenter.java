/*
 * Fetches pre-request data and reports it, together with the elapsed time, to its view.
 * requestPreRequestData checks the network first; when it is down, it reports an error with cost
 * time "0" and returns without building a request or sending pingbacks. Otherwise it builds the
 * request through CashierRequestFactory, sends the act pingbacks with source "multiprebuy" and
 * times the call.
 */
package com.iqiyi.vipcashier.presenter;

import android.content.Context;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeFormatter;
import com.iqiyi.basepay.pingback.ActPingback;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.vipcashier.contract.IPreRequestContract;
import com.iqiyi.vipcashier.contract.IPreRequestContract.IPreRequestView;
import com.iqiyi.vipcashier.model.PreRequestData;

public class PreRequestPresenter implements com.iqiyi.vipcashier.contract.IPreRequestPresenter
{

    private IPreRequestContract.IPreRequestView view;

    /**
     * The constructor calls setPresenter on the view at once, so the view passed in must not be
     * null.
     */
    public PreRequestPresenter(IPreRequestContract.IPreRequestView iPreRequestView)
    {
        view = iPreRequestView;
        iPreRequestView.setPresenter(this);
    }

    @Override
    public void requestPreRequestData(String str)
    {
        if (!CommonUtils.isNetworkAvailable((Context) null)) {
            if (view != null) {
                view.updateNetError("0", ExceptionHelper.describe((Exception) null), PingbackFailType.NETWORK_ERROR, PingbackCode.UNKNOWN);
            }
            return;
        }
        com.velreren.net.adapter.HttpRequest<PreRequestData> preRequestDataHttpRequest = com.iqiyi.vipcashier.request.CashierRequestFactory.createPreRequestRequest(str);
        ActPingback.send2();
        ActPingback.setSource("multiprebuy", 0);
        ActPingback.sendActModel();
        // The start time is taken after the pingbacks, so the reported cost covers only the
        // request itself.
        final long beign_time = System.nanoTime();
        preRequestDataHttpRequest.sendRequest(new com.velreren.net.adapter.INetworkCallback<com.iqiyi.vipcashier.model.PreRequestData>() {

            @Override
            public void onErrorResponse(Exception exception)
            {
                String costTime = TimeFormatter.formatElapsed(beign_time);
                if (view != null) {
                    // Here the failure code comes from the exception, whereas the offline case
                    // always uses PingbackCode.UNKNOWN.
                    view.updateNetError(costTime, ExceptionHelper.describe(exception), PingbackFailType.NETWORK_ERROR, PingbackCode.fromException(exception));
                }
            }

            @Override
            public void onResponse(com.iqiyi.vipcashier.model.PreRequestData preRequestData)
            {
                String costTime = TimeFormatter.formatElapsed(beign_time);
                if (view != null) {
                    // The data is passed on unchecked, with two empty strings for the remaining
                    // arguments.
                    view.updateView(preRequestData, costTime, "", "");
                }
            }
        });
    }
}
