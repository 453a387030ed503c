/*
 * Fetches the upgrade-single page data and reports it, together with its elapsed time, to the
 * view. requestUpgradeSingleData checks the network first; when offline, it reports an error with
 * cost "0" and returns before any request or pingback. Otherwise it builds the request from its
 * five arguments through CashierRequestFactory, sends the act pingbacks with source
 * "upgradesingle" and times the call from just before it is sent.
 */
package com.iqiyi.vipcashier.presenter;

import android.content.Context;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.TimeFormatter;
import com.iqiyi.basepay.pingback.ActPingback;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackFailType;
import com.iqiyi.vipcashier.contract.IUpgradeSingleContract;
import com.iqiyi.vipcashier.model.UpgradeSingleData;
import com.iqiyi.vipcashier.request.CashierRequestFactory;

public class UpgradeSinglePresenter implements com.iqiyi.vipcashier.contract.IUpgradeSinglePresenter {

    private IUpgradeSingleContract.IUpgradeSingleView view;

    /**
     * The constructor registers itself on the view at once, so the view passed in must not be
     * null.
     */
    public UpgradeSinglePresenter(IUpgradeSingleContract.IUpgradeSingleView iUpgradeSingleView)
    {
        view = iUpgradeSingleView;
        iUpgradeSingleView.setPresenter(this);
    }

    @Override
    public void requestUpgradeSingleData(String str, String str2, String str3, String str4, String str5) {
        if (!CommonUtils.isNetworkAvailable((Context) null)) {
            if (view != null) {
                view.updateNetError("0", ExceptionHelper.describe((Exception) null), PingbackFailType.NETWORK_ERROR, PingbackCode.UNKNOWN);
            }
            return;
        }
        com.velreren.net.adapter.HttpRequest<UpgradeSingleData> upgradeSingleDataHttpRequest = CashierRequestFactory.createUpgradeSingleRequest(str, str2, str3, str4, str5);
        ActPingback.send2();
        ActPingback.setSource("upgradesingle", 0);
        ActPingback.sendActModel();
        final long beign_time = System.nanoTime();
        upgradeSingleDataHttpRequest.sendRequest(new com.velreren.net.adapter.INetworkCallback<com.iqiyi.vipcashier.model.UpgradeSingleData>() {

            @Override
            public void onErrorResponse(Exception exception) {
                String costTime = TimeFormatter.formatElapsed(beign_time);
                if (view != null) {
                    // Every request failure is reported as NETWORK_ERROR, with the pingback code
                    // derived from the exception.
                    view.updateNetError(costTime, ExceptionHelper.describe(exception), PingbackFailType.NETWORK_ERROR, PingbackCode.fromException(exception));
                }
            }

            @Override
            public void onResponse(com.iqiyi.vipcashier.model.UpgradeSingleData upgradeSingleData) {
                String costTime = TimeFormatter.formatElapsed(beign_time);
                if (view != null) {
                    // The parsed data is handed on as is, null or not, with empty strings for the
                    // last two arguments.
                    view.updateView(upgradeSingleData, costTime, "", "");
                }
            }
        });
    }

}
